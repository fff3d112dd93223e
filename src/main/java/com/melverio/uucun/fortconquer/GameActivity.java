/*
 * Sets up a six-item shop and sends each purchase through a confirm dialog to a payment SDK.
 * onBuyClicked posts MESSAGE_BUY to RetHandle, which shows the dialog. Confirming calls
 * buyCallback, which stores the item on the handler and starts GamePayImpl.charge. The charge
 * outcome returns to the same handler as what 1 or 0, and only 1 with type 0 reaches storeBuyCoin.
 * onCreate must run before any buy, because it creates the handler and the payer.
 */
package com.melverio.uucun.fortconquer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melverio.fortconquer.FortConquerActivity;
import com.melverio.fortconquer.ShopItem;
import com.dorbetro.single.sdk.pay.AppConnect;
import com.skymobi.uucun.fortconquer1.R;

import java.io.IOException;
import java.io.InputStream;

public class GameActivity extends FortConquerActivity {



	public static final int MESSAGE_BUY = 100;

	/**
	 * Built in onCreate and handed out by getShopItems; the first three entries pass false as the
	 * third argument and the last three pass true.
	 */
	private ShopItem [] mItems;
	public static final String SHOW_DISCOUNT_PIC_TIME = "discount.showTime";
	
	static {
		// Runs once when the class loads, so the inherited PACKAGE_NAME is set before any instance
		// exists.
		PACKAGE_NAME = "com.skymobi.uucun.fortconquer1";
	}
	
	 //获取版本号 
    private  int getVersion(Context context) {   
    	
        PackageInfo packInfo;
		try {
			packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A failed lookup returns -1, so callers can tell it apart from a real version code.
			return -1;
		}  
        return packInfo.versionCode;  
    }  
	
	 /**
	  * Returns the whole "channel" asset decoded as UTF-8, or the given default when the asset is
	  * empty or cannot be opened; try-with-resources closes the stream on every path.
	  */
	 private static String getChannelId(Context context, String channel) {
		    try (InputStream is = context.getAssets().open("channel")) {
		      if (is.available() == 0) {
		        return channel;
		      } else {
		        byte[] b = new byte[is.available()];
		        is.read(b);
		        channel = new String(b, "utf-8");
		        return channel;
		      }
		    } catch (IOException e) {
		      return channel;
		    }
		  }
	
	private String getOrderId(final Context context) {
		return "qqconquer" + "_" + System.currentTimeMillis();
	}
	
	private String getOrderInfo(final Context context){
		return "需要支付N.NN元。";
	}
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Both objects must exist before onBuyClicked or buyCallback run, since those methods
		// dereference them.
		mRetH = new RetHandle();
		mGp = new GamePayImpl(GameActivity.this, mRetH);

		mItems = new ShopItem[6];
		mItems[0] = new ShopItem(1000, "¥ 4.00", false,"");
		mItems[1] = new ShopItem(2500, "¥ 6.00", false,"");
		mItems[2] = new ShopItem(8000, "¥ 10.00", false,"");
		
		mItems[3] = new ShopItem(50, "¥ 4.00", true,"");
		mItems[4] = new ShopItem(125, "¥ 6.00", true,"");
		mItems[5] = new ShopItem(300, "¥ 10.00", true,"");
		
		
		// Overwritten here so that onResume later passes the asset-based channel to the SDK.
		ConstParams.CHANNELID = getChannelId(this, ConstParams.CHANNELID);
		
	}

	
	

	@Override
	public void openRateScreen() {
		super.openRateScreen();
	}

	@Override
	protected void initPurchase() {

	}
	

	@Override
	public void checkPurchaseSupportted() {

	}

	@Override
	public ShopItem[] getShopItems() {
		return mItems;
	}

	@Override
	public boolean isInDiscountTime() {
		return false;
	}

	@Override
	public boolean shouldShowDiscountPost() {
			return false;
	}

	@Override
	public void notidyDiscountPostShow() {
		
	}
	
	
	@Override
	public void openMoreGameScreen() {
		super.openMoreGameScreen();
	}
	
	@Override
	public void openMoreGameInterval() {
		super.openMoreGameInterval();
	}
	
	@Override
	public void onBuyClicked(ShopItem item){
		// Posting through the handler shows the dialog from the handler's looper rather than
		// directly inside the click path.
		Message msg = mRetH.obtainMessage();
		msg.what = MESSAGE_BUY;
		msg.obj = item;
		mRetH.sendMessage(msg);
		
	}
	
	private RetHandle mRetH;
	private GamePayImpl mGp;
	
	private void showSecondSureDialog(final ShopItem item){

		  String typeInfo = "";
		  
		  if(item.b()){
			  typeInfo = "水晶";
		  }else{
			  typeInfo = "金币";
		  }
		  
		  String amount = String.valueOf(item.a()); 
		
		  
		  String priceInfo = item.getPriceLabel();
		  
		  // substring(2) drops the two-character "¥ " prefix, so "¥ 10.00" parses to 10.0 and the
		  // message shows "10".
		  float price = Float.parseFloat(priceInfo.substring(2));
		  String content =getResources().getString(R.string.second_buy_content, String.valueOf((int)price),typeInfo,amount);
		  
		  AlertDialog.Builder abuilder=new AlertDialog.Builder(this);
		  abuilder.setTitle(R.string.second_buy_title).setMessage(content)
				  .setPositiveButton(R.string.second_cancel_btn, null)
				  .setNegativeButton(R.string.second_buy_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 buyCallback(item);
					}
				});
		  abuilder.show();	
		
		
	}
	
	private class RetHandle extends Handler{
		/**
		 * Set by buyCallback before charge starts, then read when the success message arrives.
		 */
		private ShopItem mShopItem;
		private int type;
		@Override
		public void dispatchMessage(final Message msg) {
			// what 1 comes from onSuccess; what 0 from the failure callbacks matches no branch and
			// is dropped.
			if (msg.what == 1) {
				switch (type) {
				case 0:
					storeBuyCoin(mShopItem);
					break;
				default:
					break;
				}
			} else if(msg.what == MESSAGE_BUY){
				showSecondSureDialog((ShopItem)msg.obj);
			}
		}
	}
	
	private void buyCallback(ShopItem item){

		 // price is truncated to whole units before converting to cents
		 int price = (int) Float.parseFloat(item.getPriceLabel()
                 .substring(2)) * 100;
         // The handler state is written before charge because the SDK callback can arrive later
         // and reads it.
         mRetH.mShopItem = item;
         mRetH.type = 0;
         mGp.setPrice(price);
         mGp.setShopItem(item);
         mGp.charge();
		
	}

	@Override
	public int getDiscountRate() {
		return 0;
	}
	
    @Override
	protected void onResume() {
		super.onResume();

		// The SDK is initialised on every resume with the channel id resolved in onCreate.
		AppConnect.getInstance(this).initSdk("YOUR_APP_KEY", ConstParams.CHANNELID);


	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AppConnect.getInstance(this).finalize();
	}

}
