/*
 * Hosts the Unity game as an Android activity and connects it to an in-app billing store and to
 * the Platform ad and promo service. Most internal entry points post a message code to a private
 * handler, which then runs the matching underscore method on the handler's thread; those methods
 * post codes to the Platform handler, change views or write preferences. Purchase results and the
 * closing of the small full-screen go back to Unity through UnityPlayer.UnitySendMessage on the
 * object held in unityBillingObjectName. Gold, daily-bonus, heart, sale and limited-offer values
 * are kept in fields that onCreate loads from one SharedPreferencesHelper, so mSph has to exist
 * before any of them is saved.
 */
package com.zenvonia.turboracing3d;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.gamemenu.engine.SDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Extends UnityPlayerActivity, so the Unity player view and lifecycle come from the base class.
 * Most lifecycle overrides here call super and then forward to Platform.
 */
public class TurboRacingActivity extends UnityPlayerActivity{

	private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
	/**
	 * Pixel rects given as left, top, right, bottom; for example, middle is 530 wide and 86 high.
	 * internalShowFeatureView compares them by reference, so each must stay a single shared
	 * instance.
	 */
	private static final Rect FEATURE_VIEW_RECT_MIDDLE = new Rect(135, 394, 665, 480);
	private static final Rect FEATURE_VIEW_RECT_LEFT = new Rect(0, 394, 600, 480);
	private static final Rect FEATURE_VIEW_RECT_RIGHT = new Rect(200, 394, 800, 480);

	/**
	 * These two long rects are the ones sent to Platform with the extra arguments 14 and 10 in
	 * _internalShowFeatureView.
	 */
	private static final Rect FEATURE_VIEW_RECT_MIDDLE_LONG = new Rect(0, 0, 450, 80);
	private static final Rect FEATURE_VIEW_RECT_MIDDLE_LONG_SMALL_PHONE = new Rect(0, 0, 600, 80);
	/**
	 * Rect most recently requested for the feature view. It is null until the first show request
	 * and becomes null again after internalHideFeatureView.
	 */
	private Rect featureViewRect;

	private final String ADFREE_NAME = "AdFree";
	/**
	 * The ad-free flag is stored as a string, and only the exact value "1" counts as ad-free.
	 */
	private final String FALSE_STRING = "0";
	private final String TRUE_STRING = "1";
	private final String GOLD_AMOUNTS_NAME = "gold_amounts";
	private int goldAmounts = 0;
	
	private String unityBillingObjectName="Platform";
	private String unityPurcaseSuccessFunName="onPurcaseSuccess";
	
	/**
	 * Six SKUs, each wrapped in a Goods in the constructor; the index in this array picks the SKU
	 * string sent back to Unity.
	 */
	private static final String[] SKU_ID = { "product_1", "product_2", "product_3", "product_4", "product_5", "product_6" };
	private String base64EncodedPublicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * Set once in onCreate from the device clock; internalCanShowBonus compares it with
	 * lastServerTime.
	 */
	private long currentServerTime = 0;
	
	private SharedPreferencesHelper mSph;
	private final String LAST_SERVER_TIME_NAME = "last_server_time";
	private final String DAILY_BONUS_DAY_NAME = "daily_bonus_day";
	private int dailyBonusDay = 0;
	private long lastServerTime = 0;
	/**
	 * Two days expressed in seconds (2 * 86400 = 172800), used by both limited-offer methods.
	 */
	private final int LIMITED_TIME = 2*86400;
	private final String TIME_LIMITED_OFFER_START_TIME="time_limited_offer_start_time";
	private long timeLimitedOfferStartTime;

	
	/**
	 * State for CanShowBonus, a second daily-bonus counter that is stored under its own keys and
	 * is independent of dailyBonusDay.
	 */
	private int dailyBonusCount = 0;
	private long lastTime = 0;
	private long currentTimeServer = 0;
	private final String LAST_TIME_NAME="last_time";
	private final String DAILY_BONUS_COUNT_NAME="daily_bonus_count";
	
	private int hartCount = 0;
	private long lastHartTime = 0;
	private long currentTime= 0;
	
	/**
	 * The value stored under this key is a start timestamp in milliseconds, not a remaining
	 * duration.
	 */
	private final String TIME_SALE_REMAIN_TIME="time_sale_remain_time";
	private long remainSaleTime=0;
	private long saleTimeLabel = 0;
	private Store store;
	/**
	 * Billing handler taken from the store in the constructor; callBilling posts purchase ids to
	 * it.
	 */
	public final Handler billHandler;
	private boolean mIsAdFree;
	private long startTime;
	/**
	 * Message codes for MyHandler. Each value maps to exactly one case, so any new code must not
	 * reuse one of these values.
	 */
	private final int HANDLER_RATING = 0;
	private final int HANDLER_FEATURE_VIEW_SHOW = 1;
	private final int HANDLER_FEATURE_VIEW_HIDE = 2;
	private final int HANDLER_FEATURE_SCREEN_DISABLE = 3;
	private final int HANDLER_FAKE_LOADING_HIDE = 5;
	private final int HANDLER_MOREGAMES = 6;
	private final int HANDLER_SETADFREE = 7;
	private final int HANDLER_QUITGAME = 8;
	private final int HANDLER_SAVEGOLDAMOUNTS = 9;
	private final int HANDLER_SAVE_DAILY_BONUS = 10;
	private final int	HANDLER_SAVE_TIME_LIMITED_OFFER = 11;
	private final int IAP_DISPOSE=17;
	private final int IAP_CREATE_BILLING=18;

	private final int HANDLER_FULL_SCREEN_SMALL_SHOW = 20;
	private final int HANDLER_FULL_SCREEN_SMALLEXIT_SHOW = 21;
	private final int HANDLER_FULL_SCREEN_SMALL_HIDE = 22;

	private View mainLayout;
	private RelativeLayout fakeLoading;

	/**
	 * Instance field initializers, including base64EncodedPublicKey and myHandler, run before this
	 * body, so the key is already set when the Store is built here.
	 */
	public TurboRacingActivity() {
		Goods[] goods = { new Goods(SKU_ID[0]) {
					@Override
					public void onPurchaseSuccess() {
						// On a successful purchase, sends this Goods' SKU string to the Unity
						// method named in unityPurcaseSuccessFunName.
						UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, SKU_ID[0]);
					}
				},

				new Goods(SKU_ID[1]) {
					@Override
					public void onPurchaseSuccess() {
						UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, SKU_ID[1]);
					}
				},

				new Goods(SKU_ID[2]) {
					@Override
					public void onPurchaseSuccess() {
				 		UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, SKU_ID[2]);
					}
				},

				new Goods(SKU_ID[3]) {
					@Override
					public void onPurchaseSuccess() {
						UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, SKU_ID[3]);
					}
				},

				new Goods(SKU_ID[4]) {
					@Override
					public void onPurchaseSuccess() {
						UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, SKU_ID[4]);
					}
				},

				new Goods(SKU_ID[5]) {
					@Override
					public void onPurchaseSuccess() {
						UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, SKU_ID[5]);
					}
				} };
		
		// The store keeps the goods array and owns the billing flow; creatBilling and disposeIAP
		// start and end it.
		this.store = new Store(base64EncodedPublicKey, goods);
		billHandler = store.getBillingHandler();
	}
	
	private boolean isUnityAndroidConnectSuccess()
	{
		return true;
	}
	
	/**
	 * Compares UTC day numbers through getIntervalDay and moves lastTime forward on every call
	 * with a new time, so a repeat call with the same currentTimeServer returns false. Example: a
	 * previous day of 19000 and a current day of 19001 give 1, so a count of 6 goes to 7, wraps to
	 * 0, and the method returns true. A gap of two or more days, a negative gap after the clock is
	 * set back, or a first run with lastTime 0 resets the count to 0 and returns true.
	 */
	private boolean CanShowBonus(){
		boolean value = false;
		if(currentTimeServer!=0&&lastTime!=currentTimeServer){
			int days = getIntervalDay(lastTime, currentTimeServer);
			lastTime = currentTimeServer;
			if(days==0){
				//same day;
				saveDailyInf();
				value =  false;
			}else if(days==1){
				dailyBonusCount++;
				if(dailyBonusCount==7){
					dailyBonusCount = 0;
				}
				saveDailyInf();
				value = true;
			}else{
				dailyBonusCount = 0;
				saveDailyInf();
				value = true;
			}
		}
		return value;
	}
	
	/**
	 * Writes straight to preferences on the calling thread instead of going through the handler as
	 * the other save methods do.
	 */
	private void saveDailyInf(){
		mSph.putLong(LAST_TIME_NAME, lastTime);
		mSph.putInt(DAILY_BONUS_COUNT_NAME, dailyBonusCount);
	}
	
	private int getDailyBonusCount(){
		return dailyBonusCount;
	}
	
	/**
	 * Floors each time to whole minutes before subtracting, then counts whole ten-minute steps.
	 * For example, 9 min 59 s to 21 min 0 s gives 21 - 9 = 12 minutes, which yields 1.
	 */
	private int difMin(long fromMillis, long toMillis)
	{
		long minutes = toMillis/(60*1000) - fromMillis/(60*1000);
		
		return (int)(minutes/10);
	}
	
	/**
	 * Floors each time to whole seconds before subtracting, so 1.9 s to 3.1 s gives 2.
	 */
	private int difSec(long fromMillis, long toMillis)
	{
		return (int)(toMillis/1000 - fromMillis/1000);
	}
	
	/**
	 * hartCount becomes the number of ten-minute steps since lastHartTime, and a negative result
	 * after the clock is set back is forced to 1. Once at least one step has passed, lastHartTime
	 * jumps to now and is stored, so the next count starts from now: 25 minutes gives 2, and the
	 * extra 5 minutes are not carried over.
	 */
	private void CountHarts()
	{
		currentTime = System.currentTimeMillis();
		hartCount = difMin(lastHartTime , currentTime);
		
		if(hartCount < 0)
		{
			hartCount = 1;
		}
		
		if(hartCount > 0)
		{
			lastHartTime = currentTime;
			mSph.putLong("lastHartTime", lastHartTime);
			Log.e("hartCount", "hartCount >0 hartCount = " + hartCount);
		}
	}
	
	private int GetHarts()
	{	
		 return hartCount;
	}
	
	/**
	 * Returns the seconds elapsed since lastHartTime, measured with difSec.
	 */
	private int GetRemainHartTime()
	{
		currentTime = System.currentTimeMillis();
		
		return difSec(lastHartTime, currentTime);
		
	}
	
	/**
	 * Writes the current time under the sale key but leaves saleTimeLabel unchanged, so
	 * getRemainSaleTime keeps using the old label until the next onCreate reloads it.
	 */
	private void SaveRemainTime() {
		mSph.putLong(TIME_SALE_REMAIN_TIME, System.currentTimeMillis());
	}
	
	private void StartSale(){
		saleTimeLabel = System.currentTimeMillis();
		mSph.putLong(TIME_SALE_REMAIN_TIME, saleTimeLabel);
	}
	
	/**
	 * Example: a sale started 3600 s ago gives 172800 - 3600 = 169200. After two days the value
	 * turns negative and -1 is returned. A start time in the future (clock set back) gives more
	 * than 172800 and also returns -1, and so does a label of 0, because the elapsed time is then
	 * the whole epoch.
	 */
	private int getRemainSaleTime(){
		final int TWODAYTIME = 2*86400;
		remainSaleTime = TWODAYTIME-(int)((System.currentTimeMillis() - saleTimeLabel)/1000);
		if(remainSaleTime < 0||remainSaleTime>TWODAYTIME)
		{
			remainSaleTime = -1;
		}
			
		return (int)remainSaleTime;
	}
	
	  //Flurry Events Begin
		private void flurryEvent_onPlayPress() {
		}

		private void flurryEvent_onUpgradePress() {
			
		}

		private void flurryEvent_onPressGarage() {
			
		}

		private void flurryEvent_onPressMap() {
			
		}

		private void flurryEvent_onPlayTwoWay(int itemLevel) {
			
		}

		private void flurryEvent_onPlayOneWay(int itemLevel) {
			
		}

		private void flurryEvent_onPassLV(int levelIndex) {
			
		}

		private void flurryEvent_onColorBuy(int cost, int id) {
			
		}

		private void flurryEvent_onSightStyle(int carindex) {
			
		}

		private void flurryEvent_onStartGame(int levelIndex) {
			
		}

		private void flurryEvent_onContinue() {
			
		}

		private void flurryEvent_onRestart() {
			
		}

		private void flurryEvent_onWheelBuy(int cost, int id) {
			
		}

		private void flurryEvent_onUseTruck() {
			
		}

		private void flurryEvent_onUnlockLevel(int cost) {
			
		}

		private void flurryEvent_onBuyMoney(int money) {
			
		}

		private void flurryEvent_onBuyCar(int carIndex) {
			
		}

		private void flurryEvent_onHandlingBuy(int cost, int id) {
			
		}

		/**
		 * The id becomes the message's what field on the store's billing handler; the store
		 * defines what each id means.
		 */
		public void callBilling(int id) {
			Log.i("zombie", "callBilling");
			this.billHandler.sendEmptyMessage(id);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The store gets the result first, and super sees it only when the store reports that
			// it did not handle the request.
			if (!this.store.onActivityResult(requestCode, resultCode, data))
				super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			Log.i("zombie", "onCreate java");
			super.onCreate(savedInstanceState);
			// Platform.onCreate runs before any Platform.getActivity or getHandler call below.
			Platform.onCreate(this);
	
			// Create layoutParams here for unity add view.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);

			// The loading layout is laid over the Unity view and stays visible until a
			// HANDLER_FAKE_LOADING_HIDE message runs _internalHideFakeLoading.
			mainLayout = getLayoutInflater().inflate(R.layout.loading, null);
			this.addContentView(mainLayout, layoutParams);
			fakeLoading = this.findViewById(R.id.fake_loading);
			// Every persisted value below is read through this helper, so it has to be built
			// before those reads and before any save message is handled.
			mSph = new SharedPreferencesHelper(this, "Zombie");
			mIsAdFree = TRUE_STRING.equals(mSph.getValue(ADFREE_NAME, FALSE_STRING));
			// Code 4 is sent to Platform only for users who are not ad-free and only when Platform
			// has an activity.
			if (!mIsAdFree) {
				if (Platform.getActivity() != null) {
					Platform.getHandler(TurboRacingActivity.this)
							.sendEmptyMessage(4);
				}
			}
			
			goldAmounts = mSph.getInt(GOLD_AMOUNTS_NAME, 0);
			dailyBonusCount = mSph.getInt(DAILY_BONUS_COUNT_NAME, 0);
			Log.i("racing", "dailyBonusCount oncreate:"+dailyBonusCount);
			lastTime = mSph.getLong(LAST_TIME_NAME, 0);
			lastHartTime = mSph.getLong("lastHartTime", 0);
			Log.i("racing", "lastTime oncreate:"+lastTime);
			// Restores the sale start time that StartSale wrote; it stays 0 if no sale was ever
			// started.
			saleTimeLabel = mSph.getLong(TIME_SALE_REMAIN_TIME, 0);
			timeLimitedOfferStartTime = mSph.getLong(TIME_LIMITED_OFFER_START_TIME, 0);
			lastServerTime = mSph.getLong(LAST_SERVER_TIME_NAME, 0);
			dailyBonusDay = mSph.getInt(DAILY_BONUS_DAY_NAME, 0);
			Log.i("zombie", "timeLimitedOfferStartTime oncreate:"+timeLimitedOfferStartTime);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// The device clock is used as the server time, so CanShowBonus and internalCanShowBonus
			// follow local clock changes. Play time counts from here.
			currentTimeServer = System.currentTimeMillis();
			currentServerTime = currentTimeServer;
			// internalGetLeftTime measures from this moment.
			startTime = currentTimeServer;
			
			// When Platform closes its full screen, Unity is told through onFullScreenSmallClosed
			// with an empty argument.
			Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {
				public void onFullSCreenClosed() {
					Log.e("FullScreenCallBack", "FullScreen Closed!");
					UnityPlayer.UnitySendMessage(unityBillingObjectName, "onFullScreenSmallClosed", "");
				}
			});
			UnityPlayer.UnitySendMessage(unityBillingObjectName, "onAndroidCreate", "1");
			// Called directly instead of through the handler, so the Platform hide code is sent
			// during onCreate itself.
			_internalHideFeatureView();
		}

		private void disposeIAP(){
			Log.i("zombie", "dispose");
			// Ends the store's billing session; IAP_CREATE_BILLING has to run again before billing
			// is used after this.
			store.onDestroy();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			Platform.onDestroy();
		}
		
		private void _internalHideFullScreenSmall()
		{
			if (Platform.getActivity() != null) {
				Platform.getHandler(this).sendEmptyMessage(16);
			}
		}

		@Override
		protected void onPause() {
			super.onPause();
			Platform.onPause();
		}

		@Override
		protected void onResume() {
			super.onResume();
			Platform.onResume();
		}

		@Override
		protected void onStart() {
			super.onStart();
			Log.i("zombie", "onStart java");
		}

		@Override
		protected void onStop() {
			super.onStop();
			Platform.onStop();
			Log.i("zombie", "onStop java");
		}
		
		/**
		 * Created in a field initializer, so it binds to the Looper of the thread that constructs
		 * the activity. Messages posted from other threads run there in the order they were sent,
		 * and unknown codes fall to default and are ignored.
		 */
		private class MyHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_RATING:
					_internalDirectToMarket();
					break;
				case HANDLER_FEATURE_VIEW_SHOW:
					_internalShowFeatureView();
					break;
				case HANDLER_FEATURE_VIEW_HIDE:
					_internalHideFeatureView();
					break;
				case HANDLER_FEATURE_SCREEN_DISABLE:
					_internalDisableFeatureScreen();
					break;
				case HANDLER_FAKE_LOADING_HIDE:
					_internalHideFakeLoading();
					break;
				case HANDLER_MOREGAMES:
					_internalMoreGames();
					break;
				case HANDLER_SETADFREE:
					_internalSetAdFree();
					break;
				case HANDLER_QUITGAME:
					_internalQuitGame();
					break;
				case HANDLER_SAVEGOLDAMOUNTS:
					_internalSaveGoldAmounts();
					break;
				case HANDLER_SAVE_DAILY_BONUS:
					_internalSaveDailyBonus();
					break;	
				case HANDLER_SAVE_TIME_LIMITED_OFFER:
					_internalSaveTimeLimitedOffer();
					break;
				case HANDLER_FULL_SCREEN_SMALL_SHOW:
					_internalShowFullScreenSmall();
					break;
				case HANDLER_FULL_SCREEN_SMALLEXIT_SHOW:
					_internalShowFullScreenSmallExit();
					break;
				case HANDLER_FULL_SCREEN_SMALL_HIDE:
					_internalHideFullScreenSmall();
					break;
				case IAP_DISPOSE:
					disposeIAP();
					break;
				case IAP_CREATE_BILLING:
					creatBilling();
					break;		
				default:
					break;
				}
			}

				
		}
	private MyHandler myHandler = new MyHandler();

	/**
	 * called by unity
	 */
	private void internalDirectToMarket() {
		myHandler.sendEmptyMessage(HANDLER_RATING);
	}
	

	private void _internalDirectToMarket(){
		SDK.onRate();
	}

	// Internal hide fake loading.
	private void _internalHideFakeLoading() {
		Log.i("zombie", "hide fake loading");
		this.fakeLoading.setVisibility(View.GONE);
	}

	// Internal disable feature screen.
	private void _internalDisableFeatureScreen() {
		// The disable code is sent only while Platform reports that no full screen is showing.
		if (!Platform.isFullScreenShowing()) {
			if (Platform.getActivity() != null) {
				Platform.getHandler(TurboRacingActivity.this).sendEmptyMessage(1);
			}
		}
	}

	/**
	 * called by unity
	 */
	private void internalDisableFeatureScreen() {
		myHandler.sendEmptyMessage(HANDLER_FEATURE_SCREEN_DISABLE);
	}

	/**
	 * called by unity
	 */
	private void internalHideFakeLoading() {
		myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
	}

	/**
	 * called by unity
	 */
	private void internalShowFeatureView(int position) {
		// Positions 1 to 4 pick left, right, long and long-small-phone, and any other value, such
		// as 0, picks middle. A request for the rect that is already current returns without
		// posting, so a repeat show does nothing until a hide sets the rect back to null. Nothing
		// is shown while ad-free.
		if (!this.mIsAdFree) {
			if (position == 1) {
				if (featureViewRect == FEATURE_VIEW_RECT_LEFT)
					return;
				featureViewRect = FEATURE_VIEW_RECT_LEFT;
			} else if (position == 2) {
				if (featureViewRect == FEATURE_VIEW_RECT_RIGHT)
					return;
				featureViewRect = FEATURE_VIEW_RECT_RIGHT;
			} else if (position == 3) {
				if (featureViewRect == FEATURE_VIEW_RECT_MIDDLE_LONG)
					return;
				featureViewRect = FEATURE_VIEW_RECT_MIDDLE_LONG;
			} else if (position == 4) {
				if (featureViewRect == FEATURE_VIEW_RECT_MIDDLE_LONG_SMALL_PHONE)
					return;
				featureViewRect = FEATURE_VIEW_RECT_MIDDLE_LONG_SMALL_PHONE;
			}
			else {
				if (featureViewRect == FEATURE_VIEW_RECT_MIDDLE)
					return;
				featureViewRect = FEATURE_VIEW_RECT_MIDDLE;
			}
			myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_SHOW);
		}
	}

	private void _internalShowFeatureView() {
		Log.i("zombie", "_internalShowFeatureView");
		// Unity's thread may clear the rect meanwhile, so it is read once.
		Rect rect = featureViewRect;
		if (rect != null) {
			if (Platform.getActivity() != null) {
				Message msg;
				// The long rects are sent with extra int arguments 14 and 10; the other rects are
				// sent only as the message object.
				if (rect == FEATURE_VIEW_RECT_MIDDLE_LONG || rect==FEATURE_VIEW_RECT_MIDDLE_LONG_SMALL_PHONE) {
					msg = Platform.getHandler(TurboRacingActivity.this)
							.obtainMessage(5,
									14, 10, rect);
				} else {
					msg = Platform
							.getHandler(TurboRacingActivity.this)
							.obtainMessage(
									5,
									rect);
				}
				Platform.getHandler(TurboRacingActivity.this).sendMessage(msg);
			}
		}
	}

	private void _internalShowFullScreenSmall() {
		if (Platform.getActivity() != null) {
			// The boolean false travels as the message object; the exit variant below sends true
			// with a different code.
			Message msg = Platform.getHandler(TurboRacingActivity.this)
					.obtainMessage(9, false);

			Platform.getHandler(TurboRacingActivity.this).sendMessage(msg);
		}
	}

	private void _internalShowFullScreenSmallExit() {
		if (Platform.getActivity() != null) {
			Message msg = Platform.getHandler(TurboRacingActivity.this)
					.obtainMessage(17, true);

			Platform.getHandler(TurboRacingActivity.this).sendMessage(msg);
		}
	}

	/**
	 * called by unity
	 */
	private void internalShowFullScreenSmall() {
		// Skipped while ad-free; the hide entry point below has no such check.
		if (!this.mIsAdFree) {
			myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_SHOW);
		}
	}

	/**
	 * called by unity
	 */
	private void internalShowFullScreenExitSmall() {
		if (!this.mIsAdFree) {
			myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALLEXIT_SHOW);
		}
	}

	/**
	 * called by unity
	 */
	private void internalHideFullScreenSmall() {
		myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_HIDE);
	}
	/**
	 * called by unity
	 */
	private boolean internalIsFulScreenSmallReady(){
		Log.i("zombie","Platform.isFullScreenSmallIsReady()"+Platform.isFullScreenSmallIsReady());
		return Platform.isFullScreenSmallIsReady();
	}
	/**
	 * called by unity
	 */
	private boolean internalIsFullScreenSmallShowing(){
		Log.i("zombie", "Platform.isFullScreenSmallShowing:"+Platform.isFullScreenSmallShowing());
		return Platform.isFullScreenSmallShowing();
	}
	/**
	 * called by unity
	 */
	private void internalHideFeatureView() {
		// Cleared before posting, so a later show request for the same position is not skipped by
		// the reference check in internalShowFeatureView.
		featureViewRect = null;
		myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_HIDE);
	}

	private void _internalHideFeatureView() {
		if (Platform.getActivity() != null) {
			Platform.getHandler(TurboRacingActivity.this).sendEmptyMessage(6);
		}
	}

	/**
	 * called by unity
	 */
	private float internalGetLeftTime() {
		// Milliseconds since onCreate, returned as a float. Above 2^24 ms, about 4.7 hours, not
		// every millisecond can be represented.
		return System.currentTimeMillis() - startTime;
	}

	/**
	 * called by unity
	 */
	private void internalMoreGames() {
		myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
	}

	private void _internalMoreGames() {
		if (Platform.getActivity() != null) {
			Platform.getHandler(TurboRacingActivity.this).sendEmptyMessage(2);
		}
	}

	// Internal set ad free.
	private void _internalSetAdFree() {
		// The ad-free request turns ads off and stores "1". It then hides the feature view.
		mIsAdFree = true;
		mSph.putValue(ADFREE_NAME, this.TRUE_STRING);
		internalHideFeatureView();
	}

	/**
	 * called by unity
	 */
	private void internalSetAdFreeTrue() {
		myHandler.sendEmptyMessage(HANDLER_SETADFREE);
	}

	/**
	 * called by unity
	 */
	private boolean internalGetAdFree() {
		return mIsAdFree;
	}

	/**
	 * called by unity
	 */
	private void internalQuitGame() {
		myHandler.sendEmptyMessage(HANDLER_QUITGAME);
	}

	private void _internalQuitGame() {
		Log.i("zombie", "_internalQuitGame");
		finish();
	}

	/**
	 * called by unity
	 */
	private void internalSaveGoldAmounts(int amounts)
	{
			// The field changes at once, so internalGetGoldAmounts sees the new value even before
			// the handler writes it to preferences.
			goldAmounts = amounts;
			myHandler.sendEmptyMessage(HANDLER_SAVEGOLDAMOUNTS);
	}
	
	private void _internalSaveGoldAmounts()
	{
		mSph.putInt(GOLD_AMOUNTS_NAME, goldAmounts);
	}
	private int internalGetGoldAmounts()
	{
		return goldAmounts;
	}
	
	private void _internalSaveDailyBonus(){
		// Saves the lastServerTime and dailyBonusDay fields that internalCanShowBonus uses. It does
		// not touch the fields used by CanShowBonus.
		mSph.putLong(LAST_SERVER_TIME_NAME, lastServerTime);
		mSph.putInt(DAILY_BONUS_DAY_NAME, dailyBonusDay);
	}
	
	public void creatBilling() {
		Log.i("zombie", "billing create:");
		this.store.onCreate(this);
	}

	/**
	 * Same day test as CanShowBonus, but dailyBonusDay has no upper cap and a gap of two or more
	 * days restarts it at 1 instead of 0. Example: a previous day of 19000, a current day of 19001
	 * and a stored day of 3 give 4 and return true. Since currentServerTime is set only in
	 * onCreate, a second call in the same session finds the two times equal and returns false.
	 */
	private boolean internalCanShowBonus(){
		boolean value=false;
		if(currentServerTime!=0&&lastServerTime!=currentServerTime){
			int days = getIntervalDay(lastServerTime,currentServerTime);
				lastServerTime = currentServerTime;
				if(days==0){
					//same day;
					myHandler.sendEmptyMessage(HANDLER_SAVE_DAILY_BONUS);
					value=false;
				}else if(days==1){
					dailyBonusDay ++;
					myHandler.sendEmptyMessage(HANDLER_SAVE_DAILY_BONUS);
					value=true;
				}else{
					dailyBonusDay = 1;
					myHandler.sendEmptyMessage(HANDLER_SAVE_DAILY_BONUS);
					value=true;
					}
		}
		return value;
	}
	
	private int internalGetDailyBonusDay(){
		return dailyBonusDay;
	}
	
	/**
	 * Counts UTC calendar-day boundaries, not elapsed 24-hour spans: 23:59 UTC to 00:01 UTC the
	 * next day gives 1, while 00:01 to 23:59 on the same day gives 0.
	 */
	private int getIntervalDay(long lastTime,long currentTime){
		long lastDay = lastTime/(24*60*60*1000);
		long currentDay = currentTime/(24*60*60*1000);
		return (int)(currentDay - lastDay);
	}
	
	private void internalSaveTimeLimitedOffer(int day){
		timeLimitedOfferStartTime = System.currentTimeMillis();
		// Day 1 moves the start back by a full two days, so internalGetRemainLimitedTime starts at
		// 0 and drops below it right away; any other day starts a fresh 172800-second window.
		if(day==1)timeLimitedOfferStartTime = timeLimitedOfferStartTime- 1000L*LIMITED_TIME;
		myHandler.sendEmptyMessage(HANDLER_SAVE_TIME_LIMITED_OFFER);
		Log.i("zombie", "save LTO:"+timeLimitedOfferStartTime);
	}
	
	private void _internalSaveTimeLimitedOffer(){
		mSph.putLong(TIME_LIMITED_OFFER_START_TIME, timeLimitedOfferStartTime);
	}
	
	private int internalGetRemainLimitedTime(){
		Log.i("zombie", "timeLimitedOfferStartTime:"+timeLimitedOfferStartTime/1000);
		Log.i("zombie", "current time:"+System.currentTimeMillis()/1000);
		// Not clamped as in getRemainSaleTime: an offer started 180000 s ago gives 172800 - 180000
		// = -7200. With a start time of 0 the elapsed seconds are the whole epoch, so the result
		// is large and negative.
		return LIMITED_TIME-(int)((System.currentTimeMillis()-timeLimitedOfferStartTime)/1000);
	}
}
