/*
 * Before each test, binds the billing service and resets the static state of the sign-in,
 * achievement, login and Naver store classes. Tests then launch Monster and read what it did from
 * logs and shown dialogs. Static fields outlive a test, so without the reset one test's sign-in or
 * purchases would leak into the next.
 */
package com.beldator.monster.global;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.naver.android.appstore.iap.NIAPHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Launches Monster in the host with the stand-ins, as a device would start it. */
@RunWith(RobolectricTestRunner.class)
public abstract class MonsterTestBase {
	/**
	 * A new instance for each test, so catalogue entries from one test never reach another.
	 */
	protected final InAppBillingService billing = new InAppBillingService();

	@Before
	public void setUpHost() {
		// the Play Store's billing service, bound as on a device
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), billing);
		// stand-ins start signed out and unpaid
		GoogleApiClient.signedInPlayer = null;
		Games.Achievements.unlocked.clear();
		LoginManager.getInstance().signInAccount(null);
		AccessToken.setCurrentAccessToken(null);
		NIAPHelper.owned.clear();
		NIAPHelper.catalogue.clear();
		ShadowLog.clear();
	}

	protected static Monster launch(Intent intent) {
		Monster monster = Robolectric.buildActivity(Monster.class, intent).setup().get();
		// setup takes the activity through create, start and resume. idle then runs what those
		// steps posted to the main looper, such as billing listeners posted through IabHelper's
		// handler.
		idle();
		return monster;
	}

	protected static Monster launch() {
		return launch(new Intent(RuntimeEnvironment.getApplication(), Monster.class));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the game's native side received, a line a call. */
	protected static String game() {
		return logs("game");
	}

	protected static String logs(String tag) {
		StringBuilder lines = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Every message ends in a newline, so tests match a whole call by including the
			// trailing \n.
			lines.append(item.msg).append('\n');
		}
		return lines.toString();
	}

	protected static List<String> dialogMessages() {
		List<String> messages = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog) {
				// Only alert dialogs count, and String.valueOf turns a null message into "null".
				messages.add(String.valueOf(((ShadowAlertDialog) Shadow.extract(dialog)).getMessage()));
			}
		}
		return messages;
	}
}
