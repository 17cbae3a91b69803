package galnofen.android.unity;

import com.unity3d.player.UnityPlayerNativeActivity;

/**
 * Unity native player activity that GalnofenProxyActivity launches on API 9 and up.
 */
public class GalnofenNativeActivity extends UnityPlayerNativeActivity
{
}
