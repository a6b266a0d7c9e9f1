// Stand-in for Play's in-app review manager (named b as the game calls it): b() asks for the review info, a() runs the review flow.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface b {
	Task<ReviewInfo> b();

	Task<Void> a(Activity activity, ReviewInfo reviewInfo);
}
