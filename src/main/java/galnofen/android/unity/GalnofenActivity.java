package galnofen.android.unity;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity player activity that GalnofenProxyActivity launches below API 9.
 */
public class GalnofenActivity extends UnityPlayerActivity
{
}
