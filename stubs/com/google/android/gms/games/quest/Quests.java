// Stand-in for Play Games' quests (Google's game server, not rebuilt):
// holds the states of the player's quests; load counts those in the states asked.
package com.google.android.gms.games.quest;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class Quests {

	public final List<Integer> states = new ArrayList<Integer>();

	public Intent getQuestsIntent(GoogleApiClient client, int[] selectors) {
		return new Intent("com.google.android.gms.games.SHOW_QUESTS")
				.putExtra("selectors", selectors);
	}

	/**
	 * Counts each stored state that equals a selector, rather than loading the player's quests
	 * from Play Games.
	 */
	public PendingResult<LoadQuestsResult> load(GoogleApiClient client,
			int[] selectors, int sortOrder, boolean forceReload) {
		int count = 0;
		for (int state : states)
			for (int selector : selectors)
				if (state == selector)
					count++;
		return new PendingResult<LoadQuestsResult>(new LoadQuestsResult(count));
	}

	public static class LoadQuestsResult {
		private final QuestBuffer quests;

		LoadQuestsResult(int count) {
			quests = new QuestBuffer(count);
		}

		public QuestBuffer getQuests() {
			return quests;
		}
	}

	public static class QuestBuffer {
		private int count;

		QuestBuffer(int count) {
			this.count = count;
		}

		public int getCount() {
			return count;
		}

		public void close() {
			count = 0;
		}
	}
}
