// Stand-in for the ad service's full-screen resources: only the close listener.
package com.doodlemobile.gamecenter.fullscreen;

public class Resources {

	public interface FullScreenCloseListener {
		void onFullSCreenClosed();
	}
}
