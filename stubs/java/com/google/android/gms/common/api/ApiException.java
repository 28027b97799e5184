// Stand-in for Google Sign-In (a sign-in service; not served by any registry here): only what the app calls.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
	private final int m_statusCode;

	public ApiException(int statusCode) {
		super(statusCode + ": ");
		m_statusCode = statusCode;
	}

	public int getStatusCode() {
		return m_statusCode;
	}
}
