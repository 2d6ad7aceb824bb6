/*
 * Hosts a full-screen WebView game page and connects it to an in-app purchase SDK. onCreate reads
 * the pay code and product count from the "data" preferences and starts SDK init behind a progress
 * dialog. Only if init does not throw does it load the local page with a JavaScript bridge. The
 * page calls addTime to start an order, and PurchaseListener reports the outcome back to the page
 * as succ_callBack after a one-second delay. The static payCode and addedTime hold the current
 * order between these calls, and the ordering flag suppresses a new order while one is pending.
 */
package com.game.mmzodiac2048;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity {
	WebView webView = null;
	Context			context = null;
	PurchaseListener purchaseListener;
	public static Purchase	purchase; // 计费接口调用类
	public static String	payCode;
	/**
	 * Value handed back to succ_callBack on a successful order. It starts at "10" and is
	 * overwritten by each addTime call before ordering.
	 */
	public static String  addedTime = "10";
	private ProgressDialog progressDialog;
	private int productNum = 1;
	/**
	 * Becomes true just after an order is issued and goes false when clearOrdering runs from a
	 * billing or unsubscribe callback. While it is true, order does nothing.
	 */
	boolean ordering = false;
	
	private String readPaycode() {
		SharedPreferences sp = getSharedPreferences("data", Activity.MODE_PRIVATE);
		String paycode = sp.getString("Paycode", "YOUR_MM_APP_ID"); 
		Log.i("MainActivity", "readPaycode : " + paycode);
		return paycode;
	}
	
	private int readProductNum() {
		SharedPreferences sp = getSharedPreferences("data", Activity.MODE_PRIVATE);
		int productNum = sp.getInt("ProductNUM", 1); 
		Log.i("MainActivity", "readProductNUM : " + productNum);
		return productNum;
	}
	
	public String getAddedTime(){
		return addedTime;
	}
	
	public void order(Context context, OnPurchaseListener orderListener) {
		// The caller raises the flag only after this returns, so the guard only blocks a request
		// made while an earlier one is still pending.
		if(!ordering){
			try {
				purchase.order(context, payCode, productNum, orderListener);
			} catch (Exception e) {
				Log.e("MainActivity", "order Exception : " + e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The time string is inserted unquoted into the script. With time "30", the page runs
	 * succ_callBack(30) one second after this call.
	 */
	public void scheduleSuccessCallback(final String time) {
		new Handler().postDelayed(
		      new Runnable() {
		          @Override
		          public void run() {
		        	  webView.loadUrl("javascript:succ_callBack(" + time + ")");
		        	      
		          }
		      }, 1000);
	}
	
	public void clearOrdering(){
		if(ordering){
			ordering = false;
		}
	}
	
	/**
	 * Behaves identically to scheduleSuccessCallback. The listener uses it for failed orders,
	 * passing "0".
	 */
	public void scheduleSuccessCallbackAgain(final String time) {
		new Handler().postDelayed(
		      new Runnable() {
		          @Override
		          public void run() {
		        	  webView.loadUrl("javascript:succ_callBack(" + time + ")");
		        	      
		          }
		      }, 1000);
	}
	
	/**
	 * The isShowing check lets init, billing and unsubscribe paths all call this, even after the
	 * dialog is already gone.
	 */
	public void dismissProgress(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	               WindowManager.LayoutParams.FLAG_FULLSCREEN);    
		setContentView(R.layout.activity_main);
		webView = findViewById(R.id.wv1);
		this.context = this;
		InitHandler handler = new InitHandler(this);
		// Both values are read before the listener and SDK exist. payCode may later be replaced by
		// the page through addTime.
		payCode = this.readPaycode();
		productNum = this.readProductNum();
		
		purchaseListener = new PurchaseListener(this, handler);
		purchase = Purchase.getInstance();
		
		try {
			purchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays visible until the init result reaches InitHandler, or until a billing or
		// unsubscribe callback dismisses it.
		progressDialog = ProgressDialog.show(context, null, "正在初始化...");
		try {
			purchase.init(context, purchaseListener);
		} catch (Exception e) {
			e.printStackTrace();
			// If init throws, the page is never loaded and the dialog stays showing.
			return;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches the bridge as jsInterface, for example jsInterface.addTime(id,
		// time).
		webView.addJavascriptInterface(new JavascriptInterface(MainActivity.this), "jsInterface");
		webView.setWebViewClient(new MyWebViewClient(this));
        webView.loadUrl("file:///android_asset/index.html"); 
	}
	
	static class MyWebViewClient extends WebViewClient
	{
		final MainActivity activity;
		MyWebViewClient(MainActivity activity){
			this.activity = activity;
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * WebView calls bridge methods off the UI thread, so addTime posts its work to the UI thread.
	 */
	public static class JavascriptInterface {

		final MainActivity activity;

		public JavascriptInterface(MainActivity activity) {
			this.activity = activity;
		}

		@android.webkit.JavascriptInterface
    	public void addTime(final String appFeeId, final String time) {
	    	activity.runOnUiThread(new Runnable() {
	    	    public void run() {
		        	// The request is stored before ordering so that a success callback returns
		        	// this time. ordering is set only after order() runs, so the guard sees the
		        	// state of the previous request.
		        	payCode = appFeeId;
		        	addedTime = time;
		        	activity.order(activity.context, activity.purchaseListener);
		        	activity.ordering = true;
	    	    }
	    	});
    	}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Forces portrait every time the activity resumes.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
