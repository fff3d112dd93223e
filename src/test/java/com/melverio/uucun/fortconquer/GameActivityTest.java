/*
 * Drives GameActivity under Robolectric by launching it through the package's launch intent and
 * then finding the shop by position inside the content root: child 0 is the balance text and every
 * later child is an item button. A purchase is traced in four steps: click a button, idle the main
 * looper so the confirmation dialog appears, click a dialog button, then read what AppConnect
 * logged under its tag. Whether payments go through is static state shared by all tests, so unpaid
 * turns it off again after each one.
 */
package com.melverio.uucun.fortconquer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetro.single.sdk.pay.AppConnect;
import com.melverio.fortconquer.ShopItem;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private ActivityController<GameActivity> mController;
	private GameActivity mActivity;
	private ViewGroup mScreen;

	@Before
	public void startFromLauncher() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.skymobi.uucun.fortconquer1");
		// setup() runs create, start, post-create and resume, so the screen built in onPostCreate
		// already exists when mScreen is read.
		mController = Robolectric.buildActivity(GameActivity.class, launch).setup();
		mActivity = mController.get();
		mScreen = (ViewGroup) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@After
	public void unpaid() {
		AppConnect.setPaysForTest(false);
	}

	private Button button(String text) {
		// Starts at 1 to skip the balance view, and casts every later child to Button, so a
		// non-button child would throw ClassCastException instead of failing the lookup.
		for (int i = 1; i < mScreen.getChildCount(); i++) {
			Button button = (Button) mScreen.getChildAt(i);
			if (button.getText().toString().equals(text)) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private String balance() {
		return ((TextView) mScreen.getChildAt(0)).getText().toString();
	}

	/** Clicks a shop button and returns the confirmation dialog it shows. */
	private AlertDialog confirm(String item) {
		button(item).performClick();
		// Idling runs the work the click posted before the latest dialog is fetched; without it
		// the previous dialog could be returned.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String payLog() {
		StringBuilder log = new StringBuilder();
		// Only entries logged since the last ShadowLog.clear() appear, which is why the tests
		// clear the log before each purchase they check.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppConnect")) {
			log.append(item.msg).append('\n');
		}
		return log.toString();
	}

	@Test
	public void startShowsTheSixShopItems() {
		assertEquals(7, mScreen.getChildCount());
		String[] items = {"1000 金币 ¥ 4.00", "2500 金币 ¥ 6.00", "8000 金币 ¥ 10.00",
				"50 水晶 ¥ 4.00", "125 水晶 ¥ 6.00", "300 水晶 ¥ 10.00"};
		for (String item : items) {
			button(item);
		}
		assertEquals("金币: 0  水晶: 0", balance());
	}

	@Test
	public void buyChargesCentsAndCreditsOnlyWhenPaid() {
		AppConnect.setPaysForTest(true);
		ShadowLog.clear();
		AlertDialog dialog = confirm("1000 金币 ¥ 4.00");
		assertEquals("购买确认", shadowOf(dialog).getTitle().toString());
		assertEquals("需要支付4元，购买1000金币，确定购买吗？", shadowOf(dialog).getMessage().toString());
		// In this dialog the negative button confirms the purchase and the positive button cancels
		// it, as the last step of this test shows.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		// The price reaches pay in cents: ¥ 4.00 becomes 400.
		assertEquals("pay FortConquer 金币 400 cents\n", payLog());
		assertEquals("金币: 1000  水晶: 0", balance());

		dialog = confirm("125 水晶 ¥ 6.00");
		assertEquals("需要支付6元，购买125水晶，确定购买吗？", shadowOf(dialog).getMessage().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("金币: 1000  水晶: 125", balance());

		// the stand-in left unpaid refuses: nothing is credited
		AppConnect.setPaysForTest(false);
		ShadowLog.clear();
		click(confirm("8000 金币 ¥ 10.00"), AlertDialog.BUTTON_NEGATIVE);
		// pay is still called with ¥ 10.00 as 1000 cents, but the refused result leaves the
		// balance unchanged.
		assertEquals("pay FortConquer 金币 1000 cents\n", payLog());
		assertEquals("金币: 1000  水晶: 125", balance());

		// the dialog's cancel button charges nothing
		ShadowLog.clear();
		click(confirm("50 水晶 ¥ 4.00"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("", payLog());
	}

	@Test
	public void channelIdOpensThePaySessionUntilDestroy() {
		// the shipped channel asset is empty: the default channel id stays
		assertEquals("default", ConstParams.CHANNELID);
		assertEquals("initSdk appKey=YOUR_APP_KEY channel=default\n", payLog());
		// reading the channel asset closes it again
		AssetManager assets = mActivity.getAssets();
		// mNumRefs counts the AssetManager's open references, so an equal count after the
		// reflective call shows that getChannelId released the asset it opened.
		int refs = ReflectionHelpers.getField(assets, "mNumRefs");
		ReflectionHelpers.callStaticMethod(GameActivity.class, "getChannelId",
				ClassParameter.from(Context.class, mActivity), ClassParameter.from(String.class, "default"));
		assertEquals(refs, (int) ReflectionHelpers.getField(assets, "mNumRefs"));

		// The logs read initSdk, then finalize on destroy, then pay, so the charge goes out after
		// the session closed and is answered with an error instead of a result.
		mController.pause().stop().destroy();
		GamePayImpl pay = new GamePayImpl(mActivity, new Handler(Looper.getMainLooper()));
		pay.setShopItem(new ShopItem(1000, "¥ 4.00", false, ""));
		pay.charge();
		assertEquals("initSdk appKey=YOUR_APP_KEY channel=default\nfinalize\npay FortConquer 金币 0 cents\n", payLog());
		List<ShadowLog.LogItem> debug = ShadowLog.getLogsForTag("DEBUG");
		// Only the newest DEBUG entry is checked, because earlier entries may come from setup.
		assertEquals("onError type:-1,reason:no session", debug.get(debug.size() - 1).msg);
	}

	@Test
	public void rateScreenOpensTheStorePageOfThisPackage() {
		mActivity.openRateScreen();
		Intent store = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The id checked here is the package that was used for the launch intent.
		assertEquals("market://details?id=com.skymobi.uucun.fortconquer1", store.getDataString());
	}
}
