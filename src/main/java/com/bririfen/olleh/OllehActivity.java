/*
 * Receives the result of the purchase screen that OllehPlugin starts and forwards it to a Unity
 * scene object as a message. A request is handled only when its code equals the hash code of the
 * current Unity activity, which is the code OllehPlugin passes to startActivityForResult. For
 * RESULT_OK, the OllehResult stored in the extras decides which keys are read and which Unity
 * method gets them, with the fields joined by commas. Other result codes only reach the verbose
 * log.
 */
package com.bririfen.olleh;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import galnofen.android.unity.GalnofenActivity;

public class OllehActivity extends GalnofenActivity
{
	/**
	 * Every UnitySendMessage below targets this GameObject name, so the Unity scene must contain
	 * an object with exactly this name.
	 */
	private static final String GAME_OBJECT_NAME = "OllehManager";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Other request codes come from unrelated launches and are ignored completely, including
		// the log line.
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
    			
    			// Every RESULT_OK reply from OllehIapActivity stores an OllehResult under
    			// RESULT_KEY, so this value picks the branch and the keys to read.
    			switch((OllehResult)bundle.getSerializable(OllehIapActivity.RESULT_KEY))
    			{
    			case API :
    				api = bundle.getString(OllehIapActivity.API_API_KEY);
    				code = bundle.getString(OllehIapActivity.API_CODE_KEY);
    				reason = bundle.getString(OllehIapActivity.API_REASON_KEY);
    				tr_id = bundle.getString(OllehIapActivity.API_TR_ID_KEY);
    				
    				// The payload order is api, tr_id, code, reason, so a missing key shows up as
    				// the text "null" in its slot, e.g. "X,null,0,ok".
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

        	// Runs for every matching request, including RESULT_CANCELED, which OllehIapActivity
        	// returns when its ids are missing.
        	Log.v("onActivityResult",  requestCode + ", " + resultCode + ", " + (data == null ? "null" : data.getExtras().getSerializable(OllehIapActivity.RESULT_KEY)));
		}
	}
}
