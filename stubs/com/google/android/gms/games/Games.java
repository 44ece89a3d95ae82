// Stand-in for Google Play Games: the player is GoogleApiClient.signedInPlayer; unlocked
// achievements are recorded in Achievements.unlocked.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class Games {
	public static final Object API = new Object();

	public static void signOut(GoogleApiClient client) {
		GoogleApiClient.signedInPlayer = null;
	}

	public static final class Achievements {
		public static final List<String> unlocked = new ArrayList<String>();

		public static void unlock(GoogleApiClient client, String id) {
			// Repeats are recorded again; the service keeps one unlocked state per achievement.
			unlocked.add(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}

	public static final class Players {
		public static String getCurrentPlayerId(GoogleApiClient client) {
			return GoogleApiClient.signedInPlayer;
		}
	}
}
