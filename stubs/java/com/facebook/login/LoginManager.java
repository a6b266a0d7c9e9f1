/*
 * Stand-in for the Facebook SDK's LoginManager: the sign-in goes out with startActivityForResult,
 * asking for the permissions; an OK result that carries access_token and user_id makes the current
 * AccessToken, a cancel or a result without a token fails.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final int LOGIN_REQUEST = 64206;
	private static final LoginManager instance = new LoginManager();
	private Collection<String> permissions;
	private FacebookCallback<AccessToken> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	/**
	 * Takes the callback directly and passes it an AccessToken, unlike the Facebook SDK, where the
	 * callback is registered through a CallbackManager and receives a LoginResult.
	 */
	public void logIn(Activity activity, Collection<String> permissions, FacebookCallback<AccessToken> callback) {
		this.permissions = permissions;
		this.callback = callback;
		activity.startActivityForResult(new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions)), LOGIN_REQUEST);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode != LOGIN_REQUEST || callback == null)
			return false;
		FacebookCallback<AccessToken> pending = callback;
		callback = null;
		if(resultCode != Activity.RESULT_OK)
			pending.onCancel();
		else if(data == null || data.getStringExtra("access_token") == null)
			pending.onError(new FacebookException("The sign-in gave no access token"));
		else {
			AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"), permissions);
			AccessToken.setCurrentAccessToken(token);
			pending.onSuccess(token);
		}
		return true;
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
