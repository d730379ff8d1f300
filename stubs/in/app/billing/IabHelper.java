// Stand-in for the in-app billing helper (Play Store billing, not rebuilt). It answers unpaid:
// setup succeeds, the purchase flow fails with -1005 (cancelled) and the inventory is empty.
// Only a test's own call marks a SKU as paid (markPaid) or sets the next failure (failNext).
package in.app.billing;

import android.app.Activity;
import android.content.Context;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Inventory inventory = new Inventory();
	private boolean setupDone;
	private int nextFailure;

	public IabHelper(Context context, String base64PublicKey) {
	}

	// the user paid for the SKU: it is owned until consumed
	public void markPaid(String sku) {
		inventory.purchases.put(sku, new Purchase(sku, "", System.currentTimeMillis()));
	}

	// the next purchase flow or inventory query fails with this response
	public void failNext(int response) {
		nextFailure = response;
	}

	private int takeFailure() {
		int response = nextFailure;
		nextFailure = 0;
		return response;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		setupDone = true;
		listener.onIabSetupFinished(new IabResult(0));
	}

	public boolean isSetupDone() {
		return setupDone;
	}

	/**
	 * There is no setup check here; the real helper throws IllegalStateException before setup.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		int response = takeFailure();
		if (response == 0 && inventory.getPurchase(sku) == null)
			response = -1005;
		Purchase purchase = null;
		if (response == 0) {
			purchase = new Purchase(sku, extraData, System.currentTimeMillis());
			inventory.purchases.put(sku, purchase);
		}
		listener.onIabPurchaseFinished(new IabResult(response), purchase);
	}

	public void flagEndAsync() {
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		int response = takeFailure();
		listener.onQueryInventoryFinished(new IabResult(response),
				response == 0 ? inventory : null);
	}

	/**
	 * Runs synchronously; the real helper consumes on a background thread.
	 */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		inventory.purchases.remove(purchase.getSku());
		if (listener != null)
			listener.onConsumeFinished(purchase, new IabResult(0));
	}
}
