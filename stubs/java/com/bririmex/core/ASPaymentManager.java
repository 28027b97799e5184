// Stand-in for the store's billing (a billing service, not rebuilt here). It offers the five premium items of
// as_get_pro, cookie to pizza, at rising prices; the store answers every buy with "not bought", so the app stays
// unpaid. Only a test's own call to setPayed may mark it as paid.
package com.bririmex.core;

import java.util.Locale;

public class ASPaymentManager {
	public static final String TAG = "ASPaymentManager";
	// price in micros per item, as a store reports it
	private static final long[] PRICES = { 990000L, 1990000L, 2990000L, 4990000L, 9990000L };

	private boolean m_payed = false;

	public int getItemCount() {
		return PRICES.length;
	}

	public long getPriceValue(int item) {
		return PRICES[item];
	}

	public String getPrice(int item) {
		return String.format(Locale.US, "$%.2f", PRICES[item] / 1000000.0);
	}

	public void getPro(int item) {
		ASCore.log(TAG, "buy item " + item + ": not bought, no store here");
	}

	public boolean isPayed() {
		return m_payed;
	}

	// for tests only
	public void setPayed(boolean payed) {
		m_payed = payed;
	}

	public boolean isPlayPassUser() {
		return false;
	}
}
