/*
 * Launch activity that picks the Unity activity class for the running Android version and forwards
 * to it. onCreate first copies player preferences from the per-class files into the package-named
 * file. It then scans running tasks and processes for blacklisted package names. Only when none
 * match does it start the chosen activity with the incoming extras and finish itself. When a match
 * is found it stays open and shows a dialog that cannot be cancelled, whose button finishes it.
 * Subclasses replace classNames before calling onCreate.
 */
package galnofen.android.unity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

//Unity seems to delete the preferences that belong to the non-used activity,
//so we clone the content of the unused activity to the package default.
//The unused activity will not be called anyway.

public class GalnofenProxyActivity extends Activity
{
	/**
	 * Index 0 is used below Gingerbread and index 1 from Gingerbread on, so the array needs both
	 * entries.
	 */
	protected String[] classNames = new String[] {"galnofen.android.unity.GalnofenActivity", "galnofen.android.unity.GalnofenNativeActivity"};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The copy runs before the launch, so the Unity activity that starts already sees the
		// merged values.
		copyPlayerPrefs(this, classNames);

		try
		{
			boolean bNative = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD);
			// For example, SDK 10 is at least Gingerbread (9), so it picks index 1; SDK 8 picks
			// index 0.
			Class<?> unityActivity =  Class.forName(classNames[bNative ? 1 : 0]);
			Intent intent = new Intent(this, unityActivity);

			//Start the activity without a transition animation
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			Bundle extras = this.getIntent().getExtras();
			if (extras != null)
			{
				// The launching Intent's extras are passed on, so the Unity activity receives the
				// same extras.
				intent.putExtras(extras);
			}

			//BLACK LIST
			String cheatList = "com.google.android.xyz/com.google.android.kkk/com.cih.gamecih/cn.luomao.gamekiller/com.android.xxx/com.cih.gamecih2/com.cih.game_cih/cn.maocai.gamekiller/idv.aqua.bulldog/cn.maocai.gameki11er/net.d2dynoaqua.gg/net.gameguardian.super";
			// On a match this activity is neither replaced nor finished here; the dialog's button
			// finishes it later.
			if (!checkCheat(cheatList))
			{
				startActivity(intent);
				finish();
			}
		}
		catch (ClassNotFoundException e)
		{
		    e.printStackTrace();
		}
	}

	public boolean checkCheat(String cheatList)
	{
		ActivityManager am =(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		
		List< ActivityManager.RunningTaskInfo > taskList = am.getRunningTasks(Integer.MAX_VALUE);
		List< ActivityManager.RunningAppProcessInfo > appProcess = am.getRunningAppProcesses();

		// Matching is by substring: a package matches if any token appears anywhere in its name,
		// so the token "a.b" also matches "x.a.b.c".
		String [] tokens = cheatList.split("/");
		String packName;

		boolean bIsCheat = false;

		//우선 ActivityManager.RunningTaskInfo 로 최상위 패키지명을 구한다.
		for(int i=0; i<taskList.size(); i++)
		{
			packName = taskList.get(i).topActivity.getPackageName();

			for(int j=0; j<tokens.length; j++)
			{
				if(packName.indexOf(tokens[j])!=-1)
				{
					// The break stops checking the remaining tokens for this package, but the
					// outer loop still walks the remaining tasks.
					bIsCheat|=true;
					break;
				}
			}
		}

		//나직이 걸리지 않았다면, 프로세싱을 뒤져본다.
		if(bIsCheat==false)
		{
			// Process names are only scanned when no task matched, and they are compared with the
			// same tokens.
			for(int i=0; i<appProcess.size(); i++)
			{
				packName = appProcess.get(i).processName;

				for(int j=0; j<tokens.length; j++)
				{
					if(packName.indexOf(tokens[j])!=-1)
					{
						bIsCheat|=true;
						break;
					}
				}
			}
		}

		if(bIsCheat==true)
		{
			// onCreate runs on the UI thread, so runOnUiThread runs this at once rather than
			// queuing it.
			this.runOnUiThread( new Runnable(){
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(GalnofenProxyActivity.this);
					builder.setMessage("불법프로그램이 확인되었습니다. 해당 프로그램을 삭제하고 다시 실행해 주세요.")	
					       .setCancelable(false)
					       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   finish();	
					           }
					       });
					       
							AlertDialog alert = builder.create();
							alert.show();
			}});
		}
		
		// onCreate launches the Unity activity only when this is false.
		return bIsCheat;
	}
	
	
	/**
	 * Nothing is copied once the package-named file holds any entry. All puts go through one
	 * editor, so a key present in several class files ends with the value from the last class in
	 * the array.
	 */
	protected static void copyPlayerPrefs(Context context, String[] activityClassNames)
    {
        //Preferences stored under the package name
        SharedPreferences appPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        //If the package shared preferences are empty, populate them
        if (appPreferences.getAll().isEmpty())
        {
            SharedPreferences.Editor appEditor = appPreferences.edit();

            for (String className : activityClassNames)
            {
                SharedPreferences preferences = context.getSharedPreferences(className, Context.MODE_PRIVATE);
                Map<String, ?> preferencesDict = preferences.getAll();

                if (!preferencesDict.isEmpty())
                {
                    for (Map.Entry<String, ?> item : preferencesDict.entrySet())
                    {
                        Object value = item.getValue();

                        // The comparison is on the exact class, so only Integer, Float and String
                        // values are copied; entries of other types, such as booleans, are
                        // skipped.
                        if (value.getClass() == Integer.class)
                            appEditor.putInt(item.getKey(), (Integer)value);
                        else if (value.getClass() == Float.class)
                        	appEditor.putFloat(item.getKey(), (Float)value);
                        else if (value.getClass() == String.class)
                        	appEditor.putString(item.getKey(), (String)value);
                    }
                    // Commits once per non-empty source file; the shared editor still holds the
                    // earlier puts, so each commit also writes those again.
                    appEditor.commit();
                }
            }
        }
    }
}
