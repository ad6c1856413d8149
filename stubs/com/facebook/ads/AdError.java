// Stand-in for the Audience Network SDK (no ad network here): it never fills; every load ends
// in the listener's error call after one hop through the main looper, as a real load would.
package com.facebook.ads;

/** An ad error, with its code and message. */
public final class AdError {
	private final int errorCode;
	private final String errorMessage;

	public AdError(int code, String message) {
		errorCode = code;
		errorMessage = message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/** The error that every load of this stand-in reports. */
	static final AdError NO_FILL = new AdError(1001, "No fill");

	static void later(Runnable report) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(report);
	}
}
