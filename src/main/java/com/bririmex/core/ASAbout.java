package com.bririmex.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ASAbout extends Dialog {

	/**
	 * Uses the theme ASCore supplies and clears the window background so only the layout's own
	 * drawing shows.
	 */
	public ASAbout(Context context) {
		super(context, ASCore.getDefaultTheme());
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public static String aboutText(boolean longMode) {
		
		String s = "";
		String dateYear = "2016";
		
		// long mode is rendered as HTML
		String nl;
		if (longMode) {
			nl = "<br>";
		} else {
			nl = "\n";
		}
		
		PackageManager manager = ASCore.core.context().getPackageManager();
    	try {
			PackageInfo info = manager.getPackageInfo(ASCore.core.context().getApplicationInfo().packageName, 0);

			String version = info.versionName;
			s += "Version: " + version;
			int versionCode = info.versionCode;
			s += " (" + versionCode + "_";
			s += BuildConfig.GIT_SHA + ")" + nl;
			
	    	long buildTime = DateUtils.getBuildDate(ASCore.core.context());
	    	// getBuildDate returns 0 when the resource is missing or unparsable, so this skips the
	    	// Build line and keeps the fallback year. The value is formatted as milliseconds since
	    	// the epoch.
	    	if (buildTime > 1) {
		    	String buildDate = DateUtils.getDate("yyyy_MM_dd_HH_mm_ss", buildTime);
		    	s += "Build: " + buildDate + nl;
		    	dateYear = DateUtils.getDate("yyyy", buildTime);
	    	}
	    	s += nl;
		} catch (Exception e) {
    	}
		
		// Long mode bolds the link with HTML tags. Plain mode must avoid tags, which would
		// otherwise appear as literal text.
		if (longMode) {
			s += "Copyright \u00a9 " + dateYear + ", " + "Sample Studio. All rights reserved. " + nl + nl;
			s += "<b>" + "https://www.studio.example" + "</b>";
		} else {
			s += "Copyright " + dateYear + ", " + "Sample Studio. All rights reserved. " + nl + nl;
			s += "https://www.studio.example";
		}
		
    	return s;
    
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        PackageManager manager = ASCore.core.context().getPackageManager();
    	String aboutText = aboutText(true);

    	String about_title = "About this App";
        
        setContentView(R.layout.as_about);

        RelativeLayout ok = (RelativeLayout) findViewById(R.id.ok);
        ok.setOnClickListener(v -> dismiss());

        RelativeLayout policy = (RelativeLayout) findViewById(R.id.policy);
        policy.setOnClickListener(v -> {
            openPrivacyPolicy();
        });

        RelativeLayout moreGames = (RelativeLayout) findViewById(R.id.more_games);
        moreGames.setOnClickListener(v -> {
            ASCore.core.showStore();
        });
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (ASCore.core.isPlayPassUser()) {
            moreGames.setVisibility(View.INVISIBLE);
        }

        // Starts hidden and is shown only to unpaid users. When a consent form has loaded it
        // becomes an "Update Ad Consent" button. Otherwise it offers the purchase if isPayable
        // allows it.
        RelativeLayout unlock = (RelativeLayout) findViewById(R.id.unlock);
        unlock.setVisibility(View.INVISIBLE);
        if (!ASCore.core.isPayed()) {
            if (ASCore.core.context().hasConsentDialog()) {
                unlock.setVisibility(View.VISIBLE);
                TextView gdpr_unlock = (TextView) findViewById(R.id.unlock_text);
                gdpr_unlock.setText("Update Ad Consent");
                unlock.setOnClickListener((v) -> {
                    ASCore.core.context().showConsentDialog();
                });
            } else {
                if (ASCore.core.isPayable()) {
                    unlock.setVisibility(View.VISIBLE);
                    unlock.setOnClickListener((v) -> {
                        ASCore.core.pay();
                    });
                }
            }
        }

        TextView titleView = (TextView) findViewById(R.id.about_title);

        // Keeps the fixed title when the label lookup throws or yields an empty string.
        try {
        	ApplicationInfo applicationInfo = manager.getApplicationInfo(ASCore.core.context().getApplicationInfo().packageName, 0);
    		if (applicationInfo != null) {
    			String packageTitle = manager.getApplicationLabel(applicationInfo).toString();
				if (packageTitle.length() > 0) {
					about_title = packageTitle;
				}
			}
    	} catch (Exception ex) {}
    	
    	titleView.setText(about_title);

		try {
			ImageView iconView = (ImageView) findViewById(R.id.about_icon);
			iconView.setImageDrawable(
					ASCore.core.context().getPackageManager()
							.getApplicationIcon(ASCore.core.context().getApplicationContext().getPackageName()));
		} catch (Exception ex) {}

		ImageView twitter = (ImageView) findViewById(R.id.twitter);
        twitter.setOnClickListener((v) -> {
            ASSocialMedia.openTwitter();
        });
        ImageView youtube = (ImageView) findViewById(R.id.youtube);
        youtube.setOnClickListener((v) -> {
            ASSocialMedia.openYouTube();
        });
        ImageView facebook = (ImageView) findViewById(R.id.facebook);
        facebook.setOnClickListener((v) -> {
            ASSocialMedia.openFacebook();
        });
        ImageView instagram = (ImageView) findViewById(R.id.instagram);
        instagram.setOnClickListener((v) -> {
            ASSocialMedia.openInstagram();
        });


		TextView aboutTextView = (TextView) findViewById(R.id.about_text);
        // The text is HTML from aboutText(true); Linkify then makes the plain web address
        // clickable.
        aboutTextView.setText(Html.fromHtml(aboutText));
        Linkify.addLinks(aboutTextView, Linkify.WEB_URLS);
    }

	/**
	 * Opens the privacy section of the legal page through an ACTION_VIEW intent. If starting it
	 * fails, the exception is reported and an error dialog names the page.
	 */
	public static void openPrivacyPolicy() {
		String IMPRESSUM_URL = "https://studio.example/index.php?page=impressum";
		try {
			final String anchor = "#PrivacyPolicy";
			final String url = IMPRESSUM_URL + anchor;

			final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(url));
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_FORWARD_RESULT);

			ASCore.core.context().startActivity(browserIntent);
		} catch (Exception e) {
			ASCore.sendBug(e);
			ASCore.core.showDialog("Error", "Can't open " + IMPRESSUM_URL + ". ");
		}
	}

	/**
	 * Callable from any thread, since the dialog is built on the main looper. It is skipped when
	 * the activity is finishing. requestWindowFeature must precede show(), because show triggers
	 * onCreate, and a feature request after its setContentView would throw.
	 */
	public static void showAbout() {
        Handler mainHandler = new Handler(ASCore.core.context().getMainLooper());
        mainHandler.post(() -> {
            if (!ASCore.core.context().isFinishing()) {
                final Dialog dlg = new ASAbout(ASCore.core.context());
                dlg.setTitle("About");
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dlg.show();
            }
        });
    }

	public static class DateUtils
	{
		/**
		 * Parses the trimmed AS_BUILD_TIMESTAMP string resource as a long. Any failure, such as a
		 * missing resource or non-numeric text, is logged and yields 0.
		 */
		public static long getBuildDate(Context context)
	    {
			long buildTime = 0L;
			
	    	try {
		    	String buildString = "AS_BUILD_TIMESTAMP";
				int build = context.getResources().getIdentifier(buildString, "string", context.getPackageName());
				String buildTimeStr = context.getResources().getString(build);
				
				buildTimeStr = buildTimeStr.trim();
				buildTime = Long.parseLong(buildTimeStr);
		        
	        } catch (Exception ex) {
	        	ASCore.log("ASAbout", "error while getting build time");
	        }
		    
		   return buildTime;
	    }
		
	    /**
	     * Uses the device's default locale and time zone, so the same build time can print
	     * differently on different devices.
	     */
	    public static String getDate(String format, long milliseconds)
	    {
	    	SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
	    	return formatter.format(milliseconds);
	    }
	}
	
}
