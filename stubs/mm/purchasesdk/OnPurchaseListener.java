/* Stand-in for the MM purchase service's listener (a billing service, not rebuilt here): the callbacks that PurchaseListener overrides. */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener
{
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int statusCode, HashMap arg1);

	void onInitFinish(int statusCode);

	void onQueryFinish(int statusCode, HashMap arg1);

	void onUnsubscribeFinish(int statusCode);
}
