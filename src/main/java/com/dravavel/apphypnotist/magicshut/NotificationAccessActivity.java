/*
 * Shows a notification-access screen. Its button is wired to AccessButtonListener, and the custom
 * action bar's back area is wired to AccessCloseListener. The comment text and the title both get
 * the shared FontUtil typeface.
 */
package com.dravavel.apphypnotist.magicshut;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.FontUtil;
import com.yirga.shutapp.R;

public class NotificationAccessActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, because Android rejects window features
		// once content has been added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_notificationaccess);
		setupActionBar();
		setupContent();
	}
	
	void setupContent()
	{
		ImageView btnAccess = (ImageView)findViewById(R.id.btn_nfAccess);
		btnAccess.setOnClickListener(new AccessButtonListener(this));

		TextView tvComments = (TextView)findViewById(R.id.tvComments);
		FontUtil.applyToViews(FontUtil.getTypeface(), tvComments);
	}
	
	void setupActionBar()
	{
		ActionBar ab = getActionBar();
		ab.show();
		// With DISPLAY_SHOW_CUSTOM as the only option, the standard title and home views are
		// hidden and only the custom layout set next is shown.
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(R.layout.custom_actionbar_notificationaccess);
		View customAb = ab.getCustomView();		
			
		LinearLayout llBack = (LinearLayout)customAb.findViewById(R.id.ll_back);
		llBack.setOnClickListener(new AccessCloseListener(this));
		
		TextView title = (TextView)customAb.findViewById(R.id.tv_title);
		FontUtil.applyToViews(FontUtil.getTypeface(), title);
	}

}
