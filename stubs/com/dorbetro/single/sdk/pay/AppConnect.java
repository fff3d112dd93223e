/*
 * Stand-in for the pay SDK's entry point (a billing service, not rebuilt here). It charges
 * nobody: a payment is refused as unpaid unless a test's own call to setPaysForTest(true)
 * lets it succeed, and it is answered with an error while no session is open.
 * Every call is logged under the tag "AppConnect".
 */
package com.dorbetro.single.sdk.pay;

import android.content.Context;
import android.util.Log;

import com.dorbetro.single.sdk.pay.type.FeeType;

public class AppConnect {
	private static final String TAG = "AppConnect";
	private static final int RESULT_UNPAID = 1;
	private static final int ERROR_NO_SESSION = -1;

	private static AppConnect sInstance;
	private static boolean sPays;

	private boolean mSessionOpen;

	public static synchronized AppConnect getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppConnect();
		}
		return sInstance;
	}

	/** For tests only: whether payments go through. Unpaid by default. */
	public static void setPaysForTest(boolean pays) {
		sPays = pays;
	}

	public void initSdk(String appKey, String channelId) {
		mSessionOpen = true;
		Log.i(TAG, "initSdk appKey=" + appKey + " channel=" + channelId);
	}

	public void pay(String game, String item, int price, FeeType type, String code, String orderId,
			FeeCallBack callBack, String extra) {
		Log.i(TAG, "pay " + game + " " + item + " " + price + " cents");
		callBack.onStart();
		if (!mSessionOpen) {
			callBack.onError(ERROR_NO_SESSION, "no session");
		} else if (!sPays) {
			callBack.onResult(RESULT_UNPAID, "unpaid");
		} else {
			callBack.onSuccess();
		}
	}

	@Override
	public void finalize() {
		mSessionOpen = false;
		Log.i(TAG, "finalize");
	}
}
