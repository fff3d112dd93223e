/*
 * Stand-in for the game core's shop item (the host game is outside code, not rebuilt here):
 * an amount of coins or crystals and its price label.
 */
package com.melverio.fortconquer;

public class ShopItem {
	private final int mAmount;
	private final String mPriceLabel;
	private final boolean mCrystal;

	public ShopItem(int amount, String priceLabel, boolean crystal, String extra) {
		mAmount = amount;
		mPriceLabel = priceLabel;
		mCrystal = crystal;
	}

	/** 数量 */
	public int a() {
		return mAmount;
	}

	/** 是否为水晶 */
	public boolean b() {
		return mCrystal;
	}

	public String getPriceLabel() {
		return mPriceLabel;
	}
}
