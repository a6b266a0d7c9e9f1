/*
 * Stand-in for the Facebook SDK's dialog base: show() starts the dialog with startActivityForResult,
 * its content as extras; the result, routed by the CallbackManager, gives success (OK), error (an
 * "error" extra) or cancel.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
	private final Activity activity;
	private int requestCode;

	protected FacebookDialogBase(Activity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	protected abstract Intent createIntent(CONTENT content);

	protected abstract RESULT createResult(Intent data);

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback, int requestCode) {
		this.requestCode = requestCode;
		callbackManager.registerCallback(requestCode, (resultCode, data) -> {
			Intent result = data != null ? data : new Intent();
			if(result.hasExtra("error"))
				callback.onError(new FacebookException(result.getStringExtra("error")));
			else if(resultCode == Activity.RESULT_OK)
				callback.onSuccess(createResult(result));
			else
				callback.onCancel();
		});
	}

	public void show(CONTENT content) {
		activity.startActivityForResult(createIntent(content), requestCode);
	}
}
