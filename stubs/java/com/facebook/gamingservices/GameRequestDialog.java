// Stand-in for the Facebook SDK's game request dialog; its result carries the recipients ("to").
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
	/**
	 * Has no getRequestId, unlike the Facebook SDK's Result, which also gives the request's id.
	 */
	public static final class Result {
		private final List<String> requestRecipients;

		Result(List<String> requestRecipients) {
			this.requestRecipients = requestRecipients;
		}

		public List<String> getRequestRecipients() {
			return requestRecipients;
		}
	}

	public GameRequestDialog(Activity activity) {
		super(activity, 64213);
	}

	@Override
	protected Intent createIntent(GameRequestContent content) {
		return new Intent("com.facebook.GAME_REQUEST").putExtra("message", content.getMessage())
				.putExtra("title", content.getTitle()).putExtra("filters", content.getFilters().name());
	}

	@Override
	protected Result createResult(Intent data) {
		ArrayList<String> to = data.getStringArrayListExtra("to");
		return new Result(to != null ? to : new ArrayList<>());
	}
}
