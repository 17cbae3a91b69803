/*
 * Robolectric tests that launch OllehProxyActivity with a MAIN intent and check what it does next:
 * which Unity activity it starts at each SDK level, how old preferences move into the
 * package-named file, and how a listed process or task holds the launch behind a dialog. Each test
 * first sets up shadow state (preferences, SDK level, running processes or tasks) and then calls
 * launch(), because the proxy acts during its lifecycle.
 */
package com.bririfen.olleh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OllehProxyActivityTest
{
	private static final String CHEAT_MESSAGE = "불법프로그램이 확인되었습니다. 해당 프로그램을 삭제하고 다시 실행해 주세요.";
	
	private Activity launch()
	{
		// setup() runs the whole create, start and resume sequence; the "from" extra is only there
		// so a test can check that extras reach the started activity.
		return Robolectric.buildActivity(OllehProxyActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("from", "launcher")).setup().get();
	}
	
	private SharedPreferences prefs(String name)
	{
		// Tests use the activity class names and the package name as preference file names.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	private ActivityManager activityManager()
	{
		return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	@Test
	public void launchStartsNativeActivityWithExtrasWithoutAnimation()
	{
		Activity proxy = launch();
		Intent started = shadowOf(proxy).getNextStartedActivity();
		
		assertEquals(OllehNativeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("launcher", started.getStringExtra("from"));
		// Masking with the flag tests only that bit, so other flags on the intent do not fail the
		// check.
		assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, started.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION);
		assertTrue(proxy.isFinishing());
	}
	
	@Test
	public void launchBelowApi9StartsOllehActivity()
	{
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is overwritten by reflection, and the finally block restores it so later tests
		// see the real level again.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 8);
		try
		{
			assertEquals(OllehActivity.class.getName(), shadowOf(launch()).getNextStartedActivity().getComponent().getClassName());
		}
		finally
		{
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
	
	@Test
	public void launchCopiesIntFloatStringPrefsIntoPackagePrefs()
	{
		// Values sit in two class-named files; the test expects the int, float and string to be
		// copied and the boolean "sound" to be left behind.
		prefs(OllehActivity.class.getName()).edit().putInt("level", 7).putBoolean("sound", true).commit();
		prefs(OllehNativeActivity.class.getName()).edit().putFloat("volume", 0.5f).putString("name", "hero").commit();
		
		launch();
		
		SharedPreferences app = prefs(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(7, app.getInt("level", 0));
		assertEquals(0.5f, app.getFloat("volume", 0), 0);
		assertEquals("hero", app.getString("name", null));
		assertFalse(app.contains("sound"));
	}
	
	@Test
	public void launchCopiesPrefsOnlyWhilePackagePrefsAreEmpty()
	{
		// The package file already holds a value, so the copy must be skipped entirely: level
		// stays 1 and name never appears.
		prefs(RuntimeEnvironment.getApplication().getPackageName()).edit().putInt("level", 1).commit();
		prefs(OllehNativeActivity.class.getName()).edit().putInt("level", 7).putString("name", "hero").commit();
		
		launch();
		
		SharedPreferences app = prefs(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(1, app.getInt("level", 0));
		assertFalse(app.contains("name"));
	}
	
	@Test
	public void cheatProcessBlocksLaunchUntilDialogOk()
	{
		// The shadow activity manager reports one running process, with pid 2 and no package list,
		// whose name is on the proxy's list.
		shadowOf(activityManager()).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo("cn.luomao.gamekiller", 2, null)));
		
		Activity proxy = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		
		// While the dialog is shown nothing may start, and the dialog must not be cancelable, so
		// back cannot bypass it.
		assertNull(shadowOf(proxy).getNextStartedActivity());
		assertEquals(CHEAT_MESSAGE, shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(proxy.isFinishing());
		
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the button click, so the finish can be
		// observed.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(proxy.isFinishing());
	}
	
	@Test
	public void cheatTaskWhoseNameContainsAListedEntryBlocksLaunch()
	{
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The package only contains a listed entry inside a longer name, so the match is expected
		// by substring.
		task.topActivity = new ComponentName("org.example.com.cih.gamecih.helper", "org.example.Main");
		shadowOf(activityManager()).setTasks(Collections.singletonList(task));
		
		Activity proxy = launch();
		
		assertNull(shadowOf(proxy).getNextStartedActivity());
		assertFalse(proxy.isFinishing());
	}
}
