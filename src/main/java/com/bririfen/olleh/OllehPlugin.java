/*
 * A lazily created singleton that Unity code calls to start a purchase. The constructor reads the
 * application id once from the manifest meta-data. Each purchase call then launches
 * OllehIapActivity from the current Unity activity with that id and the given digital id, using
 * the activity's hash code as the request code so the Olleh Unity activities recognise the reply.
 */
package com.bririfen.olleh;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class OllehPlugin
{
	private static OllehPlugin instance = null;
	public static OllehPlugin instance()
	{
		if(instance == null)
			instance = new OllehPlugin();
		
		return instance;
	}
	
	private String applicationId;
	private OllehPlugin()
	{
		// If no activity exists yet or the package lookup fails, applicationId stays null for the
		// life of this singleton.
		Activity activity = UnityPlayer.currentActivity;
		if(activity != null)
		{
			try
			{
				PackageManager pm = activity.getPackageManager();
				ApplicationInfo info = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
				applicationId = info.metaData.getString("com.kt.olleh.inapp.ApplicationId");
			}
			catch(PackageManager.NameNotFoundException e)
			{
			}
		}
	}
	
	public void purchase(String digitalId)
	{
		Activity activity = UnityPlayer.currentActivity;
		if(activity != null)
		{
        	Intent intent = new Intent(activity, OllehIapActivity.class);
        	intent.putExtra(OllehIapActivity.APPLICATION_ID_KEY, applicationId);
        	intent.putExtra(OllehIapActivity.DIGITAL_ID_KEY, digitalId);
        	// The request code is the activity's hash code, and OllehActivity and
        	// OllehNativeActivity compare it against this value to recognise the reply.
        	activity.startActivityForResult(intent, activity.hashCode());
    		UnityPlayer.UnitySendMessage("Olleh", "OnError", "haha");
		}
	}
}
