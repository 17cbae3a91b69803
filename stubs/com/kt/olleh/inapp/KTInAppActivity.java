// Stand-in for the KT olleh billing SDK's activity (a billing service, not rebuilt here). Nothing
// is ever paid: every purchase answers OnError with NOT_PAID.
package com.kt.olleh.inapp;

import android.app.Activity;

public class KTInAppActivity extends Activity
{
	private OnInAppListener listener;
	
	public void init(OnInAppListener listener)
	{
		this.listener = listener;
	}
	
	public void purchase(String applicationId, String digitalId)
	{
		listener.OnError("NOT_PAID", "digital id " + digitalId + " was not paid for");
	}
}
