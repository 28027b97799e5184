/*
 * Shows AdMob banner and interstitial ads inside the activity that ASCore.core supplies. The
 * constructor stores the two ad unit ids and computes an adaptive banner size. init() starts
 * MobileAds once, and its completion callback sets the static m_isInit, then calls loadAfterInit,
 * which creates the interstitial wrapper and loads the banner. addToLayout creates and positions
 * the AdView but defers loading until m_isInit is set. A failed load schedules one delayed retry,
 * and a flag keeps retries from piling up; m_useSound and m_isInit are static, so every instance
 * shares them.
 */
package com.bririmex.core;

import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.Map;

public class ASAdManager {

	//-----------------------------------------------------
	//general purpose

	/**
	 * Tag for logging
	 */
	public static final String TAG = "AdManager";

	/**
	 * Converts the screen width from pixels to dp by dividing by density, e.g. 1080 px at density
	 * 2.625 gives 411.4 dp, truncated to 411, then picks the anchored adaptive size that matches
	 * m_screenOrientation.
	 */
	private AdSize getAdaptiveAdSize() {
		try {
			Display display = ASCore.core.context().getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);

			float widthDp = outMetrics.widthPixels / outMetrics.density;
			int adWidth = (int) (widthDp);
			// orientation 0 = portrait, 1 = landscape, anything else follows the current orientation
			if (ASCore.core.m_screenOrientation == 0)
				return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(ASCore.core.context(), adWidth);
			else if (ASCore.core.m_screenOrientation == 1)
				return AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(ASCore.core.context(), adWidth);
			else
				return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ASCore.core.context(), adWidth);
		} catch (Exception e) {
			ASCore.sendBug(e);
		}

		// Reached only when the code above throws; it falls back to the fixed standard banner
		// size.
		return AdSize.BANNER;
	}

	/**
	 * Set true in onAdLoaded and false in onAdFailedToLoad; reloadBanner and loadAdIntoView
	 * request nothing while it is true, so a banner that has loaded is not requested again by
	 * them.
	 */
	private boolean m_adBannerLoaded = false;
	/**
	 * the Ad Unit ID for the banner image
	 */
	public String m_adId = "";

	/**
	 * the Ad Unit ID for the fullscreen image
	 */
	public String m_fullscreenAdID = "";

	/**
	 * the banner height in pixels
	 */
	public int m_adHeight = 0;
	/**
	 * Filled by initBannerSize during construction and applied when the AdView is first created in
	 * addToLayout.
	 */
	public AdSize m_adSize = null;

	/**
	 * the interstitial ad
	 */
	public ASFullScreenAd m_fullscreen = null;

	//boolean to detect tablet devices
	private boolean checkIsTablet(){
		try {
			Display display = ASCore.core.m_context.getWindowManager().getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);

			// Width and height in inches are pixels divided by dpi; the diagonal follows by
			// Pythagoras, e.g. 1080/420 ≈ 2.57 and 1920/420 ≈ 4.57 give about 5.24 inches, below
			// 7, so not a tablet.
			float x = displayMetrics.widthPixels / displayMetrics.xdpi;
			float y = displayMetrics.heightPixels / displayMetrics.ydpi;
			double screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

			ASCore.log(TAG, "ScreenSize: "+screenInches);
			if(screenInches >= 7.0){
				return true;
			}else{
				return false;
			}
		}catch(Exception e){
			// Any failure while reading the display counts as a phone.
			return false;
		}
	}

	/**
	 * Delay in milliseconds (30 s) before a failed banner load is retried through
	 * postRunnableDelayed.
	 */
	public final int BANNER_AD_TIME_TO_WAIT_BEFORE_TRY_AGAIN = 30000;

	/**
	 * class to show the fullscreen add
	 */
	public class ASFullScreenAd {
		/**
		 * Holds the loaded interstitial; null means none is ready. It is cleared once an ad shows,
		 * so each loaded ad is shown at most once.
		 */
		public InterstitialAd m_ad = null;
		public String m_adID = null;

		/** The period of time to wait before attempting to load an interstitial ad
		 * again, in milliseconds.
		 */
		public final int INTERSTITIAL_AD_TIME_TO_WAIT_BEFORE_TRY_AGAIN = 30000;

		/**
		 * Loading starts at once, so constructing the wrapper is what triggers the first
		 * interstitial request.
		 */
		public ASFullScreenAd(String adUnitId){
			m_adID = adUnitId;
			m_ad = null;
			loadAd();
		}

		public void destroy() {
			m_ad = null;
		}

		/**
		 * True while a delayed retry is pending, so repeated failures queue at most one retry.
		 */
		public boolean m_reloadInterstitialActive = false;

		public void loadAd() {
			// Keeps a ready ad from being replaced by a new request.
			if (m_ad != null) return; //already loaded

			InterstitialAd.load(ASCore.core.context(), m_adID, getRequest(), new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(InterstitialAd interstitialAd) {
					// m_ad stays null until an ad is loaded.
					m_ad = interstitialAd;
					ASCore.log(TAG, "interstitial ad loaded ("+interstitialAd.getResponseInfo().getMediationAdapterClassName()+")");
					ASCore.setTrackEvent("InterstitialAd","","LOADED",0);
				}
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					m_ad = null;
					try {
						String description = "NA";
						String name = "UNKNOW";
						// Maps the known error codes to names for the log and the tracking event;
						// any other code keeps "UNKNOW" and "NA".
						int errorCode = loadAdError.getCode();
						switch (errorCode) {
							case AdRequest.ERROR_CODE_INTERNAL_ERROR:
								name = "INTERNAL_ERROR";
								description = "Something happened internally; for instance, an invalid response was received from the ad server.";
								break;
							case AdRequest.ERROR_CODE_INVALID_REQUEST:
								name = "INVALID_REQUEST";
								description = "The ad request was invalid; for instance, the ad unit ID was incorrect.";
								break;
							case AdRequest.ERROR_CODE_NETWORK_ERROR:
								name = "NETWORK_ERROR";
								description = "The ad request was unsuccessful due to network connectivity.";
								break;
							case AdRequest.ERROR_CODE_NO_FILL:
								name = "NO_FILL";
								description = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
								break;
						}
						ASCore.log(TAG, "interstitial ad failed to load \nName: " + name + "\nDomain: " + loadAdError.getDomain() + "\nMessage: " + loadAdError.getMessage() + "\nCode: " + loadAdError.getCode() + "\nDescription: " + description);
						ASCore.setTrackEvent("InterstitialAd", "", name, 0);
					}
					catch(Exception e){
						ASCore.logE(TAG, "error while getting LoadAdError");
					}

					try {
						if (!m_reloadInterstitialActive) {
							m_reloadInterstitialActive = true;
							// The Handler posts to the looper of the thread running this callback.
							Handler handler = new Handler();  // 핸들러를 생성
							handler.postDelayed(() -> {
								// Cleared before loadAd so that a fresh failure can schedule
								// another retry.
								m_reloadInterstitialActive = false;
								loadAd();
							}, INTERSTITIAL_AD_TIME_TO_WAIT_BEFORE_TRY_AGAIN);
						}
					}
					catch(Exception e){
						ASCore.sendBug(e);
					}
				}
			});
		}
		/**
		 * Fallback when no interstitial is ready: an in-app interstitial if ASNativeCore reports
		 * one, otherwise the simple ASInterstitial dialog.
		 */
		public void noInterstitialLoaded(){
			if (ASNativeCore.hasInAppInterstitial()) {
				//show detailed in app interstitial
				ASCore.core.showInAppInterstitial();
			}
			else{
				//show simple dialog
				ASInterstitial.showInterstitial();
			}
		}

		/**
		 * Requests a new interstitial on the UI thread only when none is held.
		 */
		public void resume(){
			try {
				ASCore.core.context().runOnUiThread(() -> {
					try {
						if (m_ad == null) loadAd();
					} catch (Exception e) {
						ASCore.sendBug(e);
					}
				});
			}
			catch(Exception e){
				ASCore.sendBug(e);
			}
		}

		/**
		 * m_ad is checked here for an immediate fallback and again inside the UI-thread runnable,
		 * because it may be cleared, e.g. by onAdShowedFullScreenContent, before the runnable
		 * runs.
		 */
		public void showFullscreenAd() {
			if (m_ad == null) {
				noInterstitialLoaded();
				return;
			}

			ASCore.core.context().runOnUiThread(() -> {
				try {
					if (m_ad == null) {
						loadAd();
						noInterstitialLoaded();
						return;
					}
					ASCore.log(TAG, "show interstitial ad");
					// Applies the stored mute setting before the ad plays.
					useSound(m_useSound);
					m_ad.setFullScreenContentCallback(new FullScreenContentCallback(){
						@Override
						public void onAdDismissedFullScreenContent() {
							ASCore.log(TAG, "onAdDismissedFullScreenContent");
							// Dismissal and failure to show both report the interstitial as
							// finished, so the core is not left waiting for it.
							ASCore.core.setInterstitialFinished();
						}
						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							ASCore.log(TAG, "onAdFailedToShowFullScreenContent");
							ASCore.core.setInterstitialFinished();
						}
						@Override
						public void onAdShowedFullScreenContent() {
							ASCore.log(TAG, "onAdShowedFullScreenContent");
							// The shown ad is used up; the next one is requested while this one is
							// still on screen.
							m_ad = null;
							loadAd();
						}
					});
					m_ad.show(ASCore.core.context());
				}
				catch (Exception e) {
					ASCore.sendBug(e);
					// An exception while showing also reports the interstitial as finished.
					ASCore.core.setInterstitialFinished();
				}
			});
		}
	}

	/**
	 * Without a wrapper (no fullscreen id longer than 5 characters, or init not yet complete) the
	 * interstitial is reported finished at once.
	 */
	public void showFullscreenAd() {
		if (m_fullscreen != null){
			m_fullscreen.showFullscreenAd();
		}
		else {
			ASCore.core.setInterstitialFinished();
		}
	}

	//-----------------------------------------------------
	//banner

	/**
	 * Ad View Object
	 */
	private AdView m_view = null;

	/**
	 * Same role as m_reloadInterstitialActive: at most one banner retry is pending at a time.
	 */
	public boolean m_reloadBannerActive = false;
	/**
	 * Adds the AdView to the groups
	 * @param gll : the main layout where to add the AdView
	 */
	public void addToLayout(RelativeLayout gll, int iPos) {
		if (m_adId == null) return;
		// An id of 10 characters or fewer counts as absent, and no banner view is created.
		if (m_adId.length() <= 10) return;


		boolean newObject = false;
		// The AdView is created once and reused; later calls, such as resetBanner with a null
		// layout, only recompute its layout parameters.
		if (m_view == null) {
			ASCore.log(TAG, "Init ad view");
			// create ad view
			m_view = new AdView(ASCore.core.context());
			m_view.setAdUnitId(m_adId);
			m_view.setAdSize(m_adSize);
			newObject = true;
		}

		RelativeLayout.LayoutParams rllp =
				new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// iPos 0 places the banner at the top; any other value places it at the bottom.
		if (iPos == 0) {
			//top
			if (ASCore.core.safeAreaTop() > 0) {
				rllp.leftMargin = 0;
				// With a top safe-area inset, the banner is pushed down by a margin instead of
				// being aligned to the parent top.
				rllp.topMargin = ASCore.core.safeAreaTop();
			}
			else {
				rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
		}
		else {
			//bottom
			if (ASCore.core.safeAreaBottom() > 0) {
				rllp.leftMargin = 0;
				// With a bottom inset, the banner is placed by top margin, e.g. view height 2000 −
				// banner 147 − inset 48 = 1805.
				rllp.topMargin = ASCore.core.context().view().getHeight() - bannerSize() - ASCore.core.safeAreaBottom();
			}
			else {
				rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
		}
		// The height is fixed to bannerSize, overriding the WRAP_CONTENT given above.
		rllp.height = bannerSize();
		rllp.width = RelativeLayout.LayoutParams.MATCH_PARENT;

		// With a null layout, only the parameters change, so the view must already be attached to
		// a parent.
		if (gll != null){
			gll.addView(m_view, rllp);
		}
		else {
			m_view.setLayoutParams(rllp);
		}

		// The listener is attached only when the view is new, so repeated calls do not stack
		// listeners.
		if (newObject) {
			// add listener to banner
			m_view.setAdListener( new AdListener(){
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					useSound(m_useSound);
					// Brings the banner to the front so it draws above its sibling views.
					m_view.bringToFront();
					ASCore.core.setAdVisible(true);
					m_adBannerLoaded = true;
					ASCore.setTrackEvent("BannerAd","","LOADED",0);
					if (ASCore.isDebug()) {
						ASCore.log(TAG, "banner ad loaded ("+m_view.getResponseInfo().getMediationAdapterClassName()+")");
						ASCore.log(TAG, "Banner view visible : "+(m_view.getVisibility() == View.VISIBLE));
						Rect rect = new Rect();
						m_view.getGlobalVisibleRect(rect);
						ASCore.log(TAG, "Banner view rect : "+rect.left+", "+rect.top+", "+rect.width()+", "+rect.height());
					}
				}

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					super.onAdFailedToLoad(loadAdError);
					try {
						String name = "UNKNOW";
						int errorCode = loadAdError.getCode();
						switch(errorCode){
							case AdRequest.ERROR_CODE_INTERNAL_ERROR:
								name = "INTERNAL_ERROR";
								break;
							case AdRequest.ERROR_CODE_INVALID_REQUEST:
								name = "INVALID_REQUEST";
								break;
							case AdRequest.ERROR_CODE_NETWORK_ERROR:
								name = "NETWORK_ERROR";
								break;
							case AdRequest.ERROR_CODE_NO_FILL:
								name = "NO_FILL";
								break;
						}
						ASCore.log(TAG, "banner ad failed to load \nName: "+name+"\nDomain: "+loadAdError.getDomain()+"\nMessage: "+loadAdError.getMessage()+"\nCode: "+loadAdError.getCode());
						ASCore.setTrackEvent("BannerAd","",name,0);
					}
					catch(Exception e){
						ASCore.logE(TAG, "error while getting LoadAdError");
					}

					// Cleared so that reloadBanner is allowed to request again.
					m_adBannerLoaded = false;

					try {
						if (!m_reloadBannerActive) {
							m_reloadBannerActive = true;
							Runnable runnable = () -> {
								m_reloadBannerActive = false;
								reloadBanner();
							};
							// The retry goes through reloadBanner, which checks visibility,
							// loading state and init again before loading.
							ASCore.core.context().postRunnableDelayed(runnable, BANNER_AD_TIME_TO_WAIT_BEFORE_TRY_AGAIN);
						}
					}
					catch(Exception e){
						ASCore.sendBug(e);
					}
				}
			});
		}

		// When the app does not start with the banner, it is hidden; reloadBanner skips hidden
		// views, so retries load nothing until it is shown.
		if (!ASCore.core.isStartWithAdBanner()) m_view.setVisibility(View.GONE);
		// Before the SDK is initialized, loading is left to the init callback and loadAfterInit.
		if (m_isInit) loadAdIntoView();
	}

	/**
	 * Uses m_adHeight when positive, otherwise 50 dp converted to pixels, e.g. 150 px at density
	 * 3.
	 */
	public int bannerSize(){
		int ret = m_adHeight;
		if (ret <= 0){
			ret = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, ASCore.core.context().getResources().getDisplayMetrics());
		}
		ASCore.log(TAG, "ret banner size = " + ret);
		return ret;
	}

	public ViewGroup.LayoutParams getLayoutParams(){
		// Before the view exists, callers get fresh full-width, wrap-content parameters.
		if (m_view == null) { return new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); }
		return m_view.getLayoutParams();
	}

	/**
	 * pause the ad view
	 */
	public void pause(){
		ASCore.log(TAG, "pause ad view");
		try {
			if(m_view != null){
				m_view.pause();
			}
		}
		catch(Exception e){
			ASCore.sendBug(e);
		}
	}

	/**
	 * destroy ad view
	 */
	public void destroy(){
		ASCore.log(TAG, "destroy ad view");
		try{
			if(m_fullscreen != null){
				m_fullscreen.destroy();
			}
		}
		catch(Exception e){
			ASCore.sendBug(e);
		}
		try {
			if(m_view != null){
				m_view.destroy();
			}
		}
		catch(Exception e){
			ASCore.sendBug(e);
		}
	}

	/**
	 * resume ad view
	 */
	public void resume(){
		ASCore.log(TAG, "resume ad view");

		try {
			if(m_fullscreen != null){
				m_fullscreen.resume();
			}
		}
		catch(Exception e){
			ASCore.sendBug(e);
		}

		try {
			if(m_view != null){
				ASCore.core.context().runOnUiThread( () -> {
					if(m_view != null){
						m_view.resume();
					}
				});
			}
			useSound(m_useSound);
		}
		catch(Exception e){
			ASCore.sendBug(e);
		}
	}

	/**
	 * hide banner
	 * @param hide
	 */
	public void hideAdView(boolean hide) {
		try {
			// Kept in a local so that both posted lambdas act on the same view even if m_view
			// changes.
			ViewGroup viewG = m_view;
			// A view without a handler is not attached to a window, and the request is silently
			// dropped.
			if (viewG != null && viewG.getHandler() != null) {
				if (hide) {
					m_view.getHandler().post(()->{
						try {
							viewG.setVisibility(View.GONE);
						}
						catch(Exception e){
							ASCore.sendBug(e);
						}
					});
				}
				else {
					m_view.getHandler().post(()->{
						try {
							viewG.setVisibility(View.VISIBLE);
							// Reapplies the mute setting each time the banner is shown again.
							useSound(m_useSound);
						}
						catch(Exception e){
							ASCore.sendBug(e);
						}
					});
				}

			}
		}
		catch (Exception e){
			ASCore.logE(TAG, "Error while hiding/showing ad view");
			ASCore.sendBug(e);
		}
	}

	//-----------------------------------------------------

	/**
	 * true once the ad networks are initialized
	 */
	public static boolean m_isInit;
	//used to prevent multiple starts
	public static boolean m_isInitintializing;
	/**
	 * Static flag, set only in the MobileAds initialization callback and reset by the constructor.
	 */
	public static boolean isInit() { return m_isInit; }
	//--------------------------------

	/** general settings */
	public static boolean m_useSound;
	/**
	 * The flag is always stored, but it reaches MobileAds only after init; until then the stored
	 * value is applied by later useSound(m_useSound) calls in onAdLoaded, resume and the show
	 * paths.
	 */
	public static void useSound(boolean b) {
		ASAdManager.m_useSound = b;
		if(!ASAdManager.isInit()) return;
		try {
			// Sound on means not muted, hence the negation.
			MobileAds.setAppMuted(!b);
		}
		catch(Exception e){
			ASCore.logV(TAG, "ERROR " + e.getMessage());
		}
	}

	/**
	 * Constructor of the AdManager
	 * initialize the AdManager
	 * @param adId ad banner ID
	 */
	public ASAdManager(String adId, String fsAdId){
		// These flags are static, so constructing a new manager resets the init state shared by
		// all instances.
		m_isInit = false;
		m_isInitintializing = false;
		m_adId = adId;
		m_fullscreenAdID = fsAdId;
		// Computes the banner size at once, so ASCore.core must already supply a context.
		initBannerSize();
	}

	/**
	 * Builds a new plain request, without extras, for every load.
	 */
	public AdRequest getRequest(){
		return new AdRequest.Builder().build();
	}

	public void initBannerSize(){
		m_adSize = getAdaptiveAdSize();
		// The pixel height stored here is what bannerSize and the layout margins use.
		m_adHeight = m_adSize.getHeightInPixels(ASCore.core.context());
		int adWidth = m_adSize.getWidthInPixels(ASCore.core.context());
		ASCore.log(TAG,"banner size = "+m_adHeight+"x"+adWidth);
	}



	/**
	 * Loads only when the view exists, the SDK is initialized, the banner is visible, not loading
	 * and not already loaded; any check that fails returns silently.
	 */
	public void reloadBanner() {
		if (m_view == null) {
			return;
		}
		if (!m_isInit) {
			return;
		}
		try {
			if (m_view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (m_view.isLoading()) {
				return;
			}
			if (m_adBannerLoaded) {
				return;
			}

			ASCore.log(TAG, "try to load banner");

			loadAdIntoView();
		}
		catch (Exception e){
			ASCore.sendBug(e);
		}
	}

	public void resetBanner(RelativeLayout mainLayout, int pos){
		if (m_view == null) {
			return;
		}
		// mainLayout is not used; passing null to addToLayout only recomputes the existing view's
		// position and starts a load if init is done.
		addToLayout(null, pos);
	}

	public void loadAdIntoView(){
		ASCore.core.context().runOnUiThread(()->{
			try{
				// Runs on the UI thread; both checks keep an in-flight or already loaded banner
				// from being requested again.
				if (!m_view.isLoading()) {
					if (!m_adBannerLoaded) {
						m_view.loadAd(getRequest());
					}
				}
				else{
					ASCore.log(TAG, "ad banner is already loading an ad");
				}
			}
			catch(Exception e){
				ASCore.sendBug(e);
			}
		});
	}

	public void loadAfterInit(){
		//initialize InterstitialAds
		//fullscreen
		if (m_fullscreenAdID.length() > 5) {
			ASCore.core.context().runOnUiThread(()->{
				try {
					ASCore.log(TAG, "init InterstitialAds");
					m_fullscreen = new ASFullScreenAd(m_fullscreenAdID);
				}
				catch(Exception e){
					ASCore.sendBug(e);
				}
			});
		}

		//start banner
		if(m_view != null) {
			loadAdIntoView();
		}
	}

	/**
	 * initialize the ad manager
	 */
	public void init(){
		// These two guards make init run its body at most once until the constructor resets the
		// flags.
		if (m_isInit) return;
		if (m_isInitintializing) return;
		m_isInitintializing = true;

		// Returning here leaves m_isInitintializing set, so later init calls also stop at the
		// guard above.
		if (m_adId.length() == 0 && m_fullscreenAdID.length() == 0) {
			ASCore.logE(TAG, "Missing Ad ids");
			return;
		}

		ASCore.log(TAG, "init Ad networks");

		//for testing
		try {
			// Debug builds register a test device list before initialization.
			if(ASCore.isDebug()){
				RequestConfiguration configuration =
						new RequestConfiguration.Builder()
								.setTestDeviceIds(Arrays.asList("YOUR_TEST_DEVICE_ID"))
								.build();
				MobileAds.setRequestConfiguration(configuration);
			}
		}
		catch (Exception e){
			try {
				ASCore.sendBug(e);
			}
			catch (Exception e2){
				ASCore.sendBug(e2);
				return;
			}
		}

		try {
			ASCore.log(TAG, "init AdMob");
			MobileAds.initialize(ASCore.core.context(), initializationStatus -> {
				ASCore.log(TAG, "AdMob initialization complete");

				try {
					// Loads a visible banner as soon as the SDK is ready; the second request
					// through loadAfterInit is held back by loadAdIntoView's isLoading and
					// m_adBannerLoaded checks.
					if (m_view != null && !m_view.isLoading()) {
						if (m_view.getVisibility() == View.VISIBLE) loadAdIntoView();
					}
				}
				catch(Exception e){
					ASCore.sendBug(e);
				}

				try {
					if(ASCore.isDebug()){
						Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
						for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
							String adapterClass = entry.getKey();
							String description = entry.getValue().getDescription();
							String latency = ""+entry.getValue().getLatency()+"ms";
							String state = "NOT_READY";
							if(entry.getValue().getInitializationState() == AdapterStatus.State.READY) state = "READY";
							ASCore.log(TAG, "Network state => Network: "+adapterClass+" State:"+state+" Latency:"+latency+" Description:"+description);
						}
					}
				}
				catch(Exception e){
					ASCore.logE(TAG, "error while show status");
				}

				// Set before loadAfterInit so that loadAdIntoView, reloadBanner and useSound treat
				// the SDK as ready.
				m_isInit = true;
				loadAfterInit();
			});
		}
		catch(Exception e){
			ASCore.sendBug(e);
		}
	}
}
