// Stand-in for the billing helper's purchase (Play Store billing, not rebuilt).
package in.app.billing;

public class Purchase {
	private final String sku;
	private final String developerPayload;
	private final long purchaseTime;

	public Purchase(String sku, String developerPayload, long purchaseTime) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.purchaseTime = purchaseTime;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}
}
