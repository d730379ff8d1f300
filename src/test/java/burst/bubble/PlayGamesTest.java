/*
 * Checks the sign-in flow of GooglePlayServices against the activity's GoogleApiClient. In the
 * test build, that client connects at once and calls onConnected. Each test launches a fresh
 * activity. Screen requests are read back as the intents the activity started, and quest checks as
 * calls to the native game.
 */
package burst.bubble;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.preference.PreferenceManager;

import com.android.vending.billing.PlayStoreService;
import com.google.android.gms.games.Games;

import nativegame.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	private BubbleShooterOriginal activity;

	@Before
	public void start() throws Exception {
		activity = Launcher.launch(new PlayStoreService());
		// Games.Quests is one static object, so quest states would otherwise carry over from
		// earlier tests.
		Games.Quests.states.clear();
	}

	@Test
	public void connectSignsIn() {
		GooglePlayServices.connect();
		assertTrue(activity.mGoogleApiClient.isConnected());
	}

	@Test
	public void achievementsSignInFirstThenShow() {
		// Called while signed out. The test expects it to connect, to have the flag cleared by
		// onConnected and to open the screen, all before it returns.
		GooglePlayServices.showAchievements();
		assertTrue(activity.mGoogleApiClient.isConnected());
		assertFalse(activity.mShowAchievements);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", started.intent.getAction());
		assertEquals(100, started.requestCode);

		GooglePlayServices.showAchievements(); // signed in
		assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void questsSignInFirstThenShow() {
		GooglePlayServices.showQuests();
		assertTrue(activity.mGoogleApiClient.isConnected());
		assertFalse(activity.mShowQuests);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_QUESTS", started.intent.getAction());
		// Compared as an exact array, so both the order and the set of selectors matter.
		assertArrayEquals(new int[] { 3, 102, 5, 6, 2, 1 }, started.intent.getIntArrayExtra("selectors"));
		assertEquals(0, started.requestCode);

		GooglePlayServices.showQuests(); // signed in
		assertEquals(0, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void withNoClientScreensWaitAndNothingCrashes() {
		// With no client nothing connects. Both requests stay flagged for a later onConnected, no
		// screen opens, and nothing throws.
		activity.mGoogleApiClient = null;
		GooglePlayServices.connect();
		GooglePlayServices.showAchievements();
		GooglePlayServices.showQuests();
		assertTrue(activity.mShowAchievements && activity.mShowQuests);
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void checkQuestsTellsWhetherOpenQuestsExist() {
		// According to the expected calls, a quest in state 2 counts as open while state 4 does
		// not. Signed out gives false, signed in with state 2 gives true, and switching to 4 gives
		// false again.
		Games.Quests.states.add(2);
		GooglePlayServices.checkQuests(); // signed out
		GooglePlayServices.connect();
		GooglePlayServices.checkQuests();
		Games.Quests.states.set(0, 4);
		GooglePlayServices.checkQuests();

		assertEquals(asList("callBackLoadQuests(false)", "callBackLoadQuests(true)", "callBackLoadQuests(false)"),
				NativeGame.calls);
	}

	@Test
	public void prizeCoinsAreTakenOnce() {
		// Stores 25 coins in the default preferences. The first call returns 25 and the second
		// returns 0, so the prize is handed out once.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("coins", 25).commit();
		assertEquals(25, GooglePlayServices.getPrizeCount());
		assertEquals(0, GooglePlayServices.getPrizeCount());
	}
}
