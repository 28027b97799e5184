/*
 * Decides when to prompt a non-paying user to upgrade, and shows a single-offer dialog with the
 * cheapest store item. askForPremiumUpgrade keeps the day of the last prompt and a first-time flag
 * in saved settings. It waits 7 days before the first prompt and 14 between later ones, and uses a
 * native in-app interstitial instead when one exists. It returns true whenever a prompt was
 * triggered, which also restarts the waiting period.
 */
package com.bririmex.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ASGetProDialogAsk extends Dialog {
    public static final String TAG = "AS GetProDialogAsk";
    public RelativeLayout m_buyButton;
    public TextView m_price;
    private static final int DAYS_UNTIL_FIRST_SHOW = 7;
    private static final int DAYS_UNTIL_SHOW = 14;

    public ASGetProDialogAsk(Context context) {
        super(context, ASCore.getDefaultTheme());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public static boolean askForPremiumUpgrade() {
        if (ASCore.core.isPayed())
            return false;
        if (!ASCore.core.isPayable()) {
            return false;
        }
        int today = ASCore.core.dayID();
        // -1 means no day is stored yet. The first call stores today, so the countdown starts from
        // the first check rather than prompting at once.
        int day = ASCore.core.loadSetting("AskForPremiumUpgradeDay", -1);
        if (day == -1) {
            ASCore.core.saveSetting("AskForPremiumUpgradeDay", today);
            day = today;
        }
        int isFirst = ASCore.core.loadSetting("AskForPremiumUpgradeFirst", 1);
        int blocked = DAYS_UNTIL_SHOW;
        if (isFirst == 1) {
            blocked = DAYS_UNTIL_FIRST_SHOW;
        }
        // Example: with a stored day of 100, days(100, today) giving 5 and blocked at 7, the
        // method returns false and leaves the settings unchanged, so the same start day keeps
        // counting.
        int countDays = ASCore.core.days(day, today);
        if (countDays < blocked) {
            ASCore.log(TAG, "Ask for premium dialog blocked: " + countDays + " / " + blocked + " days");
            return false;
        }
        // Saved before any prompt is shown, so the next wait is counted from today and uses the
        // 14-day gap.
        ASCore.core.saveSetting("AskForPremiumUpgradeDay", today);
        ASCore.core.saveSetting("AskForPremiumUpgradeFirst", 0);
        // The native interstitial replaces the Java dialog. On this path neither the tracking
        // event nor the queued interstitial-finished call runs.
        if (ASNativeCore.hasInAppInterstitial()) {
            ASCore.core.showInAppInterstitial();
            return true;
        }
        new Handler(ASCore.core.context().getMainLooper()).post(() -> {
            if (!ASCore.core.context().isFinishing()) {
                Dialog dialog = new ASGetProDialogAsk(ASCore.core.context());
                dialog.setTitle("Premium");
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                // Queued after show, so the interstitial-finished notice follows the dialog being
                // displayed.
                ASCore.setInterstitialFinishedQueued();
            }
        });
        // Tracking failures are swallowed so the method still reports a prompt. True is returned
        // even if the posted dialog is later skipped because the activity is finishing.
        try {
            ASCore.setTrackEvent("Payment", "Ask", "", 0);
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.as_get_pro_ask);

        m_buyButton = findViewById(R.id.buy);
        m_price = findViewById(R.id.buyPrice);

        ASPaymentManager payment = ASCore.core.paymentManager();
        SortedMap<Long, Integer> sortedPrices = new TreeMap<>();
        for (int i = 0; i < payment.getItemCount(); ++i) {
            long price = payment.getPriceValue(i);
            sortedPrices.put(price, i);
        }

        ArrayList<Integer> items = new ArrayList<>();
        for (Map.Entry<Long, Integer> priceEntry : sortedPrices.entrySet()) {
            items.add(priceEntry.getValue());
        }
        // With no items the dialog closes at once and the OK button is never wired.
        if (items.size() == 0) {
            dismiss();
            return;
        } else {
            // The TreeMap iterates in ascending price order, so index 0 is the cheapest item.
            final int item = items.get(0);
            m_price.setText(payment.getPrice(item));
            m_buyButton.setOnClickListener(view -> {
                payment.getPro(item);
                dismiss();
            });
        }

        RelativeLayout btnOK = findViewById(R.id.ok);
        btnOK.setOnClickListener(view -> dismiss());
    }
}
