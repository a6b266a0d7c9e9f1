/*
 * Stand-in for the Cocos2d-x engine's Java activity. The engine, its GL view and its renderer are
 * not in this project: this gives the game's activity a frame layout as its content view, the
 * static context, and runOnGLThread, which runs on the UI thread here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	private static Context sContext;
	private boolean enableVirtualButton = true;
	protected FrameLayout mFrameLayout;

	public static Context getContext() {
		return sContext;
	}

	public void setEnableVirtualButton(boolean value) {
		enableVirtualButton = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mFrameLayout = new FrameLayout(this);
		if(!enableVirtualButton)
			mFrameLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		setContentView(mFrameLayout);
	}

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
