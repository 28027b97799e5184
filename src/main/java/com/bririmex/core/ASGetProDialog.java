/*
 * Shows a premium purchase dialog that offers up to five store items, cheapest first, each on a
 * fixed button in the layout. showGetPro posts creation to the main thread. onCreate reads item
 * prices from the payment manager, sorts item indexes by price, fills the price labels and hides
 * buttons that have no item. Pressing a filled button starts the purchase for that item and closes
 * the dialog.
 */
package com.bririmex.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ASGetProDialog extends Dialog {
    /**
     * Slot i in m_buttons and slot i in m_prices belong together, and the order of the add calls
     * below fixes which layout button gets which item.
     */
    public final ArrayList<RelativeLayout> m_buttons = new ArrayList<>();
    public final ArrayList<TextView> m_prices = new ArrayList<>();
    /**
     * Item indexes in ascending price order, rebuilt in onCreate.
     */
    public final ArrayList<Integer> m_items = new ArrayList<>();

    public ASGetProDialog(Context context) {
        super(context, ASCore.getDefaultTheme());
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public static void showGetPro() {
        // Posting to the main looper lets callers on any thread open the dialog. The finishing
        // check skips it once the activity is closing.
        new Handler(ASCore.core.context().getMainLooper()).post(() -> {
            if (!ASCore.core.context().isFinishing()) {
                Dialog dialog = new ASGetProDialog(ASCore.core.context());
                dialog.setTitle("Premium");
                // Must come before content is set, which happens in onCreate during show.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.as_get_pro);

        RelativeLayout btnCookie = findViewById(R.id.cookie);
        RelativeLayout btnCoffee = findViewById(R.id.coffee);
        RelativeLayout btnCake = findViewById(R.id.cake);
        RelativeLayout btnSundae = findViewById(R.id.sundae);
        RelativeLayout btnPizza = findViewById(R.id.pizza);
        m_buttons.add(btnCookie);
        m_buttons.add(btnCoffee);
        m_buttons.add(btnCake);
        m_buttons.add(btnSundae);
        m_buttons.add(btnPizza);

        TextView txtCookie = findViewById(R.id.cookiePrice);
        TextView txtCoffee = findViewById(R.id.coffeePrice);
        TextView txtCake = findViewById(R.id.cakePrice);
        TextView txtSundae = findViewById(R.id.sundaePrice);
        TextView txtPizza = findViewById(R.id.pizzaPrice);
        m_prices.add(txtCookie);
        m_prices.add(txtCoffee);
        m_prices.add(txtCake);
        m_prices.add(txtSundae);
        m_prices.add(txtPizza);

        ASPaymentManager payment = ASCore.core.paymentManager();
        // Keyed by price, so items that share a price collapse to the last index with that price,
        // and only one of them is offered.
        SortedMap<Long, Integer> sortedPrices = new TreeMap<>();
        for (int i = 0; i < payment.getItemCount(); ++i) {
            long price = payment.getPriceValue(i);
            sortedPrices.put(price, i);
        }
        for (Map.Entry<Long, Integer> priceEntry : sortedPrices.entrySet()) {
            m_items.add(priceEntry.getValue());
        }

        // Example: prices 299, 99 and 499 at indexes 0, 1 and 2 give m_items [1, 0, 2]. Cookie
        // then sells item 1, coffee item 0 and cake item 2, while sundae and pizza are hidden.
        // Items beyond five are never shown.
        for (int i = 0; i < m_buttons.size(); ++i) {
            if (i < m_items.size()) {
                final int index = i;
                // Captured per iteration so each listener buys its own item.
                final int item = m_items.get(index);
                m_prices.get(index).setText(payment.getPrice(item));
                m_buttons.get(index).setOnClickListener(view -> {
                    payment.getPro(item);
                    dismiss();
                });
            } else {
                m_buttons.get(i).setVisibility(View.GONE);
            }
        }

        RelativeLayout btnOK = findViewById(R.id.ok);
        btnOK.setOnClickListener(view -> dismiss());
    }
}
