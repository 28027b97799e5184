/*
 * Sends the user to store pages, social pages, a share sheet, or the in-app review or a rate
 * dialog, and chooses targets by ASCore.core.system(). init() fills APP_PNAME and APP_TITLE from
 * the package manager and may create the review manager. pollRate() is called repeatedly and
 * counts calls in a saved setting. Once the counter passes a minimum and the day differs from the
 * recorded rate day, it either drives the two-step review request and launch through m_reviewState
 * or schedules showRateDialog on the UI thread. Failures are mostly caught, reported through
 * ASCore.sendBug or logged, and fall back to pages on AS_HOMEPAGE_URL.
 */
package com.bririmex.core;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;

public class ASSocialMedia
{
    public final static String TAG = "AS SocialMedia";
    /**
     * Day ID up to and including which init() creates no review manager; any negative value, such
     * as the default -1, means no block.
     */
    public static int BLOCK_RATES_UNTIL_DAY = -1;
    /**
     * Replaced by the real package name in init(), and used in the store, share and rate URIs.
     */
    public static String APP_PNAME = "com.bririmex.core";
    public static String APP_TITLE = "this app";
    /**
     * Sentinel that dontShowRateAgain() saves as the start counter; pollRate() returns false at or
     * below it, before counting.
     */
    private static final int RATING_DISABLED = -10000;

    private static final int POLLS_UNTIL_RATE = 15;

    private static final String AS_HOMEPAGE_URL = "https://sample-studio.example/";

    /**
     * Null when init() did not create it or when a review request failed; pollRate() then shows
     * its own dialog instead.
     */
    public ReviewManager m_reviewManager = null;
    public ReviewInfo m_reviewInfo = null;
    /**
     * 0 means no review request is pending, 1 means requestReviewFlow is in flight, and 2 means
     * the result is stored and ready to launch.
     */
    public int m_reviewState = 0;

    public static void dontShowRateAgain()
    {
        ASCore.saveSetting("social_media_start_counts", RATING_DISABLED);
    }

    public static String getShareText()
    {
        String system = "";
        // Only system() values 1, 4 and 5 add a sys tag; 0 and any other value leave the link
        // untagged.
        if(ASCore.core.system() == 1) system = "&sys=amz";
        if(ASCore.core.system() == 4) system = "&sys=hu";
        if(ASCore.core.system() == 5) system = "&sys=sa";

        return "Try " + APP_TITLE + " from #SampleStudio : " + AS_HOMEPAGE_URL + "?id=" + APP_PNAME + system;
    }

    /**
     * The social-page openers share one pattern: a VIEW intent on a fixed URL, with any failure
     * reported via sendBug.
     */
    public static void openFacebook()
    {
        try
        {
            Intent facebook = new Intent(Intent.ACTION_VIEW);
            String fburl = "https://www.facebook.com/SampleStudio";

            facebook.setData(Uri.parse(fburl));
            ASCore.core.context().startActivity(facebook);
        }
        catch (Exception ex)
        {
            ASCore.sendBug(ex);
        }
    }

    public static void openRate()
    {
        if(ASCore.core == null) return;

        // Tracking runs in its own try so that a failure there does not stop the store from
        // opening.
        try
        {
            ASCore.setTrackEvent("SocialMedia", "RateApp", "", 0);
        }
        catch (Exception ignored)
        {
        }

        try
        {
            String sys = "android";
            // Branches that do not return fall through to the rate.php page below, tagged with
            // sys; this covers value 4 and any store URI that fails to start.
            if(ASCore.core.system() != 0)
            {
                if(ASCore.core.system() == 5)
                {
                    sys = "samsung";
                    try
                    {
                        Intent intent = new Intent();
                        // The store app URI returns at once if it starts; if it throws, the http
                        // store page is tried and control then continues on to the rate.php page.
                        intent.setData( Uri.parse("samsungapps://ProductDetail/" + APP_PNAME));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        ASCore.core.context().startActivity(intent);
                        return;
                    }
                    catch (Exception anfe)
                    {
                        try
                        {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + APP_PNAME));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            ASCore.core.context().startActivity(intent);
                        }
                        catch (Exception ignored)
                        {
                            ASCore.logE(TAG, "rate games on samsung error");
                        }
                    }
                }
                else if(ASCore.core.system() == 4)
                {
                    sys = "huawei";
                }
                else if(ASCore.core.system() == 1)
                {
                    sys = "amazon";
                    try
                    {
                        ASCore.core.context().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + APP_PNAME)));
                        return;
                    }
                    catch (Exception ignored)
                    {
                        // don't throw exception here so the rate web page will be opened
                    }
                }
            }
            else
            {
                try
                {
                    // Store URI; on failure the exception is reported and the web page below is
                    // opened instead.
                    ASCore.core.context().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                    return;
                } catch (Exception ex)
                {
                    ASCore.sendBug(ex);
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AS_HOMEPAGE_URL + "rate.php?id=" + APP_PNAME + "&sys=" + sys));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            ASCore.core.context().startActivity(intent);
        }
        catch (Exception ex)
        {
            ASCore.sendBug(ex);
            ASCore.logE(TAG, "error while rating");
        }
    }

    public static void openTwitter()
    {
        try
        {
            Intent twitter = new Intent(Intent.ACTION_VIEW);
            String twurl = "https://twitter.com/SampleStudio";

            twitter.setData(Uri.parse(twurl));
            ASCore.core.context().startActivity(twitter);
        }
        catch (Exception ex)
        {
            ASCore.sendBug(ex);
        }
    }

    public static void openInstagram()
    {
        try
        {
            Intent instagram = new Intent(Intent.ACTION_VIEW);
            String igurl = "https://www.instagram.com/samplestudio/";

            instagram.setData(Uri.parse(igurl));
            ASCore.core.context().startActivity(instagram);
        }
        catch (Exception ex)
        {
            ASCore.sendBug(ex);
        }
    }

    public static void openYouTube()
    {
        try
        {
            Intent youtube = new Intent(Intent.ACTION_VIEW);
            String yturl = "https://www.youtube.com/c/SampleStudio"; //Location of company channel on YouTube

            youtube.setData(Uri.parse(yturl));
            ASCore.core.context().startActivity(youtube);
        }
        catch (Exception ex)
        {
            ASCore.sendBug(ex);
        }
    }

    /**
     * Only init() reads this value, so it must be set before init() to have any effect.
     */
    public static void setBlockRatesUntilDay(int dayID)
    {
        BLOCK_RATES_UNTIL_DAY = dayID;
    }

    public void init()
    {
        // Overwrites the default name so that later URIs point at this package.
        APP_PNAME = ASCore.core.context().getApplicationContext().getPackageName();
        final PackageManager pm = ASCore.core.context().getPackageManager();
        try
        {
            ApplicationInfo ai = pm.getApplicationInfo( APP_PNAME, 0);
            // If the lookup throws NameNotFoundException, APP_TITLE keeps its previous value.
            APP_TITLE = (String) (ai!=null ? pm.getApplicationLabel(ai) : "this game");
        }
        catch (final PackageManager.NameNotFoundException e)
        {
        }

        try
        {
            // The review manager is created only when system() is 0, the SDK is Lollipop or later,
            // and the block day has passed. With BLOCK_RATES_UNTIL_DAY at 100, day 100 creates
            // none and day 101 does.
            if (ASCore.core.system() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                int today = ASCore.core.dayID();
                if(today > BLOCK_RATES_UNTIL_DAY || BLOCK_RATES_UNTIL_DAY < 0)
                {
                    m_reviewManager = ReviewManagerFactory.create(ASCore.core.context());
                }
            }
        }
        catch (Exception e)
        {
            // Any failure leaves the manager null, so pollRate() falls back to the dialog.
            m_reviewManager = null;
            ASCore.sendBug(e);
        }
    }

    public boolean pollRate()
    {
        if (ASCore.core == null) return false;

        // When isPayed() or isMonkey() is true, nothing is counted or shown.
        if(ASCore.isPayed()) return false;
        if(ASCore.isMonkey()) return false;

        // The counter starts at 10 on first use, so with POLLS_UNTIL_RATE at 15 the fifth poll
        // (count 15) is the earliest that can prompt, provided the day rules pass.
        int count = ASCore.core.loadSetting("social_media_start_counts", 10);
        if (count <= RATING_DISABLED) return false;

        // The counter is saved before the day checks, so polls made on a blocked day still count.
        ++count;
        ASCore.saveSetting("social_media_start_counts", count);
        ASCore.log(TAG, "Rate dialog counter: " + count);

        int rateDay = ASCore.core.loadSetting("social_media_rate_day", -1);
        int today = ASCore.core.dayID();

        // The very first poll only records today as the rate day, so nothing is shown on that day.
        if(rateDay == -1)
        {
            ASCore.saveSetting("social_media_rate_day", today);
            ASCore.log(TAG, "ignore rate on install day");
            return false;
        }

        // This also blocks a second prompt on the same day, because each prompt path saves today
        // as the rate day.
        if(today == rateDay)
        {
            ASCore.log(TAG,  "we already asked for rating today or it is the install day");
            return false;
        }

        if (count < POLLS_UNTIL_RATE) return false;

        if(m_reviewManager != null)
        {
            try
            {
                // A poll in state 0 starts the request and returns false. Polls in state 1 return
                // false until the asynchronous listener sets state 2, and the next poll after that
                // launches the flow.
                if (m_reviewState == 0)
                {
                    m_reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
                        if (task.isSuccessful())
                        {
                            // We got the ReviewInfo object
                            m_reviewInfo = task.getResult();
                        }
                        else
                        {
                            // A failed request drops the manager, so later polls take the dialog
                            // branch below.
                            m_reviewInfo = null;
                            m_reviewManager = null;
                        }

                        m_reviewState = 2;
                    });

                    m_reviewState = 1;
                }
                else if(m_reviewState == 2)
                {
                    // Resetting the state to 0 lets a later cycle request fresh review info.
                    m_reviewState = 0;
                    if (m_reviewInfo != null)
                    {
                        // The counter becomes -15, so 30 more polls are needed before it reaches
                        // 15 again; today becomes the rate day.
                        ASCore.saveSetting("social_media_start_counts", -POLLS_UNTIL_RATE);
                        ASCore.saveSetting("social_media_rate_day", today);

                        Task<Void> flow = m_reviewManager.launchReviewFlow(ASCore.core.context(),m_reviewInfo);
                        flow.addOnCompleteListener(task -> {

                            // Counts completed in-app flows; the third one disables further
                            // prompts through dontShowRateAgain().
                            int inAppRatingCount = ASCore.core.loadSetting("social_media_in_app_rating_count", 0);
                            ++inAppRatingCount;

                            ASCore.saveSetting("social_media_in_app_rating_count", inAppRatingCount);
                            if(inAppRatingCount >= 3)
                            {
                                dontShowRateAgain();
                            }

                            ASCore.setTrackEvent("SocialMedia", "RateApp", "InAppPlay", 0);
                        });

                        return true;
                    }
                }
            }
            catch (Exception e)
            {
                ASCore.sendBug(e);
            }
        }
        else
        {
            // The counter goes back to 0, so the next dialog needs 15 more polls; today is saved
            // as the rate day.
            ASCore.saveSetting("social_media_start_counts", 0);
            ASCore.saveSetting("social_media_rate_day", today);

            ASCore.log(TAG, "show rate dialog");
            if(!ASCore.isPayed())
            {
                // The dialog is posted to the UI thread instead of running on the polling thread.
                ASCore.core.context().runOnUiThread(this::showRateDialog);
                return true;
            }
        }

        // Reached while the review request is still pending, when the review info is missing, or
        // after an exception.
        return false;
    }

    public void shareGame()
    {
        if(ASCore.core == null) return;

        try
        {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags( Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            share.putExtra(Intent.EXTRA_TEXT, getShareText());

            // If the chooser cannot be started, the homepage share page is opened instead.
            ASCore.core.context().startActivity(Intent.createChooser(share, "Share"));
        }
        catch (Exception ex)
        {
            ASCore.logE(TAG, "share error");
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(AS_HOMEPAGE_URL + "share.php?id=" + APP_PNAME));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                ASCore.core.context().startActivity(intent);
            }
            catch (Exception ex2)
            {
                ASCore.sendBug(ex2);
                ASCore.logE(TAG, "share default android error");
            }
        }
    }

    public void showMoreGames(boolean fromStore, boolean fromBanner)
    {
        if(ASCore.core == null) return;

        // System() values 1, 4 and 5 each get their own store or page; all other values use the
        // developer page with a referrer.
        if(ASCore.core.system() == 1)
        {
            try
            {
                Intent amazon = new Intent(Intent.ACTION_VIEW);
                amazon.setData(Uri.parse("amzn://apps/android?p=" + APP_PNAME + "&showAll=1"));
                amazon.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                ASCore.core.context().startActivity(amazon);
            }
            catch (Exception ex)
            {
                // If the store app URI fails, the homepage page for that store is tried.
                try
                {
                    Intent amazon2 = new Intent(Intent.ACTION_VIEW);
                    amazon2.setData(Uri.parse(AS_HOMEPAGE_URL + "GetPage.php?page=amazon"));
                    amazon2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    ASCore.core.context().startActivity(amazon2);
                }
                catch (Exception ex2)
                {
                    ASCore.logE(TAG, "show more games on amazon error");
                }
            }
        }
        else if(ASCore.core.system() == 4)
        {
            try
            {
                Intent huawei = new Intent(Intent.ACTION_VIEW);
                huawei.setData(Uri.parse(AS_HOMEPAGE_URL + "GetPage.php?page=huawei"));
                huawei.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                ASCore.core.context().startActivity(huawei);
            }
            catch (Exception ex)
            {
                ASCore.logE(TAG, "show more games on huawei error");
            }
        }
        else if (ASCore.core.system() == 5)
        {
            try
            {
                Intent samsung = new Intent();
                samsung.setData(Uri.parse("samsungapps://SellerDetail/YOUR_SAMSUNG_SELLER_ID"));
                samsung.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                ASCore.core.context().startActivity(samsung);
            }
            catch (Exception ex)
            {
                try
                {
                    Intent samsung2 = new Intent();
                    samsung2.setData(Uri.parse("http://www.samsungapps.com/appquery/sellerProductList.as?SellerID=YOUR_SAMSUNG_SELLER_ID"));
                    samsung2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    ASCore.core.context().startActivity(samsung2);
                }
                catch (Exception ex2)
                {
                    ASCore.logE(TAG, "show more games on samsung error");
                }
            }
        }
        else
        {
            // Builds an already-encoded referrer: package a.b with fromBanner gives
            // &referrer=utm_source%3Da_b%26utm_medium%3DBanner, and fromBanner takes priority over
            // fromStore.
            String extra = "&referrer=utm_source%3D" + APP_PNAME.replace('.', '_');
            if (fromBanner)
            {
                extra = extra + "%26utm_medium%3DBanner";
            }
            else if (fromStore)
            {
                extra = extra + "%26utm_medium%3DStore";
            }
            else
            {
                // %2520 is encoded twice, so the decoded referrer holds More%20Games.
                extra = extra + "%26utm_medium%3DMore%2520Games";
            }

            try //open google play store games
            {
                Intent developer = new Intent(Intent.ACTION_VIEW);
                developer.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_PLAY_DEVELOPER_ID" + extra));
                ASCore.core.context().startActivity(developer);
            }
            catch (Exception ex)
            {
                // open browser if google play store is not installed for some reason
                try
                {
                    Intent developer = new Intent(Intent.ACTION_VIEW);
                    // The homepage page receives the same referrer.
                    developer.setData(Uri.parse(AS_HOMEPAGE_URL + "GetPage.php?page=android" + extra));

                    ASCore.core.context().startActivity(developer);
                }
                catch (Exception ex2)
                {
                    ASCore.sendBug(ex2);
                    ASCore.logE(TAG, "show more games an android error");
                }
            }
        }
    }

    // Should not be run inside a thread
    public void showRateDialog()
    {
        if(ASCore.core == null) return;

        try
        {
            // Exceptions from the dialog are logged and reported instead of reaching the caller.
            ASRateDialog.showRateDialog();
        }
        catch (Exception ex)
        {
            ASCore.logE(TAG, "error while showing the rate dialog");
            ASCore.sendBug(ex);
        }
    }
}
