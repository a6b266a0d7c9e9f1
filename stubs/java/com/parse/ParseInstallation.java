// Stand-in for the Parse SDK's ParseInstallation: this device's installation on the in-memory ParseServer.
package com.parse;

public class ParseInstallation extends ParseObject {
	private static ParseInstallation currentInstallation;

	public ParseInstallation() {
		super("_Installation");
	}

	public static synchronized ParseInstallation getCurrentInstallation() {
		if(currentInstallation == null)
			currentInstallation = new ParseInstallation();
		return currentInstallation;
	}
}
