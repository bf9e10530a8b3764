// Stand-in for the rating SDK: the rating prompt is only logged, under the tag "SDK".
package com.gamemenu.engine;

import android.util.Log;

public class SDK {

	public static void onRate() {
		Log.i("SDK", "rate");
	}
}
