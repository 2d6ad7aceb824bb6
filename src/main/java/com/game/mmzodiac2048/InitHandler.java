/*
 * Handles the purchase SDK's init result on this handler's looper. Message 10000 carries a result
 * string, which is logged, and then the activity's initializing progress dialog is dismissed.
 * Other message codes are ignored.
 */
package com.game.mmzodiac2048;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class InitHandler extends Handler
{
	private MainActivity activity;
	
	public InitHandler(Activity activity)
	{
		this.activity = (MainActivity)activity;
	}
	
	private void logInitResult(String result)
	{
		Log.i("IAPHandler", "init result ：" + result);
	}	
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		switch (msg.what)
		{
		    case 10000: // 初始化完成
		    {
		    	String result = (String) msg.obj;
		    	logInitResult(result);
		    	activity.dismissProgress();
		    	break;
		    }
		    default:
		        break;
	    }
	}
	
}
