// Stand-in for the Play Store's billing service (not rebuilt): answers the details of the
// products it was given, as the service's JSON, for each SKU asked that it holds.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import android.os.Bundle;

public class PlayStoreService extends IInAppBillingService.Stub {

	private final Map<String, String> details = new HashMap<String, String>();

	public PlayStoreService add(String sku, String price, long priceMicros,
			String currency) {
		Map<String, Object> product = new HashMap<String, Object>();
		product.put("productId", sku);
		product.put("price", price);
		product.put("price_amount_micros", priceMicros);
		product.put("price_currency_code", currency);
		details.put(sku, new JSONObject(product).toString());
		return this;
	}

	/**
	 * Version, package and type are ignored here; the real service validates them.
	 */
	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName,
			String type, Bundle skusBundle) {
		ArrayList<String> list = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (details.containsKey(sku))
				list.add(details.get(sku));
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("DETAILS_LIST", list);
		return answer;
	}
}
