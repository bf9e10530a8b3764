// Stand-in for the ad service: no ad is fetched or drawn. It keeps the state that the activity
// asks about and logs each action under the tag "Platform".
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {

	private static final String TAG = "Platform";
	private static Activity activity;
	private static Handler handler;
	private static Resources.FullScreenCloseListener closeListener;
	private static boolean fullScreenSmallShowing;

	public static void onCreate(Activity created) {
		activity = created;
		fullScreenSmallShowing = false;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handle(msg);
			}
		};
		Log.i(TAG, "onCreate");
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Handler getHandler(Activity caller) {
		return handler;
	}

	public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
		closeListener = listener;
	}

	/** The small full screen is the only full screen that this stand-in keeps showing. */
	public static boolean isFullScreenShowing() {
		return fullScreenSmallShowing;
	}

	public static boolean isFullScreenSmallIsReady() {
		return activity != null && !fullScreenSmallShowing;
	}

	public static boolean isFullScreenSmallShowing() {
		return fullScreenSmallShowing;
	}

	private static void handle(Message msg) {
		switch (msg.what) {
		case 1:
			Log.i(TAG, "1 disable feature screen");
			break;
		case 2:
			Log.i(TAG, "2 more games");
			break;
		case 4:
			Log.i(TAG, "4 show launch full screen");
			break;
		case 5:
			Log.i(TAG, "5 show feature view " + ((Rect) msg.obj).toShortString()
					+ (msg.arg1 != 0 || msg.arg2 != 0 ? " " + msg.arg1 + " " + msg.arg2 : ""));
			break;
		case 6:
			Log.i(TAG, "6 hide feature view");
			break;
		case 9:
		case 17:
			fullScreenSmallShowing = true;
			Log.i(TAG, msg.what + " show small full screen, exit " + msg.obj);
			break;
		case 16:
			Log.i(TAG, "16 hide small full screen");
			if (fullScreenSmallShowing) {
				fullScreenSmallShowing = false;
				if (closeListener != null) {
					closeListener.onFullSCreenClosed();
				}
			}
			break;
		default:
			Log.i(TAG, msg.what + " unknown");
		}
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onStop() {
		Log.i(TAG, "onStop");
	}

	public static void onDestroy() {
		activity = null;
		Log.i(TAG, "onDestroy");
	}
}
