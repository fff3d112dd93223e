/*
 * Wraps a single SDK payment call and reports its outcome to a Handler. The caller sets the price
 * and shop item, then calls charge. charge returns true at once, whatever the payment outcome.
 * onSuccess posts what 1, onResult and onError post what 0, and onStart only logs.
 */
package com.melverio.uucun.fortconquer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melverio.fortconquer.ShopItem;
import com.dorbetro.single.sdk.pay.AppConnect;
import com.dorbetro.single.sdk.pay.FeeCallBack;
import com.dorbetro.single.sdk.pay.type.FeeType;

public class GamePayImpl {
	private final Context mContext;
	private final Handler mRetHandler;
	private int mPrice;
	private ShopItem mShopItem;

	public ShopItem getShopItem() {
		return mShopItem;
	}

	public void setShopItem(ShopItem mShopItem) {
		this.mShopItem = mShopItem;
	}

	public GamePayImpl(final Context context, final Handler retHandler) {
		mContext = context;
		mRetHandler = retHandler;
	}

	public void setPrice(final int price) {
		mPrice = price;
	}

	public boolean charge() {

   	 // mShopItem must be set first, because b() is called on it here. mPrice goes to the SDK
   	 // unchanged, in the hundredths that buyCallback computes.
   	 AppConnect.getInstance(mContext).pay("FortConquer", mShopItem.b() ?"水晶":"金币", mPrice , FeeType.FEE_TYPE_PROPS, "myNPlj", null, new FeeCallBack() {

		@Override
		public void onSuccess() {
			Message m = Message.obtain();
			m.what = 1;
			// sendMessage targets the message at mRetHandler, so the result is handled on that
			// handler's looper.
			mRetHandler.sendMessage(m);
			Log.i("DEBUG","Success!");
		}

		@Override
		public void onStart() {
			Log.i("DEBUG","Start!");
		}

		@Override
		public void onResult(int type, String reason) {
			Message m = Message.obtain();
			m.what = 0;
			mRetHandler.sendMessage(m);
			Log.i("DEBUG","onResult type:" + type + ",reason:"+reason);
		}

		@Override
		public void onError(int type, String reason) {
			Message m = Message.obtain();
			m.what = 0;
			mRetHandler.sendMessage(m);
			
			Log.i("DEBUG","onError type:" + type + ",reason:"+reason);
		}
	}, null);

		return true;

	}

}
