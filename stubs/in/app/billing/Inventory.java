// Stand-in for the billing helper's inventory (Play Store billing, not rebuilt): the owned purchases by SKU.
package in.app.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
