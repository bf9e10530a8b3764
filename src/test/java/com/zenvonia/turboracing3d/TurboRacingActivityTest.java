/*
 * Drives TurboRacingActivity under Robolectric: each test launches it with setup, then calls its
 * methods by name through StartExample.call, which idles the main looper so handler messages reach
 * the Platform and Store stubs before anything is checked. Results are read from the log lines the
 * stubs write under the tags "Platform", "Unity" and "SDK", and from the "Zombie" preferences
 * file. That file survives a relaunch inside one test, so restart tests seed or read it around a
 * new launch. Timed features are tested by storing timestamps relative to the current clock before
 * launching.
 */
package com.zenvonia.turboracing3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Store;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Each job of the activity, started as Android and Unity start it. */
@RunWith(RobolectricTestRunner.class)
public class TurboRacingActivityTest {

	/**
	 * One day in milliseconds, 24 * 60 * 60 * 1000.
	 */
	private static final long DAY = 86400000L;
	/**
	 * Both hold the latest launch; launch replaces them and destroys the one before.
	 */
	private ActivityController<TurboRacingActivity> controller;
	private TurboRacingActivity activity;

	private void launch() {
		if (controller != null) {
			// Ending the previous activity first lets the stubs run their destroy steps before the
			// new onCreate.
			controller.pause().stop().destroy();
		}
		// Clearing after the old destroy keeps its onPause, onStop and onDestroy lines out of the
		// new launch's logs, which tests such as the ad-free one compare exactly.
		ShadowLog.clear();
		controller = Robolectric.buildActivity(TurboRacingActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Integer arguments are unboxed by Method.invoke to match int parameters; the method is
	 * matched by name and argument count only.
	 */
	private Object call(String name, Object... args) throws Exception {
		return StartExample.call(activity, name, args);
	}

	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Zombie", Context.MODE_PRIVATE);
	}

	/**
	 * Messages only, in the order they were logged for that tag.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Remaining times are in seconds, so a tolerance of 5 allows for a few seconds between storing
	 * a time and reading it.
	 */
	private static void assertNear(long expected, long actual) {
		assertTrue(expected + " expected, was " + actual, Math.abs(expected - actual) <= 5);
	}

	@Test
	public void launchShowsLoadingAsksForAdAndTellsUnity() throws Exception {
		launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fake_loading).getVisibility());
		assertEquals(Arrays.asList("onCreate", "onResume", "4 show launch full screen", "6 hide feature view"),
				logs("Platform"));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(Arrays.asList("Platform.onAndroidCreate(1)"), logs("Unity"));
		assertEquals(true, call("isUnityAndroidConnectSuccess"));

		// The controller is set to null so the next launch does not destroy it a second time.
		controller.pause().stop().destroy();
		controller = null;
		assertTrue(logs("Platform").containsAll(Arrays.asList("onPause", "onStop", "onDestroy")));
		// The Platform stub clears its activity on onDestroy.
		assertNull(Platform.getActivity());
	}

	@Test
	public void hideFakeLoading() throws Exception {
		launch();
		call("internalHideFakeLoading");
		assertEquals(View.GONE, activity.findViewById(R.id.fake_loading).getVisibility());
	}

	@Test
	public void paidPurchasesReachUnityOnlyWhileTheStoreIsSetUp() throws Exception {
		launch();
		// The store is private, so reflection is the only way to reach the stub's setPaid.
		Field field = TurboRacingActivity.class.getDeclaredField("store");
		field.setAccessible(true);
		Store store = (Store) field.get(activity);
		// Clears the launch logs, which include the Unity onAndroidCreate message.
		ShadowLog.clear();
		store.setPaid(true);
		// Traced: index 0 before creatBilling finds the store not set up and buys nothing; after
		// it, 0 and 3 give product_1 and product_4; 1 while unpaid gives nothing; 2 after
		// disposeIAP finds the store torn down again.
		call("callBilling", 0);
		call("creatBilling");
		call("callBilling", 0);
		call("callBilling", 3);
		store.setPaid(false);
		call("callBilling", 1);
		store.setPaid(true);
		call("disposeIAP");
		call("callBilling", 2);
		assertEquals(Arrays.asList("Platform.onPurcaseSuccess(product_1)", "Platform.onPurcaseSuccess(product_4)"),
				logs("Unity"));
	}

	@Test
	public void activityResultTheStoreDidNotStartReachesUnity() throws Exception {
		launch();
		call("creatBilling");
		ShadowLog.clear();
		// Request code 7 is not the store's own code, so the result reaches the Unity activity,
		// which logs it; -1 is RESULT_OK.
		call("onActivityResult", 7, -1, null);
		assertEquals(Arrays.asList("onActivityResult 7 -1"), logs("Unity"));
	}

	@Test
	public void rateGoesToTheSdk() throws Exception {
		launch();
		call("internalDirectToMarket");
		assertEquals(Arrays.asList("rate"), logs("SDK"));
	}

	@Test
	public void featureViewSendsEachNewPositionOnce() throws Exception {
		launch();
		ShadowLog.clear();
		// Positions 1, 2, 3, 4, 0 each log a different rectangle; the second 0 repeats the last
		// position and logs nothing. After a hide, 0 is sent again.
		for (int position : new int[] { 1, 2, 3, 4, 0, 0 }) {
			call("internalShowFeatureView", position);
		}
		call("internalHideFeatureView");
		call("internalShowFeatureView", 0);
		assertEquals(Arrays.asList("5 show feature view [0,394][600,480]", "5 show feature view [200,394][800,480]",
				"5 show feature view [0,0][450,80] 14 10", "5 show feature view [0,0][600,80] 14 10",
				"5 show feature view [135,394][665,480]", "6 hide feature view",
				"5 show feature view [135,394][665,480]"), logs("Platform"));
	}

	@Test
	public void featureScreenIsDisabledUnlessAFullScreenShows() throws Exception {
		launch();
		call("internalShowFullScreenSmall");
		ShadowLog.clear();
		// While the small full screen shows, disabling sends nothing; after it is hidden the same
		// call sends message 1.
		call("internalDisableFeatureScreen");
		call("internalHideFullScreenSmall");
		call("internalDisableFeatureScreen");
		assertEquals(Arrays.asList("16 hide small full screen", "1 disable feature screen"), logs("Platform"));
	}

	@Test
	public void smallFullScreenShowsAndTellsUnityWhenClosed() throws Exception {
		launch();
		assertEquals(true, call("internalIsFulScreenSmallReady"));
		call("internalShowFullScreenSmall");
		assertEquals(true, call("internalIsFullScreenSmallShowing"));
		// The stub reports not ready while the small full screen is showing.
		assertEquals(false, call("internalIsFulScreenSmallReady"));
		// Hiding a showing small full screen fires the close listener, which reaches Unity as
		// onFullScreenSmallClosed.
		call("internalHideFullScreenSmall");
		assertEquals(false, call("internalIsFullScreenSmallShowing"));
		call("internalShowFullScreenExitSmall");
		assertTrue(logs("Platform").containsAll(Arrays.asList("9 show small full screen, exit false",
				"17 show small full screen, exit true")));
		assertEquals(Arrays.asList("Platform.onAndroidCreate(1)", "Platform.onFullScreenSmallClosed()"), logs("Unity"));
	}

	@Test
	public void moreGames() throws Exception {
		launch();
		call("internalMoreGames");
		assertTrue(logs("Platform").contains("2 more games"));
	}

	@Test
	public void adFreeTurnsAdsOffAndHoldsAfterARestart() throws Exception {
		launch();
		call("internalSetAdFreeTrue");
		assertEquals(true, call("internalGetAdFree"));
		// The flag is stored as the string "1" under AdFree.
		assertEquals("1", saved().getString("AdFree", null));
		assertEquals("6 hide feature view", logs("Platform").get(logs("Platform").size() - 1));

		launch();
		call("internalShowFeatureView", 1);
		call("internalShowFullScreenSmall");
		call("internalShowFullScreenExitSmall");
		assertEquals(true, call("internalGetAdFree"));
		// After the relaunch with ad-free stored, the launch full screen, the feature view and
		// both small full screens send nothing; only the hide of the feature view remains.
		assertEquals(Arrays.asList("onCreate", "onResume", "6 hide feature view"), logs("Platform"));
	}

	@Test
	public void goldHoldsAfterARestart() throws Exception {
		launch();
		call("internalSaveGoldAmounts", 250);
		assertEquals(250, call("internalGetGoldAmounts"));
		launch();
		assertEquals(250, call("internalGetGoldAmounts"));
	}

	/**
	 * Seeds the last bonus time and count, then launches so the new activity starts with them.
	 */
	private void launchWithBonus(long lastTime, int count) {
		saved().edit().putLong("last_time", lastTime).putInt("daily_bonus_count", count).commit();
		launch();
	}

	@Test
	public void dailyBonusByTheDeviceClock() throws Exception {
		long now = System.currentTimeMillis();
		// A day ago with count 2: a bonus shows, the count becomes 3 and is stored, and a second
		// check in the same launch refuses.
		launchWithBonus(now - DAY, 2);
		assertEquals(true, call("CanShowBonus"));
		assertEquals(3, call("getDailyBonusCount"));
		assertEquals(3, saved().getInt("daily_bonus_count", -1));
		assertEquals(false, call("CanShowBonus"));

		// Count 6 a day ago wraps to 0 instead of 7.
		launchWithBonus(now - DAY, 6);
		assertEquals(true, call("CanShowBonus"));
		assertEquals(0, call("getDailyBonusCount"));

		// A gap of three days resets the count to 0.
		launchWithBonus(now - 3 * DAY, 4);
		assertEquals(true, call("CanShowBonus"));
		assertEquals(0, call("getDailyBonusCount"));

		// now / DAY * DAY is the start of the current UTC day, so the last bonus was today: none
		// shows and the count stays 4.
		launchWithBonus(now / DAY * DAY, 4);
		assertEquals(false, call("CanShowBonus"));
		assertEquals(4, call("getDailyBonusCount"));
	}

	@Test
	public void dailyBonusOnTheServerTimeFields() throws Exception {
		long now = System.currentTimeMillis();
		// Day 3 a day ago gives day 4; after a relaunch the day stays 4 and no bonus shows,
		// because the first check stored a new time.
		saved().edit().putLong("last_server_time", now - DAY).putInt("daily_bonus_day", 3).commit();
		launch();
		assertEquals(true, call("internalCanShowBonus"));
		assertEquals(4, call("internalGetDailyBonusDay"));

		launch();
		assertEquals(4, call("internalGetDailyBonusDay"));
		assertEquals(false, call("internalCanShowBonus"));

		// Three days without a bonus restarts the day at 1.
		saved().edit().putLong("last_server_time", now - 3 * DAY).commit();
		launch();
		assertEquals(true, call("internalCanShowBonus"));
		assertEquals(1, call("internalGetDailyBonusDay"));
	}

	@Test
	public void heartsCountWholeTenMinuteBlocks() throws Exception {
		long now = System.currentTimeMillis();
		// 25 minutes ago gives 2 whole ten-minute blocks and moves the stored time up to now.
		saved().edit().putLong("lastHartTime", now - 25 * 60000).commit();
		launch();
		call("CountHarts");
		assertEquals(2, call("GetHarts"));
		assertTrue(saved().getLong("lastHartTime", 0) >= now);

		// 5 minutes ago gives no heart, keeps the stored time and leaves 600 - 300 = 300 seconds.
		saved().edit().putLong("lastHartTime", now - 5 * 60000).commit();
		launch();
		call("CountHarts");
		assertEquals(0, call("GetHarts"));
		assertEquals(now - 5 * 60000, saved().getLong("lastHartTime", 0));
		assertNear(300, (Integer) call("GetRemainHartTime"));
	}

	@Test
	public void timedSaleCountsDownTwoDays() throws Exception {
		long now = System.currentTimeMillis();
		launch();
		call("StartSale");
		// 172800 seconds is 48 hours.
		assertNear(172800, (Integer) call("getRemainSaleTime"));

		// Started an hour ago: 172800 - 3600 = 169200.
		saved().edit().putLong("time_sale_remain_time", now - 3600000).commit();
		launch();
		assertNear(169200, (Integer) call("getRemainSaleTime"));

		// A start three days ago or a day in the future gives -1.
		for (long start : new long[] { now - 3 * DAY, now + DAY }) {
			saved().edit().putLong("time_sale_remain_time", start).commit();
			launch();
			assertEquals(-1, call("getRemainSaleTime"));
		}
	}

	@Test
	public void timeLimitedOfferHoldsAfterARestart() throws Exception {
		launch();
		// Argument 0 starts a 48-hour offer that the relaunch keeps; argument 1 ends it at zero or
		// below.
		call("internalSaveTimeLimitedOffer", 0);
		assertNear(172800, (Integer) call("internalGetRemainLimitedTime"));
		launch();
		assertNear(172800, (Integer) call("internalGetRemainLimitedTime"));
		call("internalSaveTimeLimitedOffer", 1);
		assertTrue((Integer) call("internalGetRemainLimitedTime") <= 0);
	}

	@Test
	public void playTimeCountsFromLaunch() throws Exception {
		launch();
		// Returned as Float; just after launch it is expected to be non-negative and below 60000.
		float played = (Float) call("internalGetLeftTime");
		assertTrue(played >= 0 && played < 60000);
	}

	@Test
	public void quitFinishesTheActivity() throws Exception {
		launch();
		call("internalQuitGame");
		assertTrue(activity.isFinishing());
	}
}
