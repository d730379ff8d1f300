/*
 * Shared setup for every Robolectric test in this package. The launch method resets per-test state
 * and registers the given PlayStoreService as the answer to the billing bind intent. It then
 * drives the activity through create, start, resume and visible. The rates map is static and
 * concurrent because tests write it while the rate server reads it on its own thread.
 */
package burst.bubble;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.PlayStoreService;

import exchangerates.RateService;
import nativegame.NativeGame;

// The start on Robolectric: binds the billing service stand-in as a device would, leads the
// exchange-rate URL to its stand-in and launches BubbleShooterOriginal. mvn test -Dtest=Launcher
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	static final Map<String, Double> rates = new ConcurrentHashMap<String, Double>();
	private static RateService rateService;

	static BubbleShooterOriginal launch(PlayStoreService store) throws IOException {
		// Runs only on the first launch. Later launches reuse the server and proxy settings, so
		// rates put into the map before any launch are the ones served.
		if (rateService == null) {
			rateService = new RateService("EUR", rates);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(rateService.port()));
		}
		// Runs AsyncTask bodies on the calling thread, so their results are in place by the time
		// the launch returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Drops calls recorded by earlier tests, so each test's assertions see only its own calls.
		NativeGame.calls.clear();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), store);
		ActivityController<BubbleShooterOriginal> controller = Robolectric.buildActivity(BubbleShooterOriginal.class);
		controller.create();
		InAppPurchases.has_currency = false; // each launch is a new device
		return controller.start().resume().visible().get();
	}

	@Test
	public void start() throws IOException {
		// With EUR as the base, a price of 0.89 GBP is 0.89 / 0.88 * 1.1, about 1.11 USD. This is
		// the same conversion PricesTest checks.
		rates.put("USD", 1.1);
		rates.put("GBP", 0.88);
		launch(new PlayStoreService().add("bundle9coins", "£0.89", 890000, "GBP")
				.add("bundle30coins", "£2.49", 2490000, "GBP")
				.add("noads.bundle.premium", "£1.79", 1790000, "GBP"));
		for (int id : InAppPurchases.items.keySet())
			System.out.println("item " + id + " " + InAppPurchases.items.get(id) + ": "
					+ InAppPurchases.GetLocalePrice(id) + " (USD " + InAppPurchases.GetUSDPrice(id) + ")");
	}
}
