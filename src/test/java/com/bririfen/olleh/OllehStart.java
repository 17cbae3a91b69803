/*
 * Drives the app end to end as a runnable script rather than asserting: it launches the proxy,
 * builds whichever Unity activity the proxy started, buys the digital id given on the command
 * line, builds the started IAP activity and hands its result back. Log output goes to stdout, so
 * the forwarded OllehManager message can be read there.
 */
package com.bririfen.olleh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the hosts' part (the launcher, Unity and a Unity script) around the app.
 * mvn -q test -Dtest=OllehStart -DdigitalId=<id>
 */
@RunWith(RobolectricTestRunner.class)
public class OllehStart
{
	@Test
	public void start() throws Exception
	{
		// Streams all log tags, including the "Unity" messages, to standard output.
		ShadowLog.stream = System.out;
		
		Activity proxy = Robolectric.buildActivity(OllehProxyActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Intent started = shadowOf(proxy).getNextStartedActivity();
		System.out.println("started " + started.getComponent().getClassName());
		// The class comes from the started intent, so the proxy's choice for the current SDK level
		// is followed, and that same intent is passed on.
		Activity unity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
		
		// Without -DdigitalId the property is null and is passed on unchanged.
		OllehPlugin.instance().purchase(System.getProperty("digitalId"));
		
		ShadowActivity.IntentForResult purchase = shadowOf(unity).getNextStartedActivityForResult();
		System.out.println("started " + purchase.intent.getComponent().getClassName() + " for result " + purchase.requestCode);
		Activity iap = Robolectric.buildActivity(OllehIapActivity.class, purchase.intent).create().get();
		shadowOf(unity).receiveResult(purchase.intent, shadowOf(iap).getResultCode(), shadowOf(iap).getResultIntent());
	}
}
