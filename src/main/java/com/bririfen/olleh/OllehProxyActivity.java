/*
 * Points the generic proxy at the Olleh subclasses; classNames must be set before super.onCreate,
 * because the parent reads it there.
 */
package com.bririfen.olleh;

import android.os.Bundle;

import galnofen.android.unity.GalnofenProxyActivity;

public class OllehProxyActivity extends GalnofenProxyActivity
{
	protected void onCreate(Bundle savedInstanceState)
	{
		classNames = new String[] { "com.bririfen.olleh.OllehActivity", "com.bririfen.olleh.OllehNativeActivity" };
		
		super.onCreate(savedInstanceState);
	};
}
