/*
 * Runs the Monster activity under Robolectric and checks its calls into the platform: openWebView
 * starts WebViewActivity, whose WebView loads the given URL, and openUrl sends an ACTION_VIEW
 * intent for its URL. callExitAlert shows a dialog built from the texts given to setCurrentText,
 * where No keeps the activity and Yes finishes it. The utility calls report packages, the cppCall
 * instance and the zone offset in hours.
 */
package com.beldator.monster.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WebAndUtilitiesTest extends MonsterTestBase {

	@Test
	public void openWebViewShowsPageAndOpenUrlSendsViewIntent() {
		Monster monster = launch();
		monster.openWebView("https://example.com/notice");
		idle();

		// getNextStartedActivity takes the intent off Robolectric's queue, so the later call gets
		// the one from openUrl instead of this one again.
		Intent started = shadowOf(monster).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
		// Expects the WebView as the first child of the content frame; wrapping it in a layout
		// would break this cast.
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.com/notice", shadowOf(view).getLastLoadedUrl());

		monster.openUrl("https://example.com/event");
		idle();
		started = shadowOf(monster).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.com/event", started.getDataString());
	}

	@Test
	public void exitAlertNoStaysAndYesExits() {
		Monster monster = launch();
		monster.setCurrentText("Exit", "Leave the game?", "Yes", "No");

		monster.callExitAlert();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shown = shadowOf(dialog);
		assertEquals("Exit", shown.getTitle());
		assertEquals("Leave the game?", shown.getMessage());
		assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(monster.isFinishing());

		// getLatestAlertDialog below answers the dialog this second call shows, not the one
		// already dismissed.
		monster.callExitAlert();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(monster.isFinishing());
	}

	@Test
	public void utilitiesAnswerTheGame() {
		Monster monster = launch();
		// Under Robolectric the app's own package counts as installed, so it gives 1.
		assertEquals(1, monster.installPgmCheck("com.beldator.monster.global"));
		assertEquals(0, monster.installPgmCheck("com.example.absent"));
		assertSame(monster, Monster.cppCall());

		TimeZone before = TimeZone.getDefault();
		try {
			// Seoul keeps UTC+9 with no daylight saving, so 9 holds on any date; the finally
			// restores the JVM-wide default so later tests keep their zone.
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
			assertEquals(9, monster.getTimeOffset());
		} finally {
			TimeZone.setDefault(before);
		}
	}
}
