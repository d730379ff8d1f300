/*
 * Checks what one launch leaves behind: the activity in its static field, a Play Games client, and
 * the bound billing service with its prices fetched. It also checks the starter-pack values and
 * item names that InAppPurchases reads from the app.
 */
package burst.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.vending.billing.PlayStoreService;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startBindsTheStoreAndFetchesPrices() throws Exception {
		BubbleShooterOriginal activity = Launcher.launch(new PlayStoreService().add("bundle30coins", "$2.99", 2990000, "USD"));

		assertSame(activity, BubbleShooterOriginal._activity);
		assertNotNull(activity.mGoogleApiClient);
		assertNotNull(BubbleShooterOriginal.mService);
		// Id 10 is bundle30coins. It is priced in USD, so its USD price equals the store price,
		// 2.99.
		assertEquals("$2.99", InAppPurchases.GetLocalePrice(10));
		assertEquals(2.99, InAppPurchases.GetUSDPrice(10), 1e-9);
	}

	@Test
	public void starterPackComesFromTheResources() throws Exception {
		Launcher.launch(new PlayStoreService());

		assertEquals(1000, InAppPurchases.GetStPackCoinsAmount());
		assertEquals(50, InAppPurchases.GetStPackPercentage());
		assertEquals(24, InAppPurchases.GetStPackTiming());
		assertEquals("starter.pack.discount", InAppPurchases.items.get(17));
	}
}
