// Stand-in for the Unity player's activity: a plain Activity, the engine is not rebuilt.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Unity", "onActivityResult " + requestCode + " " + resultCode);
	}
}
