/*
 * Receives purchase SDK callbacks and turns them into activity actions. The init result goes to
 * InitHandler as message 10000. Billing outcomes schedule succ_callBack on the page, dismiss the
 * dialog and clear the ordering flag, while unsubscribe results are only printed and reset the
 * same state. Download, apply and query callbacks do nothing.
 */
package com.game.mmzodiac2048;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.json.JSONObject;

public class PurchaseListener implements OnPurchaseListener  
{
	private final String tag = "IAPListener"; 
	private MainActivity activity;	
	private InitHandler handler;

	public PurchaseListener(Context context, InitHandler handler) 
	{
		activity = (MainActivity) context;
		this.handler = handler;
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(int statusCode, HashMap arg1) {
		Log.d(tag, "billing finish, status code = " + statusCode);
		String result = "订购结果：订购成功";
		Message msg = handler.obtainMessage(10001);	  
		// Codes 102, 104 and 1001 count as success and return the stored addedTime to the page.
		// Any other code returns 0 and logs the SDK's reason text.
		switch (statusCode) 
		{
			// 订购成功的状态码
			case 102:  
			case 104:  
			case 1001:
			{   
				// When the extra info map is present, it is only appended to the logged result.
				if (arg1 != null) 
				{
					JSONObject jsonObject = new JSONObject(arg1);
					result += ", resultInfo : " + jsonObject.toString(); 
				}
				activity.scheduleSuccessCallback(activity.getAddedTime());
				break;
			}
			default:
			{
				result = "订购结果：" + Purchase.getReason(statusCode);
				activity.scheduleSuccessCallbackAgain("0");
				break;
			}
		}
		activity.dismissProgress();
		System.out.println(result);
		Log.i(tag, "onBillingFinish result : " + result);
		activity.clearOrdering();
	}

	@Override
	public void onInitFinish(int statusCode) {
		Log.d(tag, "Init finish, status code = " + statusCode);
		// Sent to InitHandler, which logs the text and dismisses the initializing dialog.
		Message msg = this.handler.obtainMessage(10000); 
		String result = "初始化结果：" + Purchase.getReason(statusCode);
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public void onQueryFinish(int arg0, HashMap arg1) 
	{

	}

	@Override
	public void onUnsubscribeFinish(int arg0) 
	{
		String result = "退订结果：" + Purchase.getReason(arg0);
		System.out.println(result);
		activity.dismissProgress();
		activity.clearOrdering();
	}
}
