// Stand-in for the Parse SDK's ParseException, with the server's error codes.
package com.parse;

/**
 * Defines only four of the SDK's many error codes, with the same values.
 */
public class ParseException extends Exception {
	public static final int OTHER_CAUSE = -1;
	public static final int OBJECT_NOT_FOUND = 101;
	public static final int SCRIPT_ERROR = 141;
	public static final int INVALID_SESSION_TOKEN = 209;

	private final int code;

	public ParseException(int code, String message) {
		super(message);
		this.code = code;
	}

	public ParseException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
