/*
 * Stand-in for the game's native library "game" (the Cocos2d-x C++ side of Monster). Each native
 * method of Monster logs its name and its arguments under the tag "game" with android.util.Log;
 * nativeGetGpgsLoginUserReject answers false.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static void say(JNIEnv *env, const char *name, jstring a, jstring b, const char *flag) {
	const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
	const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
	char *text = malloc(strlen(name) + (sa ? strlen(sa) : 0) + (sb ? strlen(sb) : 0) + 16);
	strcpy(text, name);
	const char *parts[] = { sa, sb, flag };
	for (int i = 0; i < 3; i++) {
		if (parts[i]) {
			strcat(text, " ");
			strcat(text, parts[i]);
		}
	}
	if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
	if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
	free(text);
}

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_beldator_monster_global_Monster_##name
#define FLAG(value) ((value) ? "true" : "false")

NATIVE(void, nativeSetDeepLinkSerial)(JNIEnv *env, jclass c, jstring serial) { say(env, "nativeSetDeepLinkSerial", serial, NULL, NULL); }
NATIVE(jboolean, nativeGetGpgsLoginUserReject)(JNIEnv *env, jclass c) { say(env, "nativeGetGpgsLoginUserReject", NULL, NULL, NULL); return JNI_FALSE; }
NATIVE(void, nativeCallbackGPGSLogin)(JNIEnv *env, jclass c) { say(env, "nativeCallbackGPGSLogin", NULL, NULL, NULL); }
NATIVE(void, nativeCallbackNaverLogin)(JNIEnv *env, jclass c, jboolean value) { say(env, "nativeCallbackNaverLogin", NULL, NULL, FLAG(value)); }
NATIVE(void, nativeCallbackFacebookLoginResult)(JNIEnv *env, jclass c, jboolean value) { say(env, "nativeCallbackFacebookLoginResult", NULL, NULL, FLAG(value)); }
NATIVE(void, nativeSuccessBuyInapp)(JNIEnv *env, jclass c, jstring id, jstring key) { say(env, "nativeSuccessBuyInapp", id, key, NULL); }
NATIVE(void, nativeFailBuyInapp)(JNIEnv *env, jclass c, jstring error) { say(env, "nativeFailBuyInapp", error, NULL, NULL); }
NATIVE(void, nativeSuccessBuyInappNaver)(JNIEnv *env, jclass c, jstring id, jstring key) { say(env, "nativeSuccessBuyInappNaver", id, key, NULL); }
NATIVE(void, nativeFailBuyInappNaver)(JNIEnv *env, jclass c, jstring error) { say(env, "nativeFailBuyInappNaver", error, NULL, NULL); }
NATIVE(void, nativeSetDeviceToken)(JNIEnv *env, jclass c, jstring token) { say(env, "nativeSetDeviceToken", token, NULL, NULL); }
NATIVE(void, nativeCallbackUnityAdsHide)(JNIEnv *env, jclass c) { say(env, "nativeCallbackUnityAdsHide", NULL, NULL, NULL); }
NATIVE(void, nativeCallbackUnityAdsCompleted)(JNIEnv *env, jclass c, jboolean skipped) { say(env, "nativeCallbackUnityAdsCompleted", NULL, NULL, FLAG(skipped)); }
