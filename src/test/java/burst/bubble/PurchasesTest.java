/*
 * Drives buying and restoring through InAppPurchases. The billing helper answers as unpaid unless
 * markPaid or failNext is called. Results are read from three places: the calls the native game
 * receives, the purchase log in preferences, and the analytics hits. The expected statuses of
 * callBackPurchaseSuccess map as follows: 1 is a failure and 2 is a cancel or refused payload,
 * both with product 0; 3 is a completed buy and 4 is an item found owned during a restore.
 */
package burst.bubble;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.PlayStoreService;

import in.app.billing.IabResult;
import in.app.billing.Purchase;
import nativegame.NativeGame;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

	private BubbleShooterOriginal activity;

	@Before
	public void start() throws Exception {
		// Every test starts with only bundle9coins priced, at $0.99 USD.
		activity = Launcher.launch(new PlayStoreService().add("bundle9coins", "$0.99", 990000, "USD"));
	}

	@Test
	public void buyUnpaidIsCancelled() {
		// The item is not marked paid, so the flow answers -1005 and the game gets product 0 with
		// status 2.
		InAppPurchases.Buy(9);
		assertEquals(asList("callBackPurchaseSuccess(0,2)"), NativeGame.calls);
	}

	@Test
	public void buyWithAnotherFailure() {
		// Response 6 is a failure other than a cancel, and it is reported as status 1.
		InAppPurchases.mHelper.failNext(6);
		InAppPurchases.Buy(9);
		assertEquals(asList("callBackPurchaseSuccess(0,1)"), NativeGame.calls);
	}

	@Test
	public void buyWithAWrongPayloadIsRefused() {
		// Calls the listener directly with a success but a payload the purchase did not send. The
		// purchase is then refused in the same way as a cancel.
		InAppPurchases.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0),
				new Purchase("bundle9coins", "another payload", 1));
		assertEquals(asList("callBackPurchaseSuccess(0,2)"), NativeGame.calls);
	}

	@Test
	public void buyPaidIsConsumedLoggedAndSent() {
		// Coins that were paid for are bought with status 3 and then consumed. The restore that
		// follows finds nothing, so it reports status 2 and then false.
		InAppPurchases.mHelper.markPaid("bundle9coins");
		InAppPurchases.Buy(9);
		InAppPurchases.RestorePurchases(); // consumed: nothing left

		assertEquals(asList("callBackPurchaseSuccess(9,3)", "callBackPurchaseSuccess(0,2)",
				"callBackRestorePurchases(false)"), NativeGame.calls);
		SharedPreferences log = activity.getSharedPreferences("Purchases_Log", Context.MODE_PRIVATE);
		assertEquals(1, log.getInt("Items_count", 0));
		assertEquals(9, log.getInt("Item_Id_0", 0));
		List<Map<String, String>> sent = Analytics.tracker.sent;
		// The purchase sends two hits in this order: the transaction first, then its item.
		Map<String, String> transaction = sent.get(sent.size() - 2), item = sent.get(sent.size() - 1);
		assertEquals("bundle9coins", transaction.get("transactionId"));
		assertEquals("0.99", transaction.get("revenue"));
		assertEquals("USD", transaction.get("currency"));
		assertEquals("bundle9coins", item.get("name"));
		assertEquals("1", item.get("quantity"));
	}

	@Test
	public void noAdsPaidIsKept() {
		// Id 22 is no-ads and is kept rather than consumed, so the restore still finds it and
		// reports true.
		InAppPurchases.mHelper.markPaid("noads.bundle.premium");
		InAppPurchases.Buy(22);
		InAppPurchases.RestorePurchases();

		assertEquals(asList("callBackPurchaseSuccess(22,3)", "callBackPurchaseSuccess(22,4)",
				"callBackRestorePurchases(true)"), NativeGame.calls);
	}

	@Test
	public void restoreWithNothingOwned() {
		InAppPurchases.RestorePurchases();
		assertEquals(asList("callBackPurchaseSuccess(0,2)", "callBackRestorePurchases(false)"), NativeGame.calls);
	}

	@Test
	public void restoreWhenTheQueryFails() {
		InAppPurchases.mHelper.failNext(6);
		InAppPurchases.RestorePurchases();
		assertEquals(asList("callBackPurchaseSuccess(0,1)", "callBackRestorePurchases(false)"), NativeGame.calls);
	}

	@Test
	public void restoreOwnedConsumesAllButNoAds() {
		// Both items are owned. The restore consumes the coins but keeps no-ads, so a second
		// restore finds only id 22. containsAll is used because the inventory is a HashMap, which
		// gives no fixed order.
		InAppPurchases.mHelper.markPaid("noads.bundle.premium");
		InAppPurchases.mHelper.markPaid("bundle9coins");
		InAppPurchases.RestorePurchases();
		assertTrue(NativeGame.calls.containsAll(asList("callBackPurchaseSuccess(22,4)", "callBackPurchaseSuccess(9,4)")));
		assertEquals(3, NativeGame.calls.size());
		assertEquals("callBackRestorePurchases(true)", NativeGame.calls.get(2));

		NativeGame.calls.clear();
		InAppPurchases.RestorePurchases();
		assertEquals(asList("callBackPurchaseSuccess(22,4)", "callBackRestorePurchases(true)"), NativeGame.calls);
	}

	@Test
	public void reportToTheGame() {
		activity.inAppPurchases.CallBackPurchaseSuccess(10, 3);
		activity.inAppPurchases.CallBackPurchaseFailed();
		assertEquals(asList("callBackPurchaseSuccess(10,3)", "callBackPurchaseFailed()"), NativeGame.calls);
	}

	@Test
	public void logListsEachPurchase() {
		// Entries are numbered from 0 in the order they are added, and each keeps the time passed
		// in. Only messages that start with ShowItemsLog are compared, because other log messages
		// share the tag.
		InAppPurchases.AddItemToLog(9, 1000L);
		InAppPurchases.AddItemToLog(10, 2000L);
		InAppPurchases.ShowItemsLog();

		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Benzi"))
			if (item.msg.startsWith("ShowItemsLog"))
				lines.add(item.msg);
		assertEquals(asList("ShowItemsLog items_count:2", "ShowItemsLog item_id_0:9 PurchaseTime_0:1000",
				"ShowItemsLog item_id_1:10 PurchaseTime_1:2000"), lines);
	}
}
