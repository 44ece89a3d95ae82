/*
 * Runs the game's single Android activity: it hosts the native Cocos2d-x game loaded from the
 * "game" library and connects it to store billing, sign-in services, push and local notifications,
 * ads and analytics. Native code reaches this instance through the static activity field returned
 * by cppCall and calls public methods such as buyInApp, callNaverLogin or makeLocalPush; work that
 * touches the UI is posted with runOnUiThread. Results go back to the engine through the private
 * static native callbacks near the end. The compile-time monsterPlatForm constant picks which
 * billing and sign-in branches run everywhere. onCreate must run first, because it creates the
 * helpers, listeners and response JSON that the other methods read.
 */
package com.beldator.monster.global;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.naver.android.appstore.iap.NIAPHelper;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthLoginState;
import com.beldator.util.IabHelper;
import com.beldator.util.IabResult;
import com.beldator.util.Inventory;
import com.beldator.util.Purchase;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Google API client callbacks so that GPGS connection outcomes arrive in this
 * activity, and the Unity Ads listener so that ad lifecycle events can be forwarded to native
 * code.
 */
public class Monster extends Cocos2dxActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, IUnityAdsListener {

	// Target store platform of this build.
	public enum MonsterPlatForm {
		GooglePlay, Naver, Onestore
	}

	/**
	 * Because this is a static final constant, every platform check in the class is fixed at build
	 * time; with GooglePlay the Naver branches never run, and naverInapp stays null unless
	 * startNaverInapp is called.
	 */
	public static final MonsterPlatForm monsterPlatForm = MonsterPlatForm.GooglePlay;

	// facebook_expansion
	private CallbackManager callbackManager;
	/**
	 * Created at the end of onCreate; the tracking methods use it without a null check, so they
	 * must not run before onCreate has finished.
	 */
	private AppEventsLogger facebookLogger = null;

	// 로컬 푸시
	public AlarmManager localPush = null;

	// Naver
	private MonsterNaverInapp naverInapp = null;

	/**
	 * Static so that RequestApiTask and RefreshTokenTask can read them; both are assigned only in
	 * onCreate when the platform is Naver.
	 */
	private static OAuthLogin mOAuthLoginInstance;
	private static Context mContext;

	private static String OAUTH_CLIENT_ID = "YOUR_NAVER_CLIENT_ID";
	private static String OAUTH_CLIENT_SECRET = "YOUR_NAVER_CLIENT_SECRET";
	private static String OAUTH_CLIENT_NAME = "네이버 아이디로 로그인";

	// OAuthLoginHandler를 startOAuthLoginActivity() 메서드 호출 시 파라미터로 전달하거나
	// OAuthLoginButton 객체에 등록하면 인증이 종료되는 것을 확인할 수 있습니다.
	private OAuthLoginHandler mOAuthLoginHandler;

	/**
	 * Given to OAuthLogin.init as the callback intent name for the login flow.
	 */
	private static String OAUTH_CALLBACK_INTENT = "com.beldator.monster.global.Monster";

	/**
	 * Holds the id parsed from the profile response in RequestApiTask; getNaverAccount returns it,
	 * and naverLogOut resets it to empty.
	 */
	public String naverId;

	// End Naver

	// Google GPGS
	private GoogleApiClient mGoogleApiClient;

	// Request code for the achievements activity
	protected static final int REQUEST_ACHIEVEMENTS = 0;

	/**
	 * True while a BaseGameUtils resolution activity is open, so that onConnectionFailed ignores
	 * repeated failures until onActivityResult clears it.
	 */
	private boolean mResolvingConnectionFailure = false;

	/**
	 * Lets the first connection failure after launch start the resolution flow without a click;
	 * onConnectionFailed clears it so that later failures need signIn.
	 */
	private boolean mAutoStartSignInFlow = true;

	/**
	 * Set by signIn and signInClicked so that the next connection failure starts resolution;
	 * sign-out and the RC_SIGN_IN result clear it.
	 */
	private boolean mSignInClicked = false;

	/**
	 * Request code of the resolution activity; onActivityResult matches it to reset the flags and
	 * reconnect on RESULT_OK.
	 */
	private static int RC_SIGN_IN = 9001;

	/**
	 * Set to this instance in onCreate and returned by cppCall, which gives native code the object
	 * whose methods it calls.
	 */
	public static Object activity;

	// --------인앱 결제 부분-----------------

	// Used to See if we are using inappnaver or not
	public int naverInappInit;
	/**
	 * Set to 1 by callNaverLogin to mark a pending login request, so that exactly one
	 * nativeCallbackNaverLogin result is sent; whichever path reports resets it to 0, and flows
	 * started without it report nothing.
	 */
	public int naeverLoginCheck;

	// The helper object
	IabHelper mHelper;

	/**
	 * Kept across the asynchronous purchase flow: the purchase listener compares it with the
	 * bought SKU, and buySuccess and trackPurchase read it afterwards.
	 */
	String buyProductId;
	/**
	 * Set through setLocalPushMessage and copied into each alarm intent by makeLocalPush, so it
	 * has to be set before makeLocalPush to carry a message.
	 */
	String localPushMessage;

	/**
	 * Used for launchPurchaseFlow; onActivityResult also disconnects the GPGS client when a result
	 * with this code comes back.
	 */
	static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow

	// AsyncTask to register in the background
	AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * Takes the simple name of Cocos2dxActivity rather than this class, so this activity's logs
	 * share that tag.
	 */
	final static private String TAG = Cocos2dxActivity.class.getSimpleName();

	/**
	 * Registered in initToken and unregistered in onDestroy; onReceive is empty, so matching
	 * broadcasts are received with no effect. The two calls must stay paired, because
	 * unregistering a receiver that was never registered throws.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	static {
		// The static initializer runs when the class loads, before onCreate, so the native methods
		// declared below are bound before any of them is called.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Handles the launching intent first: when its URI carries a serial query parameter, the
		// value goes to native code and a dialog confirms the connection.
		super.onCreate(savedInstanceState);

		// Deep Linkの処理
		Intent intent = getIntent();

		if (intent != null) {
			Uri uri = intent.getData();
			Log.e(TAG, "onCreate uri" + uri);

			// Deep Link처리
			if (uri != null) {
				// For example, a launch URI ending in ?serial=ABC gives "ABC"; a URI without that
				// parameter gives null and skips both the native call and the dialog.
				String logInLink = uri.getQueryParameter("serial");
				if (logInLink != null) {

					nativeSetDeepLinkSerial(logInLink);
					AlertDialog.Builder alert_confirm = new AlertDialog.Builder(
							this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);

					alert_confirm
							.setTitle("")
							.setMessage("事前予約リンクを介して\n接続されました。")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											return;
										}
									}).show();
				}
			}
		}

		// The order below matters: localPush must be assigned before removeLocalPush, the Google
		// client before onStart connects, and inappResponseJson and activity before billing and
		// native code use them.
		this.immersiveMode();

		// 로컬 푸시 AlarmManager
		localPush = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Cancels shown notifications and the three scheduled reminder alarms each time the
		// activity is created; with localPush still null only the notifications would be cleared.
		removeLocalPush();

		// 方向設定
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		// GPGS 접속 - Create the Google API Client with access to Games
		if (monsterPlatForm == MonsterPlatForm.GooglePlay
				|| monsterPlatForm == MonsterPlatForm.Onestore) {
			// Built only for GooglePlay and Onestore, so for Naver mGoogleApiClient stays null;
			// onStart and onStop therefore test the platform before using it.
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(Games.API)
					// Games 인증 받기
					.build();
		}

		// Option table passed to Tapjoy.connect; here it only turns Tapjoy logging off.
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
		// Each parameter is optional.

		// Tapjoy Connect call
		String sdk = "";
		// The Tapjoy SDK key is chosen per platform.
		if (monsterPlatForm == MonsterPlatForm.GooglePlay) {
			sdk = "YOUR_TAPJOY_SDK_KEY_GOOGLE";
		} else if (monsterPlatForm == MonsterPlatForm.Naver) {
			sdk = "YOUR_TAPJOY_SDK_KEY_NAVER";
		}

		Tapjoy.connect(getApplicationContext(), sdk, connectFlags);

		Tapjoy.setDebugEnabled(false);

		// Created here, before billing setup starts, so the purchase listener always has an object
		// to serialize into the hex string it sends to native code.
		inappResponseJson = new JSONObject();
		this.activity = this;

		// initInApp starts the asynchronous billing setup; initToken registers the broadcast
		// receiver that onDestroy later unregisters.
		this.initInApp(); // IABの初期化
		this.initToken(); // PUSHの初期化
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// facebook_expansion
		FacebookSdk.sdkInitialize(getApplicationContext());
		// The callback manager only gets login results because onActivityResult forwards every
		// result to it; success reports true, while cancel and error both report false.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						nativeCallbackFacebookLoginResult(true);
					}

					@Override
					public void onCancel() {
						nativeCallbackFacebookLoginResult(false);
					}

					@Override
					public void onError(FacebookException exception) {
						nativeCallbackFacebookLoginResult(false);
					}
				});
		// end facebook_Expansion

		// 네이버OAuth 초기화하기
		mOAuthLoginHandler = new OAuthLoginHandler() {
			// Runs when the Naver login activity ends: success fetches the profile through
			// requestNaverUserInfo, which then reports the result, and failure reads the last
			// error and reports false only when a login request is pending.
			@Override
			public void run(boolean success) {
				if (success) {
					requestNaverUserInfo();
				} else {
					// 오류정보를 획득하세요.
					String errorCode = mOAuthLoginInstance
							.getLastErrorCode(mContext).getCode();
					String errorDesc = mOAuthLoginInstance
							.getLastErrorDesc(mContext);

					if (naeverLoginCheck == 1) {
						nativeCallbackNaverLogin(false);
						naeverLoginCheck = 0;
					}

				}
			};
		};

		naverId = "";

		naeverLoginCheck = 0;

		// 네이버 Login 초기화 하기
		if (monsterPlatForm == MonsterPlatForm.Naver) {
			// Naver login is initialized only on Naver builds; the tasks and login methods below
			// depend on mContext and mOAuthLoginInstance being set here.
			mContext = this;
			mOAuthLoginInstance = OAuthLogin.getInstance();

			mOAuthLoginInstance.init(mContext, OAUTH_CLIENT_ID,
					OAUTH_CLIENT_SECRET, OAUTH_CLIENT_NAME,
					OAUTH_CALLBACK_INTENT);
		}

		Log.e(TAG, "onCreate !!!" + savedInstanceState);

		// Stays 0 until setNaverInappInitFlag sets it to 1; getNaverInappInitFlag lets native code
		// poll for it.
		naverInappInit = 0;

		facebookLogger = AppEventsLogger.newLogger(this);

		// ユニティ広告
		UnityAds.init(this, "YOUR_UNITY_ADS_GAME_ID", this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus returns after dialogs or other activities, and the immersive flags are applied
		// again each time.
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			this.immersiveMode();
		}
	}

	/**
	 * ORs the flags into the current visibility so that other bits are kept; the KITKAT check is
	 * needed because IMMERSIVE_STICKY starts at that API level, so older devices keep their system
	 * bars.
	 */
	private void immersiveMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int uiOption = getWindow().getDecorView().getSystemUiVisibility();
			uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(uiOption);
		}
	}

	/*************************************************************************
	 * Naver
	 * 
	 * @param userId
	 ****************************************************************************/

	public void startNaverInapp(int userId) {
		// Each call makes a new MonsterNaverInapp that replaces the previous one; a userId of 0
		// leaves the user id unset, while buyInAppCallback sets it again before each payment.
		naverInapp = new MonsterNaverInapp(this);

		if (userId != 0) {
			naverInapp.setUserId(Integer.toString(userId));
		}
	}

	public int getNaverInappInitFlag() {
		return naverInappInit;
	}

	public void setNaverInappInitFlag() {
		naverInappInit = 1;
	}

	// facebook_expansion
	@Override
	protected void onResume() {
		super.onResume();
		// activateApp and deactivateApp are paired with onResume and onPause so that Facebook sees
		// app sessions; UnityAds.changeActivity points the ad SDK at this activity again after it
		// resumes.
		AppEventsLogger.activateApp(this); // 페이스북 응답 받기.
		// ユニティ広告
		UnityAds.changeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this); // 페이스북 응답 받기.
	}

	// Naver내용 포함
	private class RequestApiTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		/**
		 * Runs on a worker thread because requestApi does network I/O with the stored access
		 * token; onPostExecute then runs on the UI thread with the raw response body.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String url = "https://apis.naver.com/nidlogin/nid/getUserProfile.json?response_type=json";
			String at = mOAuthLoginInstance.getAccessToken(mContext);
			return mOAuthLoginInstance.requestApi(mContext, at, url); // 네이버 유저정보.
		}

		protected void onPostExecute(String content) {
			Log.e("naver", content);

			try {
				// Expects a body shaped like {"response":{"id":...}}; malformed JSON or a missing
				// key throws JSONException and is reported to native code as a failed login.
				JSONObject loginResult = new JSONObject(content);
				JSONObject loginResponse = loginResult
						.getJSONObject("response");

				naverId = loginResponse.getString("id");

				Log.d("naver", "naverId : " + naverId);

				// Only a login started by callNaverLogin is reported, and the flag is cleared so
				// the same request cannot be reported twice.
				if (naeverLoginCheck == 1) {
					nativeCallbackNaverLogin(true);
					naeverLoginCheck = 0;
				}

			} catch (JSONException e) {
				if (naeverLoginCheck == 1) {
					nativeCallbackNaverLogin(false);
					naeverLoginCheck = 0;
				}

				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts the profile fetch without touching naeverLoginCheck, so its result only reaches
	 * native code while a login is pending.
	 */
	public void requestNaverUserInfo() {
		new RequestApiTask().execute();
	}

	public Object getNaverAccount() {
		return naverId;
	}

	/**
	 * Logs out on the UI thread and clears naverId, so getNaverAccount returns an empty string
	 * afterwards.
	 */
	public void naverLogOut() {
		Monster.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mOAuthLoginInstance.logout(mContext);
				naverId = "";
			}
		});
	}

	/**
	 * The flag is set before posting so that whichever path finishes reports the result: OK
	 * fetches the profile, NEED_LOGIN opens the login activity with mOAuthLoginHandler, and
	 * NEED_REFRESH_TOKEN refreshes first and then fetches. Any other state starts nothing and
	 * leaves the flag at 1.
	 */
	public void callNaverLogin() {

		naeverLoginCheck = 1;

		Monster.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				OAuthLoginState state = mOAuthLoginInstance.getState(mContext);

				if (state == OAuthLoginState.OK) {
					Log.d("naver", "OAuthLoginState.OK");
					new RequestApiTask().execute();
				} else if (state == OAuthLoginState.NEED_LOGIN) {
					Log.d("naver", "OAuthLoginState.NEED_LOGIN");
					mOAuthLoginInstance.startOauthLoginActivity(Monster.this,
							mOAuthLoginHandler);
				} else if (state == OAuthLoginState.NEED_REFRESH_TOKEN) {
					Log.d("naver", "OAuthLoginState.NEED_REFRESH_TOKEN");
					new RefreshTokenTask().execute();
				}
			}
		});
	}

	/**
	 * Clears every notification of this app, then rebuilds the same PendingIntent that
	 * makeLocalPush uses for request codes 0 to 2; intent matching ignores extras, so each rebuilt
	 * intent matches the scheduled one and both the PendingIntent and its alarm are cancelled.
	 */
	public void removeLocalPush() {

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); // 현재
																										// 상태바를
																										// 모두
																										// clear한다.
		nm.cancelAll();

		if (localPush != null) {
			for (int temp = 0; temp < 3; temp++) {

				Intent intent = new Intent(this, LocalPush.class);
				PendingIntent sender = PendingIntent.getBroadcast(this, temp,
						intent, 0);

				sender.cancel();
				localPush.cancel(sender);
			}
		}

		Log.e("push", "removeLocalPush");
	}

	public void setLocalPushMessage(String message) {

		Log.e("push", "setLocalPushMessage:" + message);

		localPushMessage = message;
	}

	/**
	 * Schedules three daily repeating alarms at 12:00, 18:00 and 21:00 local time, using request
	 * codes 0, 1 and 2 that removeLocalPush cancels. Each time starts from now with minutes and
	 * seconds set to zero and the hour replaced; FLAG_UPDATE_CURRENT puts the latest
	 * localPushMessage into alarms already scheduled.
	 */
	public void makeLocalPush() {
		Log.e("push", "makeLocalPush");

		for (int temp = 0; temp < 3; temp++) {
			Intent intent = new Intent(this, LocalPush.class); // 수신할 컴포넌트를 설정한다.
			Calendar calendar = Calendar.getInstance();

			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			if (temp == 0) {
				// 12時
				calendar.set(Calendar.HOUR_OF_DAY, 12);
			} else if (temp == 1) {
				calendar.set(Calendar.HOUR_OF_DAY, 18);
			} else {
				calendar.set(Calendar.HOUR_OF_DAY, 21);
			}

			intent.putExtra("push_message", localPushMessage);
			PendingIntent sender = PendingIntent.getBroadcast(this, temp,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Log.e("localPush",
					"calendar.getTimeInMillis():"
							+ (calendar.getTimeInMillis() - System
									.currentTimeMillis()) / 1000);

			// A time already past today starts tomorrow. At 19:30, for example, the 12:00 and
			// 18:00 alarms get one INTERVAL_DAY added and first fire the next day, while 21:00
			// fires today.
			if (calendar.getTimeInMillis() - System.currentTimeMillis() < 0) {
				// 지금보다 이전이면 다음날로 넘겨준다.
				localPush.setRepeating(AlarmManager.RTC_WAKEUP, calendar
						.getTimeInMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, sender);
			} else {
				// 지금보다 이후면 당일 해당시간에 처리한다.
				localPush.setRepeating(AlarmManager.RTC_WAKEUP,
						calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender); // 1 days
																		// 1일
																		// 한번씩
																		// 같은시간에
																		// 반복되는
																		// 로컬푸시
																		// 설정
			}
		}
	}

	/**
	 * Returns whole hours from UTC at the current moment, so daylight saving is included; integer
	 * division truncates toward zero, so UTC+9 gives 32400000/3600000 = 9, UTC+5:30 gives 5 and
	 * UTC-3:30 gives -3.
	 */
	public int getTimeOffset() {
		// Offset from UTC in milliseconds, converted to hours
		TimeZone tz = TimeZone.getDefault();
		Date now = new Date();
		int offsetInMillisec = tz.getOffset(now.getTime());
		return offsetInMillisec / 3600000;
	}

	/**
	 * GooglePlay asks mHelper for the price. Naver looks up the product's index in inappList and
	 * asks naverInapp for the price at that index, which relies on both lists having the same
	 * order. Onestore, or an id that matches nothing, returns the empty strPrice.
	 */
	public Object getInappPrice(String pId) throws RemoteException,
			JSONException {
		String strPrice = "";
		if (monsterPlatForm == MonsterPlatForm.GooglePlay) {
			strPrice = mHelper.getPricesDev(pId);
		} else if (monsterPlatForm == MonsterPlatForm.Naver) {
			for (int temp = 0; temp < inappList.length; temp++) {
				if (inappList[temp].equals(pId)) {
					return naverInapp.getInappPrice(temp);
				}
			}
		} else if (monsterPlatForm == MonsterPlatForm.Onestore) {

		}

		return strPrice;
	}

	/**
	 * Stores the title, message, confirm and cancel labels that callExitAlertCallback shows, so
	 * they must be set before callExitAlert.
	 */
	public void setCurrentText(String _text01, String _text02, String _text03,
			String _text04) {
		this.text01 = _text01;
		this.text02 = _text02;
		this.text03 = _text03;
		this.text04 = _text04;

	}

	/**
	 * Native code can call this from a non-UI thread, so the dialog is built on the UI thread.
	 */
	public void callExitAlert() {
		Monster.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Monster.this.callExitAlertCallback();
			}
		});
	}

	/**
	 * onDestroy terminates the Naver helper and sets it to null; when the activity restarts, the
	 * helper is created again if needed and initialized again if it is not initialized.
	 */
	@Override
	public void onRestart() {
		Log.d(TAG, "onRestart Activity");
		super.onRestart();

		if (monsterPlatForm == MonsterPlatForm.Naver && naverInapp != null) {
			if (naverInapp.niapHelper == null) { // release 되었을 경우
				Log.d(TAG, "onRestart - Recreate helper");
				// create new NIAPHelper
				naverInapp.niapHelper = new NIAPHelper(this,
						"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC7TbOnpl0ung95kzeaJCliS/irIPl+NygCQCWbhdakhl85w7gV7sqD8191S0i7gMw4EUK431i+Fyd3rCWgZRHF/gZUWkw0bjDNBph/u9n2gxzGSHSvA2hR4XvKJCgurTx3JJqVZO2wW3XH3q8ckEinykeOm93AhOe/i5WuBnBhFwIDAQAB");
			}
			if (!naverInapp.niapHelper.isInitialized()) { // initialize 되지 않았을 경우
				Log.d(TAG, "onRestart - Initialize helper");
				// initialize
				naverInapp.niapHelper
						.initialize(naverInapp.onInitializeFinishedListener);
			}
		}
	}

	/**
	 * Steps run in this order: cancel any running server registration, unregister the receiver
	 * added in initToken, release GCM, call super, then terminate the Naver helper and set it to
	 * null so that onRestart knows to recreate it.
	 */
	@Override
	protected void onDestroy() {

		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}

		unregisterReceiver(mHandleMessageReceiver);
		GCMRegistrar.onDestroy(this);

		super.onDestroy();

		if (monsterPlatForm == MonsterPlatForm.Naver
				&& naverInapp.niapHelper != null) {
			Log.d(TAG, "release helper");
			// release helper
			naverInapp.niapHelper.terminate();
			naverInapp.niapHelper = null;
		}
	}

	// 토큰을 만들고 저장한다.
	void initToken() {

		// checkDevice and checkManifest come first, then the receiver is registered; this method
		// must run before onDestroy, which unregisters it.
		GCMRegistrar.checkDevice(this); // Device 생성 여부 확인

		GCMRegistrar.checkManifest(this); // Manifest 확인.

		// 브로드캐스트 리시버 등록
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));
		Log.e("GCM", "SENDER_ID:" + "YOUR_GCM_SENDER_ID");

		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);

		// Check if regid already presents
		if (regId.equals("")) {
			// Registration is not present, register now with GCM
			Log.e("GCM", "GCMRegistrar.register");

			// Registration finishes asynchronously and its id is delivered outside this method, so
			// regId here stays the value read above.
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

		} else {
			// Already registered with GCM: when the app server does not have the id yet, the
			// server registration runs off the UI thread in mRegisterTask, which onDestroy can
			// cancel.
			Log.e("GCM", "not GCMRegistrar.register");
			// Device is already registered on GCM, check server.
			if (GCMRegistrar.isRegisteredOnServer(this)) {
			} else {
				// Try to register again, but not in the UI thread.
				// It's also necessary to cancel the thread onDestroy(),
				// hence the use of AsyncTask instead of a raw thread.

				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// If the app server registration fails, the device is unregistered from
						// GCM, so the next launch sees no id and registers again from the start.
						boolean registered = ServerUtilities.register(
								Monster.this, regId);
						// At this point all attempts to register with the app
						// server failed, so we need to unregister the device
						// from GCM - the app will try to register again when
						// it is restarted.
						if (!registered) {
							GCMRegistrar.unregister(Monster.this);
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						// Setting the field to null after completion stops onDestroy from
						// cancelling a task that has already finished.
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}
		// Native code always receives regId as read here, whichever branch ran.
		nativeSetDeviceToken(regId);
		Log.e("GCM", "regId:" + regId);
	}

	// *********************** In-App Function ***********************

	String text01, text02, text03, text04;

	public static JSONObject inappResponseJson;

	/**
	 * The index order is shared with naverInappPrice, naverInappName and
	 * naverInapp.inappListNaver; a product must be added at the same position in each array, or
	 * prices, names and Naver product ids will belong to the wrong item.
	 */
	String[] inappList = { "com.beldator.monster.global.gem_1",
			"com.beldator.monster.global.gem_2", "com.beldator.monster.global.gem_3",
			"com.beldator.monster.global.gem_4", "com.beldator.monster.global.gem_5",
			"com.beldator.monster.global.gem_6", "com.beldator.monster.global.gem_pack",
			"com.beldator.monster.global.today_pack",
			"com.beldator.monster.global.week_pack",
			"com.beldator.monster.global.month_pack",
			"com.beldator.monster.global.starter_pack" };

	/**
	 * Creates the Google billing helper with the public key used to verify purchase signatures,
	 * then starts setup; setup success leads to an inventory query whose listener consumes a
	 * leftover owned purchase.
	 */
	void initInApp() {
		String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzJ6ugRIiXRYo1nc2SlYQUg0u9U9770/jhH3K7UxYqQKrhBzzEBiqAKHOco2/FUVzqzW5kCBKcPs+3sJ9KRj0Ue+HO1rzqxoebWlkH1vkoXC3bPAm2RH0FdgqS2CEakQ8ipKB3FjTaX4zl96Q1I/cIoRv/QELsMrKOO7DQVTHSUzOGlsiwgeO7yZlOqqHY1GqSZ/WjnYT5OLaGBxJ3/XAcHKIeS0SDPjzU//XkjBBQLJmSC0BOpsYwZ7hubHDyYOk0WuHarpLdaKs0FZ4zpLrAnea+vrlAbGmulkFx0lsbVQCaQ70XhWQmWmVmu3Gl7/Q5E/Ybkdtpylbb8WE0AT4bwIDAQAB";

		// Start-up is aborted with a RuntimeException if the key contains the marker text or the
		// package name starts with com.example.
		if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
			throw new RuntimeException(
					"Please put your app's public key in MainActivity.java. See README.");
		}
		if (getPackageName().startsWith("com.example")) {
			throw new RuntimeException(
					"Please change the sample's package name! See README.");
		}

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		Log.d(TAG, " inapp Creating IAB helper.");
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "inapp Starting setup.");
		// Setup is asynchronous: a failure shows an error dialog through complain, the null check
		// stops the work if the helper was disposed in the meantime, and success queries inventory
		// with mGotInventoryListener.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "inapp Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// IAB is fully set up. Now, let's get an inventory of
				// stuff we own.
				Log.d(TAG, "inapp Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	/**
	 * Native code calls this off the UI thread; the purchase itself starts in buyInAppCallback on
	 * the UI thread.
	 */
	public void buyInApp(final String product_id, final String user_id) {
		Log.e(TAG, "inapp buyInApp product_id:" + product_id);

		Monster.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Monster.this.buyInAppCallback(product_id, user_id);
			}
		});

	}

	/**
	 * Stores the product id first, because the listeners and trackPurchase read it later.
	 * GooglePlay launches the purchase flow, whose result returns through onActivityResult to
	 * mPurchaseFinishedListener. Naver maps the id to its index and requests payment for the
	 * matching Naver product, with results going to naverInapp's listener. An unknown id, or
	 * Onestore, does nothing and reports nothing.
	 */
	public void buyInAppCallback(String product_id, String user_id) {
		buyProductId = product_id;
		if (monsterPlatForm == MonsterPlatForm.GooglePlay) {
			mHelper.launchPurchaseFlow(this, product_id, RC_REQUEST,
					mPurchaseFinishedListener);
		} else if (monsterPlatForm == MonsterPlatForm.Naver) {
			for (int temp = 0; temp < inappList.length; temp++) {
				if (inappList[temp].equals(buyProductId)) {
					naverInapp.setUserId(user_id);
					naverInapp.niapHelper.requestPayment(this,
							naverInapp.inappListNaver[temp],
							naverInapp.getPayLoad(naverInapp.userId), naverInapp.NIAP_REQUEST_CODE,
							naverInapp.requestPaymentListener);

					return;
				}
			}
		}
	}

	/**
	 * Called back after a Naver payment; the receipt is hex-encoded before it is passed with
	 * buyProductId to native code.
	 */
	public void buySuccess(String receipt) {
		this.nativeSuccessBuyInappNaver(buyProductId, convertStringToHex(receipt));
	}

	public void buyFail(String msg) {
		this.nativeFailBuyInappNaver(msg);
	}

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Visits inappList in order and consumes only the first owned purchase it finds, because
		// of the break; any other owned items stay unconsumed until a later query.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "inapp Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "inapp Query inventory was successful.");

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See verifyDeveloperPayload().
			 */
			for (int temp = 0; temp < inappList.length; temp++) {
				// If we own an unconsumed item, consume it right away
				Purchase gasPurchase = inventory.getPurchase(inappList[temp]);

				if (gasPurchase != null
						&& verifyDeveloperPayload(gasPurchase)) {
					// If we got this far, that means we need to consume it!!
					mHelper.consumeAsync(inventory.getPurchase(inappList[temp]), // 영수증 ID값
							mConsumeFinishedListener); // 결과값

					// mInappList안에 값이 있으면 영수증을 가져든것 이므로 일단은 빠져나와준다.
					break;
				}
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// 결재 완료되면 시작하는 리스너
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Failures report their message to native code. A successful purchase whose SKU
			// matches buyProductId starts an asynchronous consume and reports success right away,
			// without waiting for the consume; a SKU that does not match reports nothing.
			Log.d(TAG, "inapp Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) { // 결재 실패했을때.
				nativeFailBuyInapp(result.getMessage());
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				nativeFailBuyInapp("Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d(TAG, "inapp Purchase successful.");

			if (purchase.getSku().equals(buyProductId)) {
				Log.d(TAG, "inapp Purchase is gas. Starting gas consumption.");

				// 결제 소비 시켜주는 함수 이걸 처리 해주지 않으면 인벤토리에 쿼리를 날려도 스스로가 구입했는지 없는지 알 수 없다.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);

				// data를 hex값으로 변경
				String convertString = convertStringToHex(inappResponseJson.toString());		

				// The key sent to native code is the hex of inappResponseJson, not of the purchase
				// data.
				nativeSuccessBuyInapp(buyProductId, convertString);
			}
		}
	};

	// 결제를 확인시켜줌 (소비성이아니라면 필요없음)
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only logs success or shows an error dialog; native code is not told the result of
		// consumption.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "inapp Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				return;
			}

			if (result.isSuccess()) {
				Log.d(TAG, "inapp Consumption successful. Provisioning.");
			} else {
				complain("Error while consuming: " + result);
			}

			Log.d(TAG, "inapp End consumption flow.");
		}
	};

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		return true;
	}

	// 클라이언트에서 오류발생시 호출되는 함수.
	void complain(String message) {
		// Writes the message to the error log, then shows it in a dialog.
		Log.e(TAG, "**** Error: " + message);
		alert("Error: " + message);
	}

	// 클라이언트에서 오류발생시 가공해서 Alert를 띄워주는 함수.
	void alert(final String message) {
		// Posts the dialog to the UI thread, so billing callbacks can call this from any thread.
		Log.d(TAG, "Showing alert dialog: " + message);

		Monster.this.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alert_confirm = new AlertDialog.Builder(
						Monster.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				alert_confirm
						.setTitle("")
						.setMessage(message)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										return;
									}
								}).show();
			}
		});
	}

	// 종료 확인 알럿
	void callExitAlertCallback() {
		// Wraps the activity in a black theme for the dialog; the positive button ends the app
		// through callExit, and the negative button only closes the dialog.
		Context ctx = new ContextThemeWrapper(this,
				android.R.style.Theme_Black);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);

		alertDialog.setTitle(text01).setMessage(text02)
				.setPositiveButton(text03, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Monster.this.callExit();
					}
				}).setNegativeButton(text04, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
				}).show();
	}

	/**
	 * finish is followed by killProcess, which ends the whole process, so the native library state
	 * and static fields are not kept for the next launch.
	 */
	void callExit() {

		this.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns null until onCreate has assigned activity.
	 */
	public static Object cppCall() {
		return activity;
	}

	/*************************************************************************
	 * WebView 기능
	 ****************************************************************************/

	public void openWebView(final String param01) {

		// WebViewActivity gets the address in the "paramUrl" extra.
		Monster.this.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(Monster.this, WebViewActivity.class);

				intent.putExtra("paramUrl", param01);

				Monster.this.startActivity(intent);
			}
		});
	}

	public void openUrl(final String param01) {

		// ACTION_VIEW lets the system choose a handler for the URI; startActivity throws
		// ActivityNotFoundException when no app can handle it.
		Monster.this.runOnUiThread(new Runnable() {

			public void run() {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(param01));
				startActivity(i);
			}
		});
	}

	/*************************************************************************
	 * Google Play Game(GPGS)
	 ****************************************************************************/

	public void postAchievement(String type) {
		// type is the achievement id passed to unlock; the call is skipped when the client is not
		// connected, and exceptions are only printed.
		if (monsterPlatForm == MonsterPlatForm.GooglePlay
				|| monsterPlatForm == MonsterPlatForm.Onestore) {
			if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) {
				try {
					Games.Achievements.unlock(mGoogleApiClient, type); // Achievement Id 연결
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Opens the achievements screen only while connected; its result comes back with
	 * REQUEST_ACHIEVEMENTS, which onActivityResult does not handle specially.
	 */
	public void showAchievement() {
		if (monsterPlatForm == MonsterPlatForm.GooglePlay
				|| monsterPlatForm == MonsterPlatForm.Onestore) {
			if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) { // 로그인
																				// 인증부분을
																				// 수정
																				// *OPS
				try {
					startActivityForResult(
							Games.Achievements
									.getAchievementsIntent(mGoogleApiClient),
							REQUEST_ACHIEVEMENTS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Connects GPGS on every start unless native code reports that the user rejected GPGS sign-in;
	 * onStop disconnects each time, so this connect restores the session.
	 */
	@Override
	protected void onStart() {

		super.onStart();

		// GPGS 로그아웃 후 컨트롤키 비활성화 플래그
		if (!nativeGetGpgsLoginUserReject()
				&& (monsterPlatForm == MonsterPlatForm.GooglePlay
				|| monsterPlatForm == MonsterPlatForm.Onestore)) {
			mGoogleApiClient.connect();
		}

		Tapjoy.onActivityStart(this);
	}

	/**
	 * Disconnects the Google client on every stop, before super.onStop, so each onStart begins
	 * from a new connection.
	 */
	@Override
	protected void onStop() {

		// TapJoy
		Tapjoy.onActivityStop(this);
		// GPGS 인증부분 수정 *OPS

		if (monsterPlatForm == MonsterPlatForm.GooglePlay
				|| monsterPlatForm == MonsterPlatForm.Onestore) {
			mGoogleApiClient.disconnect();
		}

		super.onStop();

	}

	/**
	 * Gives each SDK its result in turn; at the end every result reaches the Facebook callback
	 * manager, except Naver request code 100, which returns early.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " "
				+ data);

		if (monsterPlatForm == MonsterPlatForm.Naver) {
			// 100: Naver 결제 요청 코드
			if (requestCode == 100) {
				// NIAPHelper의 handleActivityResult 메서드는 NIAP 서비스의 결과를 처리한다.
				if (naverInapp.niapHelper != null) {
					if (!naverInapp.niapHelper.handleActivityResult(
							requestCode, resultCode, data)) {
						Log.d(TAG,
								"NIAP Helper does not handle onActivityResult");
						super.onActivityResult(requestCode, resultCode, data);
					} else {
						Log.d(TAG, "NIAP Helper handles onActivityResult");
					}

				}
				return;
			}
		} else {
			// The billing helper looks at the result first; only results it does not handle go to
			// super, and the sign-in and purchase request codes are then checked in any case.
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}

			// After a sign-in resolution both flags are reset, and the client reconnects only if
			// the user completed it.
			if (requestCode == RC_SIGN_IN) {
				mSignInClicked = false;
				mResolvingConnectionFailure = false;

				if (resultCode == RESULT_OK) {
					mGoogleApiClient.connect();
				}
				// GPGS
			} else if (requestCode == RC_REQUEST) {
				Log.d(TAG, "onActivityResult mGoogleApiClient.disconnect()");
				mGoogleApiClient.disconnect();
			}
		}

		// facebook_expansion

		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Encodes each byte of the string in the platform default charset as lowercase hex with no
	 * separator; for example "Hi" becomes bytes 0x48 and 0x69 and gives "4869".
	 */
	public String convertStringToHex(String str) {
		byte[] chars = str.getBytes();

		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < chars.length; i++) {
			hex.append(String.format("%x", chars[i]));
		}

		return hex.toString();
	}

	/*************************************************************************
	 * GPGS LISTNER
	 ****************************************************************************/
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// The three flags make sure only one resolution attempt is under way at a time.
		Log.d(TAG, "onConnectionFailed() called, result: " + connectionResult
				+ " mSignInClicked: " + mSignInClicked
				+ " mAutoStartSignInFlow: " + mAutoStartSignInFlow);

		if (mResolvingConnectionFailure) {
			Log.d(TAG,
					"onConnectionFailed() ignoring connection failure; already resolving.");
			return;
		}

		// Resolution is tried only on the first failure after launch or after an explicit sign-in;
		// both flags are cleared so that later failures do not reopen the flow on their own.
		// resolveConnectionFailure returns whether it started a resolution, and that result comes
		// back under RC_SIGN_IN.
		if (mSignInClicked || mAutoStartSignInFlow) {
			mAutoStartSignInFlow = false;
			mSignInClicked = false;

			if ((monsterPlatForm == MonsterPlatForm.GooglePlay)
					|| (monsterPlatForm == MonsterPlatForm.Onestore)) {
				mResolvingConnectionFailure = BaseGameUtils
						.resolveConnectionFailure(this, mGoogleApiClient,
								connectionResult, RC_SIGN_IN,
								getString(R.string.gamehelper_sign_in_failed));
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Only logs the connection state; native code is told about a GPGS login only by signIn.
		if ((monsterPlatForm == MonsterPlatForm.GooglePlay)
				|| (monsterPlatForm == MonsterPlatForm.Onestore)) {
			if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) { // 로그인
																				// 인증부분을
																				// 수정
																				// *OPS
				Log.d(TAG, "onConnected() called signed in");
			} else {
				Log.d(TAG, "onConnected() called not signed in");
			}
		}
	}

	/**
	 * Any suspension leads straight to a new connect call.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		 if ((monsterPlatForm == MonsterPlatForm.GooglePlay) || (monsterPlatForm == MonsterPlatForm.Onestore)) {
		 Log.d(TAG, "onConnectionSuspended(): attempting to connect");
		 mGoogleApiClient.connect();
		 }
	}

	/**
	 * Marks the sign-in as explicit before connecting, so a failure leads to the resolution flow.
	 */
	private void signInClicked() {
		mSignInClicked = true;
		if ((monsterPlatForm == MonsterPlatForm.GooglePlay) || (monsterPlatForm == MonsterPlatForm.Onestore)) {
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Signs out of Games but keeps the client connected, unlike signOut.
	 */
	private void signOutclicked() {
		mSignInClicked = false;

		if ((monsterPlatForm == MonsterPlatForm.GooglePlay) || (monsterPlatForm == MonsterPlatForm.Onestore)) {
			Games.signOut(mGoogleApiClient);
		}
	}

	/**
	 * Signs out and disconnects; the next onStart connects again unless native code reports that
	 * the user rejected sign-in.
	 */
	public void signOut() {
		mSignInClicked = false;

		if ((monsterPlatForm == MonsterPlatForm.GooglePlay) || (monsterPlatForm == MonsterPlatForm.Onestore)) {
			Games.signOut(mGoogleApiClient);
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Marks the sign-in as explicit, then checks whether a player id is already available: with an
	 * id, native code is told about the login at once; without one, the client connects, and a
	 * failure then starts resolution because mSignInClicked is set.
	 */
	public void signIn() {
		if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) { // 로그인
																			// 인증부분을
																			// 수정
																			// *OPS
			Log.d(TAG, "signIn() : "
					+ Games.Players.getCurrentPlayerId(mGoogleApiClient));
		} else {
			Log.d(TAG, "signIn() : null or not Connect");
		}

		mSignInClicked = true;

		if ((monsterPlatForm == MonsterPlatForm.GooglePlay) || (monsterPlatForm == MonsterPlatForm.Onestore)) {

			final String playerId = (String) getGPGSID();
			if (playerId == null || playerId == "") {
				// GPGS 재접속
				mGoogleApiClient.connect();
			} else {
				nativeCallbackGPGSLogin();
			}
		}
	}

	/**
	 * Returns the current player id only while connected on GooglePlay or Onestore; in every other
	 * case it returns an empty string.
	 */
	public Object getGPGSID() {
		String playerId = "";
		if (monsterPlatForm == MonsterPlatForm.GooglePlay || monsterPlatForm == MonsterPlatForm.Onestore) {
			if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) { // 로그인
																				// 인증부분을
																				// 수정
																				// *OPS
				playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
			}
		}
		return playerId;
	}

	/*************************************************************************
	 * Facebook
	 ****************************************************************************/
	public Object getFacebookID() {
		// An empty string means there is no current Facebook access token.
		String userid = "";
		if (AccessToken.getCurrentAccessToken() != null) {
			userid = AccessToken.getCurrentAccessToken().getUserId();
		}
		return userid;
	}

	/**
	 * The login result comes back through onActivityResult to callbackManager and then to the
	 * callback registered in onCreate.
	 */
	public void facebookLogin() {
		LoginManager.getInstance().logInWithReadPermissions(this,
				Arrays.asList("public_profile"));
	}

	public void facebookLogout() {
		LoginManager.getInstance().logOut();
	}

	/**
	 * Finds buyProductId in inappList and reports the name and USD price at the same index to
	 * Tapjoy and Facebook; for example gem_3 is index 2, which gives "gem_166" and 9.99. If there
	 * is no match, nothing is tracked.
	 */
	public void trackPurchase() {

		// TapJoy
		for (int temp = 0; temp < inappList.length; temp++) {
			if (inappList[temp].equals(buyProductId)) {
				Tapjoy.trackPurchase(naverInappName[temp], "USD",
						naverInappPrice[temp], null);

				// facebook_expansion
				facebookLogger.logPurchase(
						BigDecimal.valueOf(naverInappPrice[temp]),
						Currency.getInstance("USD"));
				break;
			}
		}
	}

	/**
	 * userLv is parsed with Integer.parseInt, so a non-numeric level throws NumberFormatException
	 * before anything is logged.
	 */
	public void trackTutorial(String tutorialNum, String userLv) {
		Tapjoy.trackEvent("Tutorial", tutorialNum, Integer.parseInt(userLv));

		// facebook_expansion
		Bundle parameters = new Bundle();
		parameters.putString("fb_success", "1");
		parameters.putString("fb_content_id",
				tutorialNum);

		facebookLogger.logEvent("fb_mobile_tutorial_completion", parameters);
	}

	/**
	 * Unlike trackTutorial, this passes the level to Tapjoy as a string, so it is not parsed.
	 */
	public void trackGem(String gemName, String userLv) {
		Tapjoy.trackEvent("Economy", "UseGem", gemName, userLv);

		// facebook_expansion
		Bundle parameters = new Bundle();
		parameters.putString("fb_content_id",
				gemName);
		facebookLogger.logEvent("UseGem", parameters);
	}

	/***********************************************************************
	 * NA Added Basic Function
	 ***********************************************************************/
	public void trackEventTwoParam(String category, String name, String param01, String param02) {
		Tapjoy.trackEvent(category, name, param01, param02);
		
		// facebook_expansion
		Bundle parameters = new Bundle();
		parameters.putString("fb_content_id", param01);
		facebookLogger.logEvent(name, parameters);
	}

	/**
	 * value is parsed once for Tapjoy and again as Facebook's value to sum; a non-numeric value
	 * throws before either event is sent.
	 */
	public void trackEventValue(String category, String name, String value) {
		Tapjoy.trackEvent(category, name, Integer.parseInt(value));
		
		// facebook_expansion
		Bundle parameters = new Bundle();
		parameters.putString("fb_content_id", name);
		facebookLogger.logEvent(category, Integer.parseInt(value), parameters);
	}

	public void trackRetention(String trackName) {
	}

	/**
	 * Answers with 1 or 0 instead of a boolean; a NameNotFoundException from the package lookup
	 * means the package is not installed.
	 */
	public int installPgmCheck(String packagename) {
		int iAppInstalled = 0;

		try {
			getPackageManager().getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);
			// 어플이 설치되있는 경우
			iAppInstalled = 1;
		} catch (PackageManager.NameNotFoundException e) {
			// 어플이 설치되있지 않은 경우
			iAppInstalled = 0;
		}
		return iAppInstalled;
	}

	/**
	 * Port to Android - Native Method NA
	 **/
	private static native void nativeSetDeepLinkSerial(String eventName);

	/**
	 * Read in onStart to decide whether GPGS should connect automatically.
	 */
	private static native boolean nativeGetGpgsLoginUserReject();

	private static native void nativeCallbackGPGSLogin();

	private static native void nativeCallbackNaverLogin(boolean bValue);

	private static native void nativeCallbackFacebookLoginResult(boolean bValue);

	private static native void nativeSuccessBuyInapp(String productId,
			String key);

	private static native void nativeFailBuyInapp(String errorCode);

	private static native void nativeSuccessBuyInappNaver(String productId,
			String key);

	private static native void nativeFailBuyInappNaver(String errorCode);

	/**
	 * The callbacks below are implemented in the native game library loaded in the static
	 * initializer; the success keys passed to them are hex strings made by convertStringToHex.
	 */
	private static native void nativeSetDeviceToken(String tokenKey);

	/*************************************************************************
	 * inappList
	 *************************************************************************/
	double[] naverInappPrice = { 2.99, 4.99, 9.99, 29.99, 49.99, 99.99,
			4.99, 19.99, 49.99, 99.99, 9.99
	};

	/**
	 * Same index order as inappList and naverInappPrice; trackPurchase reads all three at one
	 * index.
	 */
	String[] naverInappName = { "gem_48", "gem_80", "gem_166",
			"gem_500", "gem_850", "gem_1800", "gem_package", "daily_package",
			"weekly_package", "monthly_package", "starter_package"
	};

	// Call Back
	private class RefreshTokenTask extends AsyncTask<Void, Void, String> {
		/**
		 * Refreshes the Naver token on a worker thread; onPostExecute then fetches the profile
		 * whatever the refresh returned, and that fetch decides what native code is told.
		 */
		@Override
		protected String doInBackground(Void... params) {
			return mOAuthLoginInstance.refreshAccessToken(mContext);
		}

		protected void onPostExecute(String res) {
			Log.v("naver", "onPostExecute:" + (res != null));

			new RequestApiTask().execute();
		}
	}

	// ユニティ広告
	public int unityAdsCanShow() {
		// Answers native code with 1 or 0.
		if (UnityAds.canShow()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Checks availability once and shows the ad only when it can; the return value tells native
	 * code whether the show was started.
	 */
	public int unityAdsShow() {

		boolean bCanShow = UnityAds.canShow();

		if (bCanShow) {
			UnityAds.show();
		}

		return bCanShow ? 1 : 0;
	}

	@Override
	public void onShow() {
		Log.d("UnityAds", "onShow()");
	}

	/**
	 * Native code learns that the ad closed, so the game can resume.
	 */
	@Override
	public void onHide() {
		Log.d("UnityAds", "onHide()");

		this.nativeCallbackUnityAdsHide();
	}

	@Override
	public void onVideoStarted() {
	}

	/**
	 * Only the skipped flag goes to native code; rewardItemKey is not used.
	 */
	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		this.nativeCallbackUnityAdsCompleted(skipped);
	}

	@Override
	public void onFetchCompleted() {
	}

	@Override
	public void onFetchFailed() {
	}

	private static native void nativeCallbackUnityAdsHide();

	private static native void nativeCallbackUnityAdsCompleted(boolean skipped);

}
