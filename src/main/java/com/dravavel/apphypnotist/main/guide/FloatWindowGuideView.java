/*
 * Floating guide view that inflates float_window_guide1 into itself and applies the shared
 * typeface to it. Tapping the container or pressing Back closes it by stopping
 * FloatWindowGuideService.
 */
package com.dravavel.apphypnotist.main.guide;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dravavel.apphypnotist.common.util.FontUtil;
import com.yirga.shutapp.R;

public class FloatWindowGuideView extends FrameLayout {

	Context context;
	FrameLayout container;

	public FloatWindowGuideView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.float_window_guide1, this);
		container = (FrameLayout) findViewById(R.id.container);

		container.setOnClickListener(new FloatWindowCloseListener(this));
		
		Typeface typeface = FontUtil.getTypeface();
		FontUtil.applyToGroup(typeface, container);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			FloatWindowGuideService.stop(getContext());
			// Returning true consumes the Back key, so no other handler acts on it.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
