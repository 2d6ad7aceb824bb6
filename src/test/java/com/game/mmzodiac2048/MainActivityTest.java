/*
 * Runs MainActivity under Robolectric and checks its start-up and its paid-time flow. Each test
 * builds the activity and idles the main looper so that the purchase service's posted answers
 * arrive. It then calls the page's JavaScript interface and reads back the URL the WebView last
 * loaded. Tests that need a chosen answer put AnsweringPurchase into the static
 * MainActivity.purchase field before ordering.
 */
package com.game.mmzodiac2048;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.Window;

import java.time.Duration;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/** Test code alone: a purchase service that counts orders and answers each, later, with the given status. */
	static class AnsweringPurchase extends Purchase
	{
		/**
		 * Status handed to every order's listener; the tests use 1001 as a paid answer.
		 */
		final int status;
		/**
		 * Counted as soon as order is called, so a test can tell that a repeated addTime never
		 * reached the service.
		 */
		int orders;

		AnsweringPurchase(int status)
		{
			this.status = status;
		}

		@Override
		public void order(Context context, String payCode, int count, final OnPurchaseListener listener)
		{
			orders++;
			// Posting keeps the answer pending until the test idles the looper, so the activity
			// can be checked while an order is still open.
			new Handler(getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onBillingFinish(status, new HashMap<String, String>());
				}
			});
		}
	}

	private MainActivity start()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Delivers callbacks posted during setup, such as the service's init answer, so the
		// activity is fully started when it is returned.
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private MainActivity.JavascriptInterface page(MainActivity activity)
	{
		// Looked up by the name the activity registered; a null result or a failed cast means that
		// name or type changed.
		return (MainActivity.JavascriptInterface) shadowOf(activity.webView).getJavascriptInterface("jsInterface");
	}

	private String pageAfterOneSecond(MainActivity activity)
	{
		// One second of looper time lets posted answers run; the last loaded URL shows what the
		// activity sent to the page.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(activity.webView).getLastLoadedUrl();
	}

	@Test
	public void startShowsTheGamePage() throws Exception
	{
		// Written before the activity is built, since the payCode and productNum checks below
		// depend on start-up reading them.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Activity.MODE_PRIVATE).edit()
				.putString("Paycode", "30000000000001").putInt("ProductNUM", 3).commit();
		MainActivity activity = start();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
		assertNotNull(page(activity));
		assertEquals("file:///android_asset/index.html", shadowOf(activity.webView).getLastLoadedUrl());
		assertNotNull(activity.getAssets().open("index.html"));
		assertEquals("30000000000001", MainActivity.payCode);
		// productNum is private, so it is read by reflection; renaming it breaks this test only at
		// run time.
		java.lang.reflect.Field productNum = MainActivity.class.getDeclaredField("productNum");
		productNum.setAccessible(true);
		assertEquals(3, productNum.getInt(activity));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void purchaseServiceInitDismissesTheProgressDialog()
	{
		// create() alone does not idle the looper, so the service's posted init answer is still
		// queued and the dialog stays open.
		Robolectric.buildActivity(MainActivity.class).create();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void unpaidOrderGivesThePageNoTime()
	{
		MainActivity activity = start();
		// The default service answers unpaid, so the page gets succ_callBack(0) rather than the 10
		// seconds it asked for.
		page(activity).addTime("YOUR_MM_PAYCODE", "10");
		assertEquals("YOUR_MM_PAYCODE", MainActivity.payCode);
		assertEquals("10", activity.getAddedTime());
		assertTrue(activity.ordering);
		assertEquals("javascript:succ_callBack(0)", pageAfterOneSecond(activity));
		assertFalse(activity.ordering);
	}

	@Test
	public void paidOrderGivesThePageTheTimeItAskedFor()
	{
		MainActivity activity = start();
		// With status 1001 the callback carries the requested 10.
		MainActivity.purchase = new AnsweringPurchase(1001);
		page(activity).addTime("YOUR_MM_PAYCODE", "10");
		assertEquals("javascript:succ_callBack(10)", pageAfterOneSecond(activity));
	}

	@Test
	public void anOrderUnderWayIsNotOrderedAgainUntilAnsweredOrUnsubscribed()
	{
		MainActivity activity = start();
		AnsweringPurchase purchase = new AnsweringPurchase(102);
		MainActivity.purchase = purchase;
		page(activity).addTime("YOUR_MM_PAYCODE", "10");
		// The first answer is still queued, so this second request must not reach the service.
		page(activity).addTime("YOUR_MM_PAYCODE", "10");
		assertEquals(1, purchase.orders);
		// A finished unsubscribe also clears ordering, which lets the next order through.
		activity.purchaseListener.onUnsubscribeFinish(0);
		assertFalse(activity.ordering);
		page(activity).addTime("YOUR_MM_PAYCODE", "10");
		assertEquals(2, purchase.orders);
	}
}
