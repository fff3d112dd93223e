/* Stand-in for the pay SDK's fee types (a billing service, not rebuilt here). */
package com.dorbetro.single.sdk.pay.type;

public enum FeeType {
	FEE_TYPE_PROPS
}
