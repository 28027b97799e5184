// Stand-in for Google Mobile Ads (Google's SDK, which no registry here serves): only what the app calls.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
	private final String m_type;
	private final int m_amount;

	public RewardItem(String type, int amount) {
		m_type = type;
		m_amount = amount;
	}

	public String getType() {
		return m_type;
	}

	public int getAmount() {
		return m_amount;
	}
}
