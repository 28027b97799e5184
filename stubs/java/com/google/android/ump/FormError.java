// Stand-in for Google's User Messaging Platform (consent; not served by any registry here): only what the app calls.
package com.google.android.ump;

public class FormError {
	private final int m_errorCode;
	private final String m_message;

	public FormError(int errorCode, String message) {
		m_errorCode = errorCode;
		m_message = message;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	public String getMessage() {
		return m_message;
	}
}
