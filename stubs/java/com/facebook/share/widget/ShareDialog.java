// Stand-in for the Facebook SDK's share dialog; its result carries the post's id ("post_id").
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {
	public ShareDialog(Activity activity) {
		super(activity, 64207);
	}

	@Override
	protected Intent createIntent(ShareLinkContent content) {
		// The SDK picks among share modes; this always starts one intent action.
		return new Intent("com.facebook.SHARE").putExtra("url", content.getContentUrl().toString());
	}

	@Override
	protected Sharer.Result createResult(Intent data) {
		return new Sharer.Result(data.getStringExtra("post_id"));
	}
}
