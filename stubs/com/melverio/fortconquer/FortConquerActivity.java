/*
 * Stand-in for the game core's activity (the host game is outside code, not rebuilt here).
 * A plain screen: the coin and crystal balance and one button per shop item, whose click
 * calls onBuyClicked. storeBuyCoin credits an item; the rate and more-games hooks open the
 * store page of PACKAGE_NAME. No game and no discount post.
 */
package com.melverio.fortconquer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class FortConquerActivity extends Activity {
	public static String PACKAGE_NAME;

	private int mCoins;
	private int mCrystals;
	private TextView mBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPurchase();
		checkPurchaseSupportted();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// the subclass sets its shop items after super.onCreate, so the screen is made here
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mBalance = new TextView(this);
		layout.addView(mBalance);
		showBalance();
		for (final ShopItem item : getShopItems()) {
			Button button = new Button(this);
			button.setText(item.a() + (item.b() ? " 水晶 " : " 金币 ") + item.getPriceLabel());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBuyClicked(item);
				}
			});
			layout.addView(button);
		}
		setContentView(layout);
	}

	private void showBalance() {
		mBalance.setText("金币: " + mCoins + "  水晶: " + mCrystals);
	}

	public void storeBuyCoin(ShopItem item) {
		if (item.b()) {
			mCrystals += item.a();
		} else {
			mCoins += item.a();
		}
		showBalance();
	}

	private void openStore() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
	}

	public void openRateScreen() {
		openStore();
	}

	public void openMoreGameScreen() {
		openStore();
	}

	public void openMoreGameInterval() {
		openStore();
	}

	protected abstract void initPurchase();

	public abstract void checkPurchaseSupportted();

	public abstract ShopItem[] getShopItems();

	public abstract boolean isInDiscountTime();

	public abstract boolean shouldShowDiscountPost();

	public abstract void notidyDiscountPostShow();

	public abstract void onBuyClicked(ShopItem item);

	public abstract int getDiscountRate();
}
