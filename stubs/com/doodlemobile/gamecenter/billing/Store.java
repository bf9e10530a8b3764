// Stand-in for the billing service. No payment can be made here: every purchase answers unpaid,
// unless a test's own call to setPaid says otherwise. Each step is logged under the tag "Store".
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class Store {

	private static final String TAG = "Store";
	private static final int PURCHASE_REQUEST_CODE = 10001;
	private final Goods[] goods;
	private final Handler billingHandler;
	private Activity activity;
	private boolean paid;

	public Store(String publicKey, Goods[] goods) {
		this.goods = goods;
		billingHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				purchase(msg.what);
			}
		};
	}

	/** The what-code of a message sent here is the index of the goods to buy. */
	public Handler getBillingHandler() {
		return billingHandler;
	}

	public void onCreate(Activity activity) {
		this.activity = activity;
		Log.i(TAG, "created");
	}

	public void onDestroy() {
		activity = null;
		Log.i(TAG, "destroyed");
	}

	/** Only a test calls this. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** Tells whether the result belongs to the store's own purchase flow. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return requestCode == PURCHASE_REQUEST_CODE;
	}

	private void purchase(int index) {
		if (activity == null) {
			Log.i(TAG, "not set up, no purchase of goods " + index);
			return;
		}
		Goods item = goods[index];
		Log.i(TAG, item.sku + (paid ? " paid" : " unpaid"));
		if (paid) {
			item.onPurchaseSuccess();
		}
	}
}
