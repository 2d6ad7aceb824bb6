/* Stand-in for the MM purchase service (a billing service, not rebuilt here): it takes no payment and answers every order unpaid, later on the main looper. */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase
{
	private static final int INIT_DONE = 1;
	private static final int NOT_PAID = 2;
	private static Purchase instance;

	public static Purchase getInstance()
	{
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	public static String getReason(int statusCode)
	{
		switch (statusCode)
		{
			case INIT_DONE:
				return "init done";
			case NOT_PAID:
				return "not paid: this billing stand-in takes no payment";
			default:
				return "unknown status " + statusCode;
		}
	}

	public void setAppInfo(String appId, String appKey)
	{
	}

	public void init(Context context, final OnPurchaseListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInitFinish(INIT_DONE);
			}
		});
	}

	public void order(Context context, String payCode, int count, final OnPurchaseListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onBillingFinish(NOT_PAID, null);
			}
		});
	}
}
