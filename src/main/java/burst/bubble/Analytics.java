/*
 * Builds e-commerce analytics hits as string maps and sends each through one shared static
 * tracker; ecommerceTrans sends a transaction hit and ecommerceItem an item hit that carries the
 * same transactionId, so an item can be tied to its transaction.
 */
package burst.bubble;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.analytics.Tracker;

// E-commerce hits for the analytics SDK
public class Analytics {

	static Tracker tracker = new Tracker();

	public static void ecommerceTrans(String transactionId, double revenue,
			String currency) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("type", "transaction");
		hit.put("transactionId", transactionId);
		// Numbers become text through String.valueOf, so a revenue of 0.99 is sent as "0.99" and a
		// quantity of 1 as "1".
		hit.put("revenue", String.valueOf(revenue));
		hit.put("currency", currency);
		tracker.send(hit);
	}

	public static void ecommerceItem(String transactionId, String name,
			String category, double price, int quantity, String currency) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("type", "item");
		hit.put("transactionId", transactionId);
		hit.put("name", name);
		hit.put("category", category);
		hit.put("price", String.valueOf(price));
		hit.put("quantity", String.valueOf(quantity));
		hit.put("currency", currency);
		tracker.send(hit);
	}
}
