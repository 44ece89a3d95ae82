/*
 * Checks Monster's calls into Play Games sign-in and achievements, Facebook login and events,
 * Tapjoy tracking and Unity Ads. Results are read from the game log, each library's log tag,
 * dialogs and started activities.
 */
package com.beldator.monster.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.Collections;

import org.junit.Test;

public class ServicesTest extends MonsterTestBase {

	@Test
	public void signInWhileSignedOutShowsSignInFailedDialog() {
		Monster monster = launch();
		String failed = monster.getString(R.string.gamehelper_sign_in_failed);
		// Counted before signing in because a failure dialog may already have appeared at launch;
		// the test requires exactly one more.
		int shown = Collections.frequency(dialogMessages(), failed);

		monster.signIn();
		idle();

		assertEquals(shown + 1, Collections.frequency(dialogMessages(), failed));
		assertEquals("", monster.getGPGSID());
	}

	@Test
	public void signedInPlayerLogsInUnlocksAndSignsOut() {
		// Set before launch, so the player is signed in from the start.
		GoogleApiClient.signedInPlayer = "P1";
		Monster monster = launch();

		monster.signIn();
		assertTrue(game().contains("nativeCallbackGPGSLogin\n"));
		assertEquals("P1", monster.getGPGSID());
		monster.postAchievement("ACH_1");
		assertEquals(Collections.singletonList("ACH_1"), Games.Achievements.unlocked);
		monster.showAchievement();
		// showAchievement starts the achievements screen for a result, so it shows up as the next
		// started activity.
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
				shadowOf(monster).getNextStartedActivityForResult().intent.getAction());

		monster.signOut();
		assertEquals("", monster.getGPGSID());
	}

	@Test
	public void facebookLoginAnswersTheGameWithTheAccount() {
		Monster monster = launch();
		monster.facebookLogin();
		idle();
		// With no account signed in, login answers false and the id stays empty.
		assertTrue(game().contains("nativeCallbackFacebookLoginResult false\n"));
		assertEquals("", monster.getFacebookID());

		LoginManager.getInstance().signInAccount("F1");
		monster.facebookLogin();
		idle();
		assertTrue(game().contains("nativeCallbackFacebookLoginResult true\n"));
		assertEquals("F1", monster.getFacebookID());

		monster.facebookLogout();
		assertEquals("", monster.getFacebookID());
	}

	@Test
	public void trackCallsReachTapjoyAndFacebookEvents() {
		Monster monster = launch();
		// trackPurchase reads buyProductId, and gem_2 is reported as gem_80 at 4.99 USD to both
		// Tapjoy and Facebook.
		monster.buyProductId = "com.beldator.monster.global.gem_2";
		monster.trackPurchase();
		monster.trackTutorial("3", "5");
		monster.trackGem("sword", "7");
		monster.trackEventTwoParam("Stage", "Clear", "s1", "2");
		monster.trackEventValue("Level", "Up", "12");

		String tapjoy = logs("Tapjoy");
		assertTrue(tapjoy.contains("trackPurchase gem_80 USD 4.99\n"));
		assertTrue(tapjoy.contains("trackEvent Tutorial 3 5\n"));
		assertTrue(tapjoy.contains("trackEvent Economy UseGem sword 7\n"));
		assertTrue(tapjoy.contains("trackEvent Stage Clear s1 2\n"));
		assertTrue(tapjoy.contains("trackEvent Level Up 12\n"));
		String facebook = logs("AppEventsLogger");
		assertTrue(facebook.contains("logPurchase 4.99 USD\n"));
		// trackTutorial("3", "5") becomes a Facebook tutorial completion with fb_success 1 and
		// content id 3, while Tapjoy keeps both values.
		assertTrue(facebook.contains("logEvent fb_mobile_tutorial_completion Bundle[{fb_success=1, fb_content_id=3}]\n"));
		assertTrue(facebook.contains("logEvent UseGem Bundle[{fb_content_id=sword}]\n"));
		assertTrue(facebook.contains("logEvent Clear Bundle[{fb_content_id=s1}]\n"));
		// trackEventValue sends its third argument as the value, so 12 becomes 12.0, and its
		// second argument as the content id.
		assertTrue(facebook.contains("logEvent Level 12.0 Bundle[{fb_content_id=Up}]\n"));
	}

	@Test
	public void unityAdShownToItsEndReachesGame() {
		Monster monster = launch();
		assertEquals(1, monster.unityAdsCanShow());

		assertEquals(1, monster.unityAdsShow());
		idle();

		// Matching both callbacks in one string checks that the completion with false comes
		// directly before the hide.
		assertTrue(game().contains("nativeCallbackUnityAdsCompleted false\nnativeCallbackUnityAdsHide\n"));
	}
}
