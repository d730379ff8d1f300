// Stand-in for Play Games (Google's game server, not rebuilt): its achievements and quests.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.quest.Quests;

public final class Games {

	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final Quests Quests = new Quests();

	public static class AchievementsApi {
		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}
}
