/*
 * Checks prices from the billing service by item id, both as the store's display text and
 * converted to USD. It covers an id the store does not list, an unknown id, and a currency the
 * rate server has no rate for; each of these yields an empty string or 0.
 */
package burst.bubble;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.vending.billing.PlayStoreService;

@RunWith(RobolectricTestRunner.class)
public class PricesTest {

	@Test
	public void pricesInUsd() throws Exception {
		Launcher.launch(new PlayStoreService().add("bundle9coins", "$0.99", 990000, "USD")
				.add("noads.bundle.premium", "$1.99", 1990000, "USD"));

		assertEquals("$0.99", InAppPurchases.GetLocalePrice(9));
		assertEquals("$1.99", InAppPurchases.GetLocalePrice(22));
		assertEquals("", InAppPurchases.GetLocalePrice(11)); // not in the store
		assertEquals("", InAppPurchases.GetLocalePrice(99)); // no such item
		assertEquals(1.99, InAppPurchases.GetUSDPrice(22), 1e-9);
		assertEquals(0, InAppPurchases.GetUSDPrice(11), 0);
	}

	@Test
	public void otherCurrencyIsConvertedThroughTheRate() throws Exception {
		Launcher.rates.put("USD", 1.1);
		Launcher.rates.put("GBP", 0.88);
		Launcher.launch(new PlayStoreService().add("bundle9coins", "£0.88", 880000, "GBP"));

		assertEquals("£0.88", InAppPurchases.GetLocalePrice(9));
		// A price of 0.88 GBP is divided by the GBP rate of 0.88 and multiplied by the USD rate of
		// 1.1, which gives 1.1.
		assertEquals(1.1, InAppPurchases.GetUSDPrice(9), 1e-9);
	}

	@Test
	public void rateServiceWithoutTheCurrencyGivesZero() throws Exception {
		Launcher.rates.put("USD", 1.1);
		// JPY is removed so that the rate reply lacks it. The expected rate and USD price are then
		// 0, and no error is raised.
		Launcher.rates.remove("JPY");
		Launcher.launch(new PlayStoreService().add("bundle9coins", "¥150", 150000000, "JPY"));

		assertEquals(0, InAppPurchases.GetUSDPrice(9), 0);
		assertEquals(0, InAppPurchases.ConvertedRateToUSD, 0);
	}
}
