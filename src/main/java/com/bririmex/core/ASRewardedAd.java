/*
 * Wraps one Google Mobile Ads rewarded ad unit. It loads the ad in the background, can ask the
 * user through a confirmation dialog, shows the ad, and reports each step to the game through
 * ASCore.rewardedAdCallback with this instance's callback ID. The field rewardedAd is the shared
 * state: non-null means an ad is ready, and each path that consumes or loses the ad sets it back
 * to null so load() can fetch another. Loading goes from load() through a delayed UI-thread hop to
 * loadInternal(). Showing goes from show() to showDlg() to showAd(), or from open() straight to
 * showAd().
 */
package com.bririmex.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class ASRewardedAd
{
    public static final String TAG = "RewardedAd";
    /**
     * Passed unchanged to every ASCore.rewardedAdCallback call so the receiver can tell which ad
     * instance an event belongs to.
     */
    public final int m_callbackID;
    private RewardedAd rewardedAd = null;
    /**
     * True from the moment RewardedAd.load is issued until one of its load callbacks fires, which
     * blocks a second concurrent request.
     */
    public boolean m_loading = false;
    /**
     * True while a delayed load is queued but not yet started, so repeated load() calls during the
     * one-second wait post only one runnable.
     */
    public boolean m_loadingStarted = false;
    public String m_adId = "";
    public String m_name = "";

    public ASRewardedAd(String name, String adId, int callbackID)
    {
        m_name = name;
        m_callbackID = callbackID;
        m_adId = adId;
    }
    //-------------------------------------------------------------------------
    public boolean isLoaded()
    {
        return rewardedAd != null;
    }
    //-------------------------------------------------------------------------
    public void load()
    {
        // Each guard returns silently in one of these cases: the ad is already in flight or ready,
        // the core or ad manager is absent or not initialised, or the user has paid, in which case
        // no ad is fetched at all.
        if(m_loading)
            return;

        if(rewardedAd != null)
            return;

        if(ASCore.core == null)
            return;

        if(ASCore.core.m_adManager == null)
            return;

        if(!ASAdManager.isInit())
            return;

        if(ASCore.isPayed())
            return;

        if(m_loadingStarted)
            return;

        // Set before posting so that a second load() within the delay returns at the check above;
        // it is cleared again on the UI thread just before loadInternal runs.
        m_loadingStarted = true;
        try {
            ASCore.log(TAG, "post rewarded ad loading [" + m_adId + "]");
            // Waits 1000 ms, then forwards to the UI thread; each layer catches and reports its
            // own exception so a failure does not escape into the posting thread.
            ASCore.core.context().postRunnableDelayedEx(() -> {
                try {
                    ASCore.log(TAG, "forward rewarded ad to ui thread [" + m_adId + "]");
                    ASCore.core.context().runOnUiThread(() -> {
                        try {
                            m_loadingStarted = false;
                            loadInternal();
                        } catch (Exception e) {
                            ASCore.sendBug(e);
                        }
                    });
                } catch (Exception e) {
                    ASCore.sendBug(e);
                }
            }, 1000);
        } catch (Exception e) {
            ASCore.sendBug(e);
        }
    }
    //-------------------------------------------------------------------------
    private void loadInternal()
    {
        // Repeats load()'s checks because the state may have changed during the one-second delay,
        // for example an ad may have arrived or the user may have paid.
        if(m_loading)
            return;

        if(rewardedAd != null)
            return;

        ASCore.log(TAG, "init loading rewarded ad [" + m_adId + "]");

        if(ASCore.core == null)
            return;

        if(ASCore.core.m_adManager == null)
            return;

        if(!ASAdManager.isInit())
            return;

        if(ASCore.isPayed())
            return;

        ASCore.log(TAG, "start loading rewarded ad [" + m_adId + "]");
        // Set before the request so that the two load callbacks below are the only places that
        // clear it again.
        m_loading = true;

        RewardedAd.load(ASCore.core.context(), m_adId, ASCore.core.m_adManager.getRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError e) {
                // On failure the slot stays empty and m_loading is cleared, so a later load() call
                // can retry; the error code is mapped to a readable name only for the log and the
                // tracking event.
                rewardedAd = null;
                m_loading = false;
                String name = "NA";
                String desc = "NA";
                try {
                    switch (e.getCode())
                    {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            name = "INTERNAL_ERROR";
                            desc = "Something happened internally; for instance, an invalid response was received from the ad server.";
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            name = "INVALID_REQUEST";
                            desc = "The ad request was invalid; for instance, the ad unit ID was incorrect.";
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            name = "NETWORK_ERROR";
                            desc = "The ad request was unsuccessful due to network connectivity.";
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            name = "NO_FILL";
                            desc = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                            break;
                        default:
                            name = "UNKNOW";
                            break;
                    }

                    ASCore.log(
                            TAG,
                            "rewarded ad failed to load \n" +
                                    "Name: " + name +
                                    "\nDomain: " + e.getDomain() +
                                    "\nMessage: " + e.getMessage() +
                                    "\nCode: " + e.getCode() +
                                    "\nDescription: " + desc);
                    // The mapped name, for example NO_FILL, is sent as the tracking label; codes
                    // outside the four listed are sent as UNKNOW.
                    ASCore.setTrackEvent("RewardAd", "", name, 0);

                }
                catch (Exception eEx) {
                    ASCore.logE(TAG, "error while getting LoadAdError");
                }
            }

            @Override
            public void onAdLoaded(@androidx.annotation.NonNull RewardedAd ad)
            {
                // Storing the ad makes isLoaded() true, which open(), show() and both show paths
                // require.
                rewardedAd = ad;
                m_loading = false;
                ASCore.setTrackEvent("RewardAd", "", "LOADED", 0);
                ASCore.log(TAG, "rewarded ad loaded successfully [" + m_adId + "]");
            }
        });

        // Tracked right after the request is issued, so it is recorded before either callback
        // result.
        ASCore.setTrackEvent("RewardAd", "", "REQUEST", 0);
    }
    //-------------------------------------------------------------------------
    public void open()
    {
        // Shows the ad without the confirmation dialog; the work is moved to the UI thread and
        // does nothing if no ad is loaded at that moment.
        try {
            ASCore.core.context().runOnUiThread(() -> {
                try {
                    if (rewardedAd != null) {
                        showAd();
                    }
                } catch (Exception e) {
                    ASCore.sendBug(e);
                }
            });
        } catch (Exception e) {
                ASCore.sendBug(e);
        }
    }

    public void show(final String msgText)
    {
        // Same hop to the UI thread as open(), but it goes through showDlg so the user is asked
        // first with msgText.
        try {
            ASCore.core.context().runOnUiThread(() -> {
                try {
                    if (rewardedAd != null) {
                        showDlg(msgText);
                    }
                } catch (Exception e) {
                    ASCore.sendBug(e);
                }
            });
        } catch (Exception e) {
            ASCore.sendBug(e);
        }
    }
    //-------------------------------------------------------------------------
    private void showDlg(String msgText)
    {
        // Exits before any callback is sent when no ad is ready or no context exists.
        if(!isLoaded())
            return;

        if(ASCore.core == null)
            return;

        if(ASCore.core.m_context == null)
            return;

        try {
            // Status 3 is sent before the dialog is built, so the game is notified even if the
            // activity is finishing and no dialog appears.
            ASCore.rewardedAdCallback(m_callbackID, 3, "", 0);
        }
        catch (Exception e) {
            ASCore.sendBug(e);
        }

        ASCore.setTrackEvent("RewardAd", "Ask", m_name, 0);
        ASCore.log(TAG, "ask to show rewarded ad [" + m_adId + "]");

        if(!ASCore.core.context().isFinishing()) {
            // Declining with Cancel and dismissing with back or an outside touch both report
            // status 1; only OK goes on to showAd, whose reward and dismissal handlers report
            // statuses 4 and 2.
            new AlertDialog.Builder(ASCore.core.context())
                    .setIcon(R.drawable.bonus_icon)
                    .setTitle("Rewarded Ad")
                    .setMessage(msgText)
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        try {
                            ASCore.log(TAG, "do not show rewarded ad [" + m_adId + "]");
                            ASCore.rewardedAdCallback(m_callbackID, 1, "", 0);
                        }
                        catch (Exception e) {
                            ASCore.sendBug(e);
                        }
                    })
                    .setOnCancelListener(dialog -> ASCore.rewardedAdCallback(m_callbackID, 1, "", 0))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        ASCore.log(TAG, "show rewarded ad [" + m_adId + "]");
                        showAd();
                    })
                    .create()
                    .show();
        }
    }
    //-------------------------------------------------------------------------
    private void showAd()
    {
        // The two checks on rewardedAd are equivalent; either one stops here when the ad was
        // consumed between the dialog appearing and the tap on OK.
        if(!isLoaded())
            return;

        if(rewardedAd == null)
            return;

        if(ASCore.core == null)
            return;

        if(ASCore.core.m_context == null)
            return;

        ASCore.setTrackEvent("RewardAd", "Show", m_name, 0);

        // Registered before show() so dismissal and show failures are seen; both handlers clear
        // rewardedAd so that load() can fetch a new ad afterwards.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                ASCore.log(TAG, "onAdShowedFullScreenContent [" + m_adId + "]");
                // Status 2 is posted 500 ms after dismissal rather than being sent at once.
                ASCore.core.context().postRunnableDelayedEx(() -> {
                    try {
                        ASCore.rewardedAdCallback(m_callbackID, 2, "", 0);
                    }
                    catch (Exception e) {
                        ASCore.sendBug(e);
                    }
                }, 500);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@androidx.annotation.NonNull AdError e)
            {
                // Clears the ad so a new one can be loaded; the mapping of codes 0 to 3 only
                // labels the log line and the tracking event.
                rewardedAd = null;
                String name = "NA";
                String desc = "NA";
                switch (e.getCode())
                {
                    case 1:
                        name = "AD_REUSED";
                        desc = "The rewarded ad has already been shown. RewardedAd objects are one-time use objects and can only be shown once. Instantiate and load a new RewardedAd to display a new ad.";
                        break;
                    case 3:
                        name = "APP_NOT_FOREGROUND";
                        desc = "The ad can not be shown when the app is not in foreground.";
                        break;
                    case 0:
                        name = "INTERNAL_ERROR";
                        desc = "Something happened internally.";
                        break;
                    case 2:
                        name = "NOT_READY";
                        desc = "The ad has not been successfully loaded.";
                        break;
                    default:
                        name = "UNKNOW";
                        break;
                }

                ASCore.log(
                        TAG,
                        "rewarded ad failed to show \n" +
                                "Name: " + name +
                                "\nCode: " + e.getCode() +
                                "\nDescription: " + desc);
                ASCore.setTrackEvent("RewardAd", "", name, 0);
            }

            @Override
            public void onAdShowedFullScreenContent()
            {
                ASCore.log(TAG, "onAdShowedFullScreenContent [" + m_adId + "]");
            }
        });

        // The reward listener is where status 4 is sent, carrying the type and amount from the
        // ad's RewardItem; it is separate from the dismissal handler that sends status 2.
        rewardedAd.show(ASCore.core.m_context, rewardItem -> {
            try {
                ASCore.log(
                        TAG,
                        "onRewarded [" + m_adId + "]" +
                                " Type: " + rewardItem.getType() +
                                " Amount: " + rewardItem.getAmount());
                ASCore.rewardedAdCallback(m_callbackID, 4, rewardItem.getType(), rewardItem.getAmount());
                ASCore.setTrackEvent("RewardAd", "Earn", m_name, 0);
            }
            catch (Exception e) {
                ASCore.sendBug(e);
            }
        });
    }
}
