/*
 * Robolectric tests for the purchase round trip: OllehPlugin.purchase starts OllehIapActivity for
 * result from the Unity activity, the IAP activity sets a result from the billing listener, and
 * the Unity activity forwards it to the OllehManager object. The Unity activity must be built
 * before purchase is called, because the stub records it as UnityPlayer.currentActivity in
 * onCreate. The billing stub never pays, so every purchase first answers an Error result, and
 * tests call the listener methods directly to produce other outcomes. Forwarded messages are read
 * back from the "Unity" log tag written by the UnitySendMessage stub.
 */
package com.bririfen.olleh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kt.olleh.inapp.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OllehPurchaseTest
{
	/**
	 * Set by purchase() and reused by handBack(), so each handBack must follow a purchase call for
	 * the same round.
	 */
	private ShadowActivity.IntentForResult request;
	
	/** Runs OllehPlugin.purchase from the given Unity activity and builds the started OllehIapActivity. */
	private OllehIapActivity purchase(Activity unity)
	{
		OllehPlugin.instance().purchase("gem100");
		request = shadowOf(unity).getNextStartedActivityForResult();
		// create() alone is enough for the IAP activity to set its first result, as the tests
		// below expect.
		return Robolectric.buildActivity(OllehIapActivity.class, request.intent).create().get();
	}
	
	private void handBack(Activity unity, OllehIapActivity iap)
	{
		// receiveResult delivers the IAP activity's current result code and intent to the Unity
		// activity's onActivityResult under the stored request.
		shadowOf(unity).receiveResult(request.intent, shadowOf(iap).getResultCode(), shadowOf(iap).getResultIntent());
	}
	
	private static List<String> unityMessages()
	{
		List<String> messages = new ArrayList<String>();
		// Keeps only messages sent to OllehManager, dropping any other "Unity" log lines.
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			if(item.msg.startsWith("OllehManager."))
				messages.add(item.msg);
		return messages;
	}
	
	@Test
	public void purchaseStartsIapActivityWithBothIdsUnderActivityHashCode()
	{
		Activity unity = Robolectric.buildActivity(OllehNativeActivity.class).setup().get();
		
		OllehPlugin.instance().purchase("gem100");
		ShadowActivity.IntentForResult started = shadowOf(unity).getNextStartedActivityForResult();
		
		assertEquals(OllehIapActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("OLLEH_APPLICATION_ID", started.intent.getStringExtra(OllehIapActivity.APPLICATION_ID_KEY));
		assertEquals("gem100", started.intent.getStringExtra(OllehIapActivity.DIGITAL_ID_KEY));
		// The request code is the activity's hashCode, which ties a result to the activity that
		// asked.
		assertEquals(unity.hashCode(), started.requestCode);
	}
	
	@Test
	public void iapActivityAnswersUnpaidErrorThenPurchaseResult()
	{
		OllehIapActivity iap = purchase(Robolectric.buildActivity(OllehNativeActivity.class).setup().get());
		
		assertEquals(Activity.RESULT_OK, shadowOf(iap).getResultCode());
		// The stub's purchase answers OnError with NOT_PAID, which appears here as
		// OllehResult.Error.
		assertEquals(OllehResult.Error, shadowOf(iap).getResultIntent().getSerializableExtra(OllehIapActivity.RESULT_KEY));
		
		// Calling the listener directly replaces the earlier result, since the last result set is
		// what the caller receives.
		iap.OnResultPurchase("tr1", "app1", "di1");
		Bundle extras = shadowOf(iap).getResultIntent().getExtras();
		assertEquals(Activity.RESULT_OK, shadowOf(iap).getResultCode());
		assertEquals(OllehResult.Purchase, extras.getSerializable(OllehIapActivity.RESULT_KEY));
		assertEquals("tr1", extras.getString(OllehIapActivity.PURCHASE_TR_ID_KEY));
		assertEquals("app1", extras.getString(OllehIapActivity.PURCHASE_APP_ID_KEY));
		assertEquals("di1", extras.getString(OllehIapActivity.PURCHASE_DI_ID_KEY));
	}
	
	@Test
	public void iapActivityWithoutDigitalIdCancels()
	{
		Intent intent = new Intent().putExtra(OllehIapActivity.APPLICATION_ID_KEY, "app1");
		OllehIapActivity iap = Robolectric.buildActivity(OllehIapActivity.class, intent).create().get();
		
		assertEquals(Activity.RESULT_CANCELED, shadowOf(iap).getResultCode());
		// Without a digital id the activity is expected to cancel and attach no data.
		assertNull(shadowOf(iap).getResultIntent());
	}
	
	@Test
	public void purchaseResultReachesOllehManager()
	{
		Activity unity = Robolectric.buildActivity(OllehNativeActivity.class).setup().get();
		OllehIapActivity iap = purchase(unity);
		iap.OnResultPurchase("tr1", "app1", "di1");
		
		handBack(unity, iap);
		
		// The three ids are joined with commas in callback order, giving
		// OnResultPurchase(tr1,app1,di1).
		assertEquals(List.of("OllehManager.OnResultPurchase(tr1,app1,di1)"), unityMessages());
	}
	
	@Test
	public void apiOldApiAndFileUrlResultsReachOllehManager()
	{
		Activity unity = Robolectric.buildActivity(OllehNativeActivity.class).setup().get();
		Response response = new Response();
		response.mCode = "code1";
		response.mReason = "reason1";
		response.mTr_id = "tr1";
		
		OllehIapActivity iap = purchase(unity);
		// The forwarded order is api name, transaction id, code and reason, unlike the order of
		// the Response fields.
		iap.OnResultAPI("api1", response);
		handBack(unity, iap);
		// Each round needs a fresh purchase so that request holds the intent this result must be
		// matched against.
		iap = purchase(unity);
		iap.OnResultOLDAPI("old1", "message1");
		handBack(unity, iap);
		iap = purchase(unity);
		iap.OnResultFileURL("file1", "http://localhost/file1");
		handBack(unity, iap);
		
		assertEquals(List.of("OllehManager.OnResultAPI(api1,tr1,code1,reason1)",
		                     "OllehManager.OnResultOLDAPI(old1,message1)",
		                     "OllehManager.OnResultFileURL(file1,http://localhost/file1)"), unityMessages());
	}
	
	@Test
	public void ollehActivityForwardsItsOwnRequestOnly()
	{
		OllehActivity unity = Robolectric.buildActivity(OllehActivity.class).setup().get();
		OllehIapActivity iap = purchase(unity);
		
		// A request code one off from the stored one must be ignored, so no message is expected.
		unity.onActivityResult(request.requestCode + 1, shadowOf(iap).getResultCode(), shadowOf(iap).getResultIntent());
		assertEquals(List.of(), unityMessages());
		
		handBack(unity, iap);
		assertEquals(List.of("OllehManager.OnError(NOT_PAID,digital id gem100 was not paid for)"), unityMessages());
	}
}
