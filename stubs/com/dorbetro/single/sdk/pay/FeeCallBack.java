/* Stand-in for the pay SDK's payment callback (a billing service, not rebuilt here). */
package com.dorbetro.single.sdk.pay;

public interface FeeCallBack {
	void onStart();

	void onSuccess();

	void onResult(int type, String reason);

	void onError(int type, String reason);
}
