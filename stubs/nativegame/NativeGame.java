// Stand-in for the native game (C++, not in this repo): a Robolectric shadow of the
// project's native callbacks that records and prints each call the game receives, in order.
package nativegame;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import burst.bubble.GooglePlayServices;
import burst.bubble.InAppPurchases;

@Implements(InAppPurchases.class)
public class NativeGame {

	public static final List<String> calls = new ArrayList<String>();

	static void receive(String call) {
		calls.add(call);
		System.out.println("native game: " + call);
	}

	@Implementation
	protected static void callBackPurchaseSuccess(int prod, int status) {
		receive("callBackPurchaseSuccess(" + prod + "," + status + ")");
	}

	@Implementation
	protected static void callBackRestorePurchases(boolean success) {
		receive("callBackRestorePurchases(" + success + ")");
	}

	@Implementation
	protected static void callBackPurchaseFailed() {
		receive("callBackPurchaseFailed()");
	}

	@Implements(GooglePlayServices.class)
	public static class PlayGames {
		@Implementation
		protected static void callBackLoadQuests(boolean isThereQuests) {
			receive("callBackLoadQuests(" + isThereQuests + ")");
		}
	}
}
