/*
 * Stand-in for com.hihonor.push.sdk.HonorPushClient (Honor push SDK: sets up the vendor's push for the app). Vendor
 * push is a vendor service, not here. The real SDK hands its token to the app's Honor message service, and this
 * app declares none, so setting up has nothing to hand over.
 */
package com.hihonor.push.sdk;

import android.content.Context;

public class HonorPushClient {

	private static final HonorPushClient instance = new HonorPushClient();
	private Context context;
	private boolean autoInit;

	public static HonorPushClient getInstance() {
		return instance;
	}

	public void init(Context context, boolean autoInit) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.autoInit = autoInit;
	}
}
