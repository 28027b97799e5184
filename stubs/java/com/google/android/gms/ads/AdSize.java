// Stand-in for Google Mobile Ads (Google's SDK, which no registry here serves): only what the app calls.
// Every banner size is the standard 50 dp high banner at the asked width.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int m_width;
	private final int m_height;

	public AdSize(int width, int height) {
		m_width = width;
		m_height = height;
	}

	/**
	 * Fixed 50 dp here; the SDK picks an adaptive height per device.
	 */
	public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize(width, 50);
	}

	public static AdSize getLandscapeAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize(width, 50);
	}

	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize(width, 50);
	}

	public int getHeightInPixels(Context context) {
		return Math.round(m_height * context.getResources().getDisplayMetrics().density);
	}

	public int getWidthInPixels(Context context) {
		return Math.round(m_width * context.getResources().getDisplayMetrics().density);
	}
}
