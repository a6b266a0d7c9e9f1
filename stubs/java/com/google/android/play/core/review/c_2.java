/*
 * Stand-in for Play's in-app review manager factory (named c_2 as the game calls it). As on a
 * device, the review info can be had only where the Play Store app is installed; the review flow
 * is logged (android.util.Log).
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public final class c_2 {
	public static b a(final Context context) {
		return new b() {
			@Override
			public Task<ReviewInfo> b() {
				try {
					context.getPackageManager().getPackageInfo("com.android.vending", 0);
					return Task.forResult(new ReviewInfo());
				} catch(PackageManager.NameNotFoundException e) {
					return Task.forException(e);
				}
			}

			@Override
			public Task<Void> a(Activity activity, ReviewInfo reviewInfo) {
				Log.i("ReviewManager", "review flow for " + activity.getPackageName());
				return Task.forResult(null);
			}
		};
	}
}
