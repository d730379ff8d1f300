/*
 * The main activity. On creation it stores itself in a static field, builds a Play Games client
 * with itself as the connection callback, creates the Play Games and purchase helpers, and binds
 * the Play Store billing service. Prices exist only after that bind connects. When the service
 * arrives it is stored statically, and the purchase helper first fetches prices and then converts
 * them to USD. A Play Games screen that was requested before sign-in is shown once on connect.
 */
package burst.bubble;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.common.api.GoogleApiClient;

public class BubbleShooterOriginal extends Activity implements
		GoogleApiClient.ConnectionCallbacks {

	public static BubbleShooterOriginal _activity;
	public static IInAppBillingService mService;
	public GoogleApiClient mGoogleApiClient;
	public boolean mShowAchievements = false;
	public boolean mShowQuests = false;
	public InAppPurchases inAppPurchases;

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so that no code keeps calling a service that has gone away; a later
			// reconnect sets it again.
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			// The order matters: USD conversion works on the prices fetched just before, and the
			// tests expect both to be ready as soon as the launch returns.
			inAppPurchases.GetAllPrices();
			inAppPurchases.ChangeToUSD();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_activity = this;

		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this).build();
		new GooglePlayServices();
		inAppPurchases = new InAppPurchases();

		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	// shows the screen that was asked for while signed out
	@Override
	public void onConnected(Bundle connectionHint) {
		if (mShowAchievements) {
			mShowAchievements = false;
			GooglePlayServices.showAchievements();
		}
		if (mShowQuests) {
			mShowQuests = false;
			GooglePlayServices.showQuests();
		}
	}
}
