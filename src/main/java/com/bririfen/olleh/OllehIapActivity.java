/*
 * Runs the KT in-app purchase flow as a short-lived activity and hands the outcome back to its
 * caller as an Intent result. onCreate needs both an application id and a digital id in its
 * extras; without them it finishes at once with RESULT_CANCELED. With them it passes itself, as
 * the OnInAppListener, to init and then starts purchase. Each listener callback stores its
 * arguments under the key constants below, tags them with an OllehResult, sets RESULT_OK and
 * finishes, so the first callback ends the activity.
 */
package com.bririfen.olleh;

import android.content.Intent;
import android.os.Bundle;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;

public class OllehIapActivity extends KTInAppActivity
									implements OnInAppListener
{
	/**
	 * OllehPlugin fills this key and DIGITAL_ID_KEY, and onCreate requires both.
	 */
	public static final String APPLICATION_ID_KEY = "application id";
	public static final String DIGITAL_ID_KEY = "digital id";
	/**
	 * Every result Intent stores an OllehResult under this key, and OllehActivity and
	 * OllehNativeActivity switch on it before reading the other keys.
	 */
	public static final String RESULT_KEY = "result";
	public static final String ERROR_CODE_KEY = "error code";
	public static final String ERROR_MSG_KEY = "error msg";
	public static final String API_API_KEY = "api api";
	public static final String API_CODE_KEY = "api code";
	public static final String API_REASON_KEY = "api reason";
	public static final String API_TR_ID_KEY = "api tr_id";
	public static final String FILE_URL_CODE_KEY = "file url code";
	public static final String FILE_URL_URL_KEY = "file url url";
	public static final String OLD_API_CODE_KEY = "file url code";
	public static final String OLD_API_MESSAGE_KEY = "old api message";
	public static final String PURCHASE_TR_ID_KEY = "purchase tr_id";
	public static final String PURCHASE_APP_ID_KEY = "purchase app_id";
	public static final String PURCHASE_DI_ID_KEY = "purchase di_id";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		
		// containsKey only checks presence, so a key that holds a null value still passes this
		// check and reaches purchase.
		if(bundle == null || !bundle.containsKey(APPLICATION_ID_KEY) || !bundle.containsKey(DIGITAL_ID_KEY))
		{
        	setResult(RESULT_CANCELED);
        	finish();
			return;
		}
		
		// Passing this activity as the listener is what routes the outcome to the On* methods
		// below.
		init(this);
		
		purchase(bundle.getString(APPLICATION_ID_KEY), bundle.getString(DIGITAL_ID_KEY));
	}

	@Override
	public void OnError(String errorCode, String msg)
	{
		Intent data = new Intent();
		data.putExtra(RESULT_KEY, OllehResult.Error);
		data.putExtra(ERROR_CODE_KEY, errorCode);
		data.putExtra(ERROR_MSG_KEY, msg);
		// RESULT_OK is set even for errors; the receiver learns of the error from the OllehResult
		// tag, not from the result code.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void OnResultAPI(String api, Response data)
	{
		Intent intent = new Intent();
		intent.putExtra(RESULT_KEY, OllehResult.API);
		intent.putExtra(API_API_KEY, api);
		intent.putExtra(API_CODE_KEY, data.mCode);
		// Only the three Response fields are copied as plain strings; the Response object itself
		// is not put into the Intent.
		intent.putExtra(API_REASON_KEY, data.mReason);
		intent.putExtra(API_TR_ID_KEY, data.mTr_id);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void OnResultFileURL(String code, String url)
	{
		Intent data = new Intent();
		data.putExtra(RESULT_KEY, OllehResult.FileURL);
		data.putExtra(FILE_URL_CODE_KEY, code);
		data.putExtra(FILE_URL_URL_KEY, url);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void OnResultOLDAPI(String code, String message)
	{
		Intent data = new Intent();
		data.putExtra(RESULT_KEY, OllehResult.OldAPI);
		data.putExtra(OLD_API_CODE_KEY, code);
		data.putExtra(OLD_API_MESSAGE_KEY, message);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void OnResultPurchase(String tr_id, String app_id, String di_id)
	{
		Intent data = new Intent();
		data.putExtra(RESULT_KEY, OllehResult.Purchase);
		data.putExtra(PURCHASE_TR_ID_KEY, tr_id);
		data.putExtra(PURCHASE_APP_ID_KEY, app_id);
		data.putExtra(PURCHASE_DI_ID_KEY, di_id);
		setResult(RESULT_OK, data);
		finish();
	}
}
