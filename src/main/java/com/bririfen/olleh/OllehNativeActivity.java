/*
 * Does the same result routing as OllehActivity, but on top of GalnofenNativeActivity, which
 * OllehProxyActivity starts on Gingerbread and later. It ignores request codes other than the
 * current Unity activity's hash code. A RESULT_OK reply is switched on its OllehResult tag, and
 * the matching extras are sent to the OllehManager object as one comma-separated string.
 */
package com.bririfen.olleh;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import galnofen.android.unity.GalnofenNativeActivity;

public class OllehNativeActivity extends GalnofenNativeActivity
{
	/**
	 * The Unity scene must contain a GameObject with this exact name to receive the messages.
	 */
	private static final String GAME_OBJECT_NAME = "OllehManager";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == UnityPlayer.currentActivity.hashCode())
		{
    		Bundle bundle;
    		String errorCode, errorMsg;
    		String api, tr_id, code, reason;
    		String fileCode, fileUrl;
    		String oldApiCode, oldApiMessage;
    		switch(resultCode)
    		{
    		case RESULT_OK:
    			bundle = data.getExtras();
    			
    			// OllehIapActivity sets this tag in every RESULT_OK reply, and the tag selects
    			// which keys are read below.
    			switch((OllehResult)bundle.getSerializable(OllehIapActivity.RESULT_KEY))
    			{
    			case API :
    				api = bundle.getString(OllehIapActivity.API_API_KEY);
    				code = bundle.getString(OllehIapActivity.API_CODE_KEY);
    				reason = bundle.getString(OllehIapActivity.API_REASON_KEY);
    				tr_id = bundle.getString(OllehIapActivity.API_TR_ID_KEY);
    				
    				// The fields are joined in the order api, tr_id, code, reason; an absent value
    				// becomes the text "null".
    				UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnResultAPI", api + "," + tr_id + "," + code + "," + reason);
    				break;
    			case Error :
    				errorCode = bundle.getString(OllehIapActivity.ERROR_CODE_KEY);
    				errorMsg = bundle.getString(OllehIapActivity.ERROR_MSG_KEY);
    				
    				UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnError", errorCode + "," + errorMsg);
					break;
    			case FileURL :
    				fileCode = bundle.getString(OllehIapActivity.FILE_URL_CODE_KEY);
    				fileUrl = bundle.getString(OllehIapActivity.FILE_URL_URL_KEY);
    				
    				UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnResultFileURL", fileCode + "," + fileUrl);
					break;
    			case OldAPI :
    				oldApiCode = bundle.getString(OllehIapActivity.OLD_API_CODE_KEY);
    				oldApiMessage = bundle.getString(OllehIapActivity.OLD_API_MESSAGE_KEY);
    				
    				UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnResultOLDAPI", oldApiCode + "," + oldApiMessage);
					break;
    			case Purchase :
    				String purchaseTrId = bundle.getString(OllehIapActivity.PURCHASE_TR_ID_KEY);
    				String purchaseAppId = bundle.getString(OllehIapActivity.PURCHASE_APP_ID_KEY);
    				String purchaseDiId = bundle.getString(OllehIapActivity.PURCHASE_DI_ID_KEY);
    				
    				UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnResultPurchase", purchaseTrId + "," + purchaseAppId + "," + purchaseDiId);
					break;
    			}
    			break;
    		}

        	// This logs cancelled launches too, such as when OllehIapActivity finished because its
        	// ids were missing.
        	Log.v("onActivityResult",  requestCode + ", " + resultCode + ", " + (data == null ? "null" : data.getExtras().getSerializable(OllehIapActivity.RESULT_KEY)));
		}
	}
}
