/*
 * Shows a dialog with a close button, a store link, an upgrade offer for the cheapest store item,
 * the app's name and icon, and social media links. When payments are not available,
 * showInterstitial skips the dialog and reports the interstitial finished at once. Otherwise it
 * posts the dialog to the main thread and queues the finished notice. The store and social actions
 * relabel the OK button with the close string, and buying also closes the dialog.
 */
package com.bririmex.core;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ASInterstitial extends Dialog {
    public static final String TAG = "ASInterstitial";
    public TextView m_ok;

    public ASInterstitial(Context context) {
        super(context, ASCore.getDefaultTheme());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public static void showInterstitial() {
        // Without payments the caller is told at once that the interstitial ended, so nothing
        // waits on a dialog that never appears.
        if (!ASCore.core.isPayable()) {
            ASCore.core.setInterstitialFinished();
            return;
        }
        new Handler(ASCore.core.context().getMainLooper()).post(() -> {
            Dialog dialog = new ASInterstitial(ASCore.core.context());
            dialog.setTitle("This Game");
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            ASCore.setInterstitialFinishedQueued();
        });
        // Sent on the calling thread right after posting, so it can happen before the dialog is
        // shown.
        ASCore.setTrackEvent("App", "InterstitialDlg", "", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.as_interstitial);

        m_ok = findViewById(R.id.ok_text);

        RelativeLayout btnOK = findViewById(R.id.ok);
        btnOK.setOnClickListener(view -> dismiss());

        RelativeLayout btnMoreGames = findViewById(R.id.more_games);
        btnMoreGames.setOnClickListener(view -> {
            ASCore.core.showStore();
            updateOK();
        });

        RelativeLayout buyButton = findViewById(R.id.buy);
        TextView buyText = findViewById(R.id.buy_text);
        try {
            ArrayList<Integer> items = new ArrayList<>();
            ASPaymentManager payment = ASCore.core.paymentManager();
            // A null payment manager leaves items empty, which hides the buy button below.
            if (payment != null) {
                SortedMap<Long, Integer> sortedPrices = new TreeMap<>();
                for (int i = 0; i < payment.getItemCount(); ++i) {
                    long price = payment.getPriceValue(i);
                    sortedPrices.put(price, i);
                }

                for (Map.Entry<Long, Integer> priceEntry : sortedPrices.entrySet()) {
                    items.add(priceEntry.getValue());
                }
            }
            if (items.size() == 0) {
                buyButton.setVisibility(View.GONE);
            } else {
                // The first entry of the ascending TreeMap is the cheapest item. Items with the
                // same price keep only the last index.
                final int index = items.get(0);
                buyText.setText("Upgrade " + payment.getPrice(index));
                buyButton.setOnClickListener(view -> {
                    payment.getPro(index);
                    updateOK();
                    dismiss();
                });
            }
        } catch (Exception e) {
            // Any failure while reading prices is reported, and the offer is hidden rather than
            // left half set up.
            ASCore.sendBug(e);
            buyButton.setVisibility(View.GONE);
        }

        TextView txtAboutTitle = findViewById(R.id.about_title);
        // Fallback used when the package lookup throws or the label is empty.
        String aboutTitle = "This Game";
        try {
            PackageManager packageManager = ASCore.core.context().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    ASCore.core.context().getApplicationInfo().packageName,
                    0);
            if (applicationInfo != null) {
                String title = packageManager.getApplicationLabel(applicationInfo).toString();
                if (title.length() > 0)
                    aboutTitle = title;
            }
        } catch (Exception e) {
        }
        txtAboutTitle.setText(aboutTitle);
        try {
            ImageView about_icon = findViewById(R.id.about_icon);
            // Failures are ignored, leaving whatever the layout shows for the icon.
            about_icon.setImageDrawable(ASCore.core.context().getPackageManager().getApplicationIcon(ASCore.core.context().getApplicationContext().getPackageName()));
        } catch (Exception e) {
        }

        ImageView img_twitter = findViewById(R.id.twitter);
        img_twitter.setOnClickListener(view -> {
            ASSocialMedia.openTwitter();
            updateOK();
        });

        ImageView img_youtube = findViewById(R.id.youtube);
        img_youtube.setOnClickListener(view -> {
            ASSocialMedia.openYouTube();
            updateOK();
        });

        ImageView img_facebook = findViewById(R.id.facebook);
        img_facebook.setOnClickListener(view -> {
            ASSocialMedia.openFacebook();
            updateOK();
        });

        ImageView img_instagram = findViewById(R.id.instagram);
        img_instagram.setOnClickListener(view -> {
            ASSocialMedia.openInstagram();
            updateOK();
        });
    }

    /**
     * Changes only the label; the OK button still just dismisses.
     */
    public void updateOK() {
        m_ok.setText(R.string.close);
    }
}
