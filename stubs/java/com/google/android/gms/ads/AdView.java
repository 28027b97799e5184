// Stand-in for Google Mobile Ads (Google's SDK, which no registry here serves): only what the app calls.
// A real FrameLayout, so the banner sits in the layout; it draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private String m_adUnitId;
	private AdListener m_listener;
	private boolean m_loading = false;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		m_adUnitId = adUnitId;
	}

	/**
	 * Ignored here; the SDK keeps it and requires it before loadAd.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		m_listener = listener;
	}

	public ResponseInfo getResponseInfo() {
		return new ResponseInfo();
	}

	public boolean isLoading() {
		return m_loading;
	}

	public void loadAd(AdRequest request) {
		m_loading = true;
		request.answer(m_adUnitId, () -> {
			m_loading = false;
			if (m_listener != null) m_listener.onAdLoaded();
		}, error -> {
			m_loading = false;
			if (m_listener != null) m_listener.onAdFailedToLoad(error);
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
