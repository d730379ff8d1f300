/*
 * Handles in-app billing and reports each outcome to native code through
 * callBackPurchaseSuccess(product, status). Product numbers map to store SKUs in items, and back
 * again in reverseItems; the constructor fills both maps and then starts billing setup. Buy
 * launches a purchase with a fixed payload. The finish listener checks that payload, consumes
 * everything except the no-ads item, appends the purchase to a log and sends analytics.
 * GetAllPrices fills the display and numeric price maps from the billing service, and ChangeToUSD
 * then builds USD prices, either directly or from a rate fetched in the background.
 */
package burst.bubble;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.ilyon.crosspromotion.CrossPromotion;

import in.app.billing.IabHelper;
import in.app.billing.IabResult;
import in.app.billing.Inventory;
import in.app.billing.Purchase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchases {

	/**
	 * Billing helper created in the constructor; Buy and RestorePurchases check it for null before
	 * use.
	 */
	public static IabHelper mHelper;
	/**
	 * Product number to SKU; together with reverseItems it must stay an exact inverse, because
	 * purchases arrive by SKU and are reported to native code by number.
	 */
	public static HashMap<Integer, String> items;
	public static HashMap<String, Integer> reverseItems;
	/**
	 * Localized price strings keyed by product number and filled by GetAllPrices; until then
	 * GetLocalePrice returns an empty string for every item.
	 */
	public static HashMap<Integer, String> prices;
	public static String productId = "";
	public static String currentCurrency = "USD";
	public static double price = 0;
	/**
	 * Replaced with a new map on every GetAllPrices call, so it is null before the first call.
	 */
	public static HashMap<String, Double> skuPrices; // will be the SKU & prices
														// in the currency of
														// user
	private static final int RC_REQUEST = 10001; // some arbitrary number
	/**
	 * Once true, later price queries no longer change current_currency.
	 */
	public static boolean has_currency = false;
	public static String current_currency = "";
	public static HashMap<String, Double> USDPrices; // will be the skuPrices in USD
	public static String base64EncodedPublicKey;
    /**
     * These static initializers read resources from the activity when the class is loaded, so the
     * activity must exist before any member of this class is touched.
     */
    public static String starter_pack_discount_id = BubbleShooterOriginal._activity.getResources().getString( R.string.starter_pack_discount_id );
    public static Integer starter_pack_coins_amount = BubbleShooterOriginal._activity.getResources().getInteger( R.integer.starter_pack_coins_amount );
    public static Integer starter_pack_discount_percentage = BubbleShooterOriginal._activity.getResources().getInteger( R.integer.starter_pack_discount_percentage );
    public static Integer starter_pack_timing = BubbleShooterOriginal._activity.getResources().getInteger( R.integer.starter_pack_timing );
    /**
     * Product number of the one item that is kept rather than consumed after a purchase or a
     * restore.
     */
    public static final Integer NO_ADS_ID = 22;
    /**
     * 1.0 for USD stores and 0.0 after a failed conversion; otherwise it is the rate computed in
     * onPostExecute.
     */
    public static Double ConvertedRateToUSD = 1.00; // conversion rate from the store currency to USD

	public InAppPurchases() {
        base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		
		// compute your public key and store it in base64EncodedPublicKey
		mHelper = new IabHelper(BubbleShooterOriginal._activity,
				base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(false);

		// Fills the SKU maps before setup starts, so they are ready by the time Buy or a restore
		// can look anything up.
		FillConstDict();
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
				}
			}
		});

	}

	// Purchase restoration
	public static void RestorePurchases() {

		BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Without a helper or with setup unfinished, nothing is queried and no
					// callback is sent.
					if ((mHelper != null) && mHelper.isSetupDone()){
						mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
							public void onQueryInventoryFinished(IabResult result, Inventory inv) {
								// A failed query sends status 1 with product 0 and a false restore
								// result.
								if (result.isFailure()) {
									Log.i("BENZI","WTF? 1");

									callBackPurchaseSuccess(0, 1);
									callBackRestorePurchases(false);
								} else {
									Boolean checkSuccess = false;
									// Each owned item is reported with status 4. Every item except
									// no-ads is consumed, so it can be bought again, while no-ads
									// stays owned and is reported again on each restore.
									for(String curr_item : items.values()) {
										Purchase curr_pur = inv.getPurchase(curr_item);
										if (curr_pur != null){
											if (reverseItems.get(inv.getPurchase(curr_item).getSku()) != NO_ADS_ID){
												mHelper.consumeAsync(inv.getPurchase(curr_item), null);
											}
                                            Log.i("BENZI","WTF? 2");
											callBackPurchaseSuccess(reverseItems.get(curr_item), 4);
											checkSuccess = true;
										}
									}
									// When nothing is owned, status 2 with product 0 is sent
									// before the restore result.
									if (!checkSuccess){
										Log.i("BENZI","WTF? 3");
										callBackPurchaseSuccess(0,2);
									}
									else {
										Log.i("Benzi", "WTF?");
									}
									callBackRestorePurchases(checkSuccess);
								}
							}
						});
					}
				}
				catch (Exception e) {
					// Exceptions while starting the query are only logged; native code gets no
					// callback in that case.
					Log.d("RestorePurchases", "exception on RestorePurchases");
				}
			}
		});
	}

	// A verification of the developer payload
	static boolean verifyDeveloperPayload(Purchase p) {
		// Accepts a purchase only when its payload equals the fixed string that Buy sends; a null
		// payload throws NullPointerException here.
		String payload = p.getDeveloperPayload();

		/*
		 * verify that the developer payload of the purchase is correct. It will
		 * be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return payload.equals("Z8khQdF7KxDr8jCJ");
	}

	// Native functions
	public static native void callBackPurchaseSuccess(int prod, int status);
	/**
	 * Receives whether the restore found at least one owned item.
	 */
	public static native void callBackRestorePurchases(boolean success );
	public static native void callBackPurchaseFailed();

	// Callback for when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Statuses sent: 2 for response -1005 or a payload mismatch, 1 for any other failure, and
		// 3 for a verified purchase of a known SKU. A SKU missing from items sends nothing. Every
		// callback is posted to the UI thread.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				if (result.getResponse() == -1005){
					BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
						public void run() {
                            Log.i("BENZI","WTF? 4");
							callBackPurchaseSuccess(0, 2);
						}
					});
				}
				else {
					BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
						public void run() {
                            Log.i("BENZI","WTF? 5");
							callBackPurchaseSuccess(0, 1);
							// Ends the helper's pending async operation so a later purchase flow
							// can start; this happens only on this failure path.
							mHelper.flagEndAsync();
						}
					});
				}
				return;
			}

			if (!verifyDeveloperPayload(purchase)) {
				BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
					public void run() {
                        Log.i("BENZI","WTF? 6");
						callBackPurchaseSuccess(0, 2);
					}
				});
				return;
			}

			if (items.containsValue(purchase.getSku())) {
				BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
					public void run() {
                        Log.i("BENZI","WTF? 7");
						callBackPurchaseSuccess(reverseItems.get(purchase
								.getSku()), 3);

						if (reverseItems.get(purchase.getSku()) != NO_ADS_ID) // the no-ads item is not consumable
							mHelper.consumeAsync(purchase, null);
                        // Appended after the consume call, so the log records verified purchases
                        // of known SKUs only.
                        AddItemToLog(reverseItems.get(purchase.getSku()),purchase.getPurchaseTime());
                        /*
                        GA log
                         */
                        try {
                            // Analytics is sent only when GetAllPrices has stored a numeric price
                            // for this SKU, using the store currency. If skuPrices is still null,
                            // the NullPointerException is caught below and nothing is sent.
                            if(skuPrices.get(purchase.getSku())!=null){
                                double value = skuPrices.get(purchase.getSku()).doubleValue();
                                Analytics.ecommerceTrans(purchase.getSku(),value,current_currency);
                                Analytics.ecommerceItem(purchase.getSku(),purchase.getSku(),"",value,1,current_currency);
                            }
                        }
                        catch (NullPointerException ex) {

                        }
					}
				});
			}
		}
	};

	/**
	 * Starts the store flow for the SKU mapped to item with the fixed payload; the outcome arrives
	 * later in mPurchaseFinishedListener. An IllegalStateException from the helper is swallowed,
	 * and no callback is sent for it.
	 */
	public static void Buy(final int item) {

		BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
			public void run() {
				String payload = "Z8khQdF7KxDr8jCJ";
				if (mHelper != null)
					try {
						CrossPromotion.nativeOpened();
						mHelper.launchPurchaseFlow(BubbleShooterOriginal._activity,
								items.get(item), RC_REQUEST,
								mPurchaseFinishedListener, payload);
					}catch (IllegalStateException e){

					}
			}
		});
	}

	/**
	 * Instance wrappers that forward to the native callbacks on the UI thread.
	 */
	public void CallBackPurchaseSuccess(final int prod, final int status) {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
			public void run() {
                Log.i("BENZI","WTF? 11");
				callBackPurchaseSuccess(prod, status);
			}
		});
	}

	public void CallBackPurchaseFailed() {
		BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
			public void run() {
				InAppPurchases.callBackPurchaseFailed();
			}
		});
	}

	/**
	 * Queries SKU details synchronously through the billing service (API version 3, type inapp),
	 * so the call blocks until the service answers. Each returned entry stores its localized
	 * string in prices and its numeric amount in skuPrices.
	 */
	public void GetAllPrices() {
		skuPrices = new HashMap<String, Double>();
		ArrayList<String> skuList = new ArrayList<String>();

        for (Integer i : items.keySet()) {
            skuList.add(items.get(i));
        }

		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		try {
			Bundle skuDetails = BubbleShooterOriginal.mService.getSkuDetails(3,
					BubbleShooterOriginal._activity.getPackageName(), "inapp",
					querySkus);
			int response = skuDetails.getInt("RESPONSE_CODE");
			// A non-zero response code leaves skuPrices empty and prices unchanged.
			if (response == 0) {
				ArrayList<String> responseList = skuDetails
						.getStringArrayList("DETAILS_LIST");
				for (String thisResponse : responseList) {
					try {
						JSONObject object = new JSONObject(thisResponse);
						String productId = object.getString("productId");
						String price = object.getString("price");
                        Log.i("price " + price + " productId " + productId , "priceCheck");
						// Keyed by product number; a returned SKU that is missing from
						// reverseItems is stored under a null key.
						prices.put(reverseItems.get(productId), price);
                        // Micros are divided by one million, e.g. 990000 micros gives 0.99.
                        double price_d = (double)Long.parseLong (object.getString("price_amount_micros")) / 1000000;
                        skuPrices.put( productId, price_d );
                        // Get current currency
						if(has_currency==false){
							current_currency = object.getString("price_currency_code");
							has_currency = true; // We know what is the currency of this market, is always the same
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static String GetLocalePrice(int item) {
		if (prices.containsKey(item))
			return prices.get(item);
		return "";
	}

	/**
	 * Both maps must be edited together. Product 17 uses the SKU read from resources, so a changed
	 * resource is picked up without changing this code.
	 */
	private void FillConstDict() {
		items = new HashMap<Integer, String>();
		
		items.put(NO_ADS_ID, "noads.bundle.premium");
		items.put( 9, "bundle9coins" );
		items.put( 10, "bundle30coins" );
		items.put( 11, "bundle95coins" );
		items.put( 12, "bundle200coins" );
		items.put( 13, "bundle630coins" );
		items.put( 17, starter_pack_discount_id );
        items.put( 23, "bundle1500coins" );

		reverseItems = new HashMap<String, Integer>();
		reverseItems.put("noads.bundle.premium", NO_ADS_ID);
		reverseItems.put("bundle9coins",9);
        reverseItems.put("bundle30coins",10);
        reverseItems.put("bundle95coins",11);
        reverseItems.put("bundle200coins",12);
        reverseItems.put("bundle630coins",13);
        reverseItems.put( starter_pack_discount_id, 17 );
        reverseItems.put( "bundle1500coins", 23 );

		prices = new HashMap<Integer, String>();
	}

    // return starter_pack_coins_amount
    public static int GetStPackCoinsAmount(){
        return starter_pack_coins_amount;
    }

    // return starter_pack_discount_percentage
    public static int GetStPackPercentage(){
        return starter_pack_discount_percentage;
    }

    // return starter_pack_timing
    public static int GetStPackTiming(){
        return starter_pack_timing;
    }

    /**
     * Writes Item_Id_n and Purchase_Time_n, where n is the current count, then increments
     * Items_count; e.g. the third purchase writes index 2 and sets the count to 3.
     */
    public static void AddItemToLog (Integer Item_Id,long PurchaseTime){
        Log.i("Benzi", "AddItemToLog item_id:" + Item_Id + " PurchaseTime:" + PurchaseTime);
        SharedPreferences sharedPref = BubbleShooterOriginal._activity.getSharedPreferences("Purchases_Log", Context.MODE_PRIVATE);
        int items_count = sharedPref.getInt("Items_count", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("Item_Id_"+items_count,Item_Id);
        editor.putLong("Purchase_Time_"+items_count, PurchaseTime);
        editor.putInt("Items_count", items_count+1);
        editor.commit();
    }

    /**
     * Entries whose product number reads as 0 are skipped when logging.
     */
    public static void ShowItemsLog(){
        SharedPreferences sharedPref = BubbleShooterOriginal._activity.getSharedPreferences("Purchases_Log", Context.MODE_PRIVATE);
        int items_count = sharedPref.getInt("Items_count", 0);
        Log.i("Benzi", "ShowItemsLog items_count:" + items_count);
        for (int i=0;i<items_count;i++){
            int item_id = sharedPref.getInt("Item_Id_" + i, 0);
            if (item_id != 0) {
                long purchase_time = sharedPref.getLong("Purchase_Time_" + i, 0);
                Log.i("Benzi", "ShowItemsLog item_id_" + i + ":" + item_id + " PurchaseTime_" + i + ":" + purchase_time);
            }
        }
    }

    /**
     * Returns 0.0 when USDPrices is null or empty, or when it has no entry for the item's SKU. A
     * null map or a missing entry throws into the catch, and an empty map fails the size check.
     * Before the background conversion finishes, the map is still empty.
     */
    public static double GetUSDPrice (int coin_id){
        try {
            Log.i("Benzi", "GetUSDPrice coin_id:" + coin_id + " USDPrices.size():" + USDPrices.size());
            if (USDPrices.size() > 0) {
                double value = USDPrices.get(items.get(coin_id)).doubleValue();
                Log.i("Benzi", "GetUSDPrice value" + value);
                return value;
            }
        }
        catch(Exception ex){

        }
        return 0.00;
    }

    /**
     * Needs GetAllPrices first, for current_currency and skuPrices. A USD store copies its prices
     * with rate 1.0. For any other currency the new map stays empty until the background task
     * fills it.
     */
    public void ChangeToUSD(){
        // If is the default currency: USD then put the values of skuPrices to USDPrices
        USDPrices = new HashMap<String, Double>();

        try {
            if (current_currency.equals("USD")) {
                ConvertedRateToUSD = 1.00;
                Double res;
                for (String item : skuPrices.keySet()){
                    Log.i("Benzi","ChangeToUSD item : " + item + " skuPrices: " + skuPrices );
                    Log.i("Benzi","ChangeToUSD skuPrices.get(item) : " + String.valueOf(skuPrices.get(item)));
                    res = ConvertedRateToUSD * skuPrices.get(item).doubleValue();
                    Log.i("Benzi","ChangeToUSD res : " + res);
                    USDPrices.put(item,res);
                    Log.i("Benzi","ChangeToUSD USDPrices : " + USDPrices);
                }
            }

            // Else we will change other currencies to USD
            else {
                // Fetches the rate off the UI thread; onPostExecute fills USDPrices later on the
                // UI thread.
                new LongOperation().execute("");
            }
        }
        catch (Exception ex){
            // Any failure here, such as skuPrices being null, sets the rate to 0.0.
            ConvertedRateToUSD = 0.00;
        }
    }

    public class LongOperation  extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Takes only the first line of the response as the JSON body. On any error it returns
            // the string 0.0, which fails JSON parsing in onPostExecute and sets the rate to 0.0.
            String result="";

            try {
                Log.i("Benzi", "ChangeToUSD before url" + result);
                URL url = new URL(
                        "http://api.fixer.io/latest?symbols=USD,"+current_currency);
                Log.i("Benzi", "ChangeToUSD after url" + url);
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        url.openStream()));
                Log.i("Benzi","ChangeToUSD after reader" + in);
                result = in.readLine();
                Log.i("Benzi", "ChangeToUSD after result " + result);
                in.close();
                return result;
            } catch (MalformedURLException mue) {
                Log.i("ChangeToUSD", "throw MalformedURLException :" + mue.toString());
            } catch (IOException ioe) {
                Log.i("ChangeToUSD", "throw IOException :" + ioe.toString());
            } catch (Exception e) {
                Log.i("ChangeToUSD", "throw Exception :" + e.toString());
            }
            Log.i("Benzi","ChangeToUSD result" + result);
            return "0.0";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("Benzi", "ChangeToUSD result : "+result);
            JSONObject response;
            try {
                response = new JSONObject(result);
                Log.i("Benzi","ChangeToUSD response : " + response);
                String obj_str = response.get("rates").toString();
                Log.i("Benzi", "ChangeToUSD obj_str : " + obj_str );
                JSONObject rates = new JSONObject(obj_str);
                Log.i("Benzi","ChangeToUSD rates : " + rates);
                // A rate parsed as a number type other than Double throws ClassCastException,
                // which the general catch turns into rate 0.0.
                Double doub_usd = (Double) rates.get("USD");
                Log.i("Benzi", "ChangeToUSD doub_usd : " + doub_usd);
                Double doub_curr = (Double) rates.get(current_currency);
                Log.i("Benzi","ChangeToUSD doub_curr : " + doub_curr);
                // Both rates share one base, so this ratio gives USD per unit of the store
                // currency. E.g. USD 1.2 and store currency 0.9 give about 1.333, so a price of
                // 4.50 becomes 6.00.
                ConvertedRateToUSD = doub_usd / doub_curr;
                Log.i("Benzi","ChangeToUSD ConvertedRateToUSD : " + ConvertedRateToUSD);
                Double res;
                for (String item : skuPrices.keySet()){
                    Log.i("Benzi","ChangeToUSD item : " + item + " skuPrices: " + skuPrices );
                    Log.i("Benzi","ChangeToUSD skuPrices.get(item) : " + String.valueOf(skuPrices.get(item)));
                    res = ConvertedRateToUSD * skuPrices.get(item).doubleValue();
                    Log.i("Benzi","ChangeToUSD res : " + res);
                    USDPrices.put(item,res);
                    Log.i("Benzi","ChangeToUSD USDPrices : " + USDPrices);
                }

            } catch (JSONException e) {
                ConvertedRateToUSD = 0.00;
            }
            catch (Exception e) {
                ConvertedRateToUSD = 0.00;
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

}
