/*
 * Launches Monster from view intents and checks what happens with the URI's serial parameter. When
 * the parameter is present it reaches the game and the pre-registration dialog shows; without it,
 * neither happens. The first test also checks orientation, keep-screen-on, and that the lifecycle
 * reached Tapjoy and UnityAds.
 */
package com.beldator.monster.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.WindowManager;

import org.junit.Test;

public class LaunchTest extends MonsterTestBase {
	static final String PRE_REGISTRATION = "事前予約リンクを介して\n接続されました。";

	@Test
	public void launchFromPreRegistrationLinkPassesSerialAndShowsDialog() {
		Monster monster = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("monster://launch?serial=ABC")));

		assertTrue(game().contains("nativeSetDeepLinkSerial ABC\n"));
		assertTrue(dialogMessages().contains(PRE_REGISTRATION));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, monster.getRequestedOrientation());
		assertTrue((monster.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(logs("Tapjoy").contains("onActivityStart")); // onStart
		assertTrue(logs("UnityAds").contains("changeActivity")); // onResume
	}

	@Test
	public void launchWithoutSerialShowsNoPreRegistrationDialog() {
		// This URI has a query, but no serial parameter.
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse("monster://launch?event=1")));

		assertFalse(game().contains("nativeSetDeepLinkSerial"));
		assertFalse(dialogMessages().contains(PRE_REGISTRATION));
	}
}
