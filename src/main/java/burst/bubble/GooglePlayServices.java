/*
 * Bridges calls from native game code to Google Play Games through the running Android activity.
 * The constructor stores itself in a static field, so every static entry point forwards to that
 * instance and needs the constructor to have run first. The achievement and quest screens are
 * opened on the UI thread when the activity's API client is connected. Otherwise a pending flag is
 * set on the activity and a connection is started. checkQuests tells native code whether quests
 * are available, and getPrizeCount hands out the stored coin count and clears it.
 */
package burst.bubble;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Quests;
import com.ilyon.crosspromotion.CrossPromotion;

public class GooglePlayServices {

	/**
	 * Set only by the constructor; the static wrappers dereference it, so calling them before
	 * construction throws NullPointerException.
	 */
	private static GooglePlayServices googlePlay;
	public static GameProgress progress;

	public GooglePlayServices() {
		progress = new GameProgress();
		googlePlay = this;
	}

	public static void showAchievements() {
		googlePlay._showAchievements();
	}	

	public void _showAchievements() {
		BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
			public void run() {
				CrossPromotion.nativeOpened();
				if (BubbleShooterOriginal._activity.mGoogleApiClient != null
						&& BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {
					BubbleShooterOriginal._activity.startActivityForResult(
							Games.Achievements
									.getAchievementsIntent(BubbleShooterOriginal._activity.mGoogleApiClient),
							100);
				} else {
					// Records the request on the activity, then starts a connection if a client
					// exists; with a null client only the flag is set.
					BubbleShooterOriginal._activity.mShowAchievements = true;
					if (BubbleShooterOriginal._activity.mGoogleApiClient != null)
						BubbleShooterOriginal._activity.mGoogleApiClient.connect();
				}
			}
		});
	}

	public static void _showLeaderBoard() {
	}

	public static void submitAchieveProgress(int achieve, int incr) {
		googlePlay._submitAchieveProgress(achieve, incr);
	}

	public void _submitAchieveProgress(final int achieve, final int incr) {
		BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
			public void run() {

			}
		});
	}

	public static void submitLvl(int level) {
		googlePlay._submitLvl(level);
	}

	public void _submitLvl(int level) {
	}

	public static void _submitLevel(int level) {
	}

	public static void showQuests() {
		googlePlay._showQuests();
	}

	public void _showQuests() {
		BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
			public void run() {
				CrossPromotion.nativeOpened();
				if (BubbleShooterOriginal._activity.mGoogleApiClient != null
						&& BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {

					// show list of quests
					BubbleShooterOriginal._activity
							.startActivityForResult(
									Games.Quests
											.getQuestsIntent(
													BubbleShooterOriginal._activity.mGoogleApiClient,
													new int[] { 3, 102, 5, 6, 2, 1 }),
									0);

				} else {
					// Same pending-flag pattern as achievements, kept in a separate flag so each
					// request is remembered on its own.
					BubbleShooterOriginal._activity.mShowQuests = true;
					if (BubbleShooterOriginal._activity.mGoogleApiClient != null)
						BubbleShooterOriginal._activity.mGoogleApiClient.connect();
				}
			}
		});
	}

	public static void connect() {
		googlePlay._connect();
	}

	public void _connect() {
		BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
			public void run() {
				CrossPromotion.nativeOpened();
				if (BubbleShooterOriginal._activity.mGoogleApiClient != null)
					BubbleShooterOriginal._activity.mGoogleApiClient.connect();
			}
		});
	}

	public static void submitEvent(int type, int amount) {
		googlePlay._submitEvent(type, amount);
	}

	public void _submitEvent(int type, int amount) {
	}

	public static native void callBackLoadQuests(boolean  isThereQuests);

	/**
	 * Loads quests for the single selector 2 and passes to native code whether at least one came
	 * back. When not connected it answers false right away, without a load, so native code gets an
	 * answer on both paths.
	 */
	static void checkQuests() {

		if (BubbleShooterOriginal._activity.mGoogleApiClient != null
				&& BubbleShooterOriginal._activity.mGoogleApiClient.isConnected()) {

			Games.Quests
					.load(BubbleShooterOriginal._activity.mGoogleApiClient,
							new int[] { 2 },
							0, true)
					.setResultCallback(
							new ResultCallback<Quests.LoadQuestsResult>() {
								@Override
								public void onResult(
										Quests.LoadQuestsResult result) {
									GooglePlayServices
											.callBackLoadQuests(result
													.getQuests().getCount() > 0);

									// Releases the quest buffer; the count is read above before
									// this close.
									result.getQuests().close();
								}
							});

		} else {
			GooglePlayServices.callBackLoadQuests(false);
		}
	}

	/**
	 * Reads the stored coin count (0 when the key is missing) and writes 0 back with a synchronous
	 * commit. Each stored amount is therefore returned once, and a second call returns 0 until
	 * more coins are saved.
	 */
	static int getPrizeCount() {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(BubbleShooterOriginal._activity);
		int coins = sharedPref.getInt("coins", 0);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("coins", 0);
		editor.commit();
		return coins;
	}
}
