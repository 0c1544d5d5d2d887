/*
 * Entry guide that hosts one GuideFragment in R.id.container. The fragment gets open type 2 when
 * the intent carries bNeedReOpen true, and 1 otherwise. onResume switches to MainActivity and
 * finishes once the accessibility service is both enabled and its process is running. Coming back
 * from the settings screen triggers onResume, so that is where the guide closes after the user
 * turns the service on.
 */
package com.dravavel.apphypnotist.main.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dravavel.apphypnotist.accessibilityservice.AccessibilityUtils;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.MainActivity;
import com.yirga.shutapp.R;

public class GuidActivity extends FragmentActivity{
	private static final String logTag = GuidActivity.class.getSimpleName();
	private GuideFragment guideFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogHelper.logInfo(logTag, "onCreate Enter");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		// Tracks whether add or show was queued, so an empty transaction is never committed.
		boolean needTransaction = false;
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Intent intent = getIntent();
		boolean bNeedReOpen = false;
		if(intent != null){
			bNeedReOpen = intent.getBooleanExtra("bNeedReOpen", false);
		}
		
		// A new activity instance always starts with this field null: a recreated one takes the
		// fragment restored from its saved state, else a fresh fragment is built here.
		guideFragment = (GuideFragment) manager.findFragmentById(R.id.container);
		if(null == guideFragment){
			LogHelper.logInfo(logTag, "new GuideFragment");
			guideFragment = new GuideFragment();
			
		}
		
		// A restored fragment is already added and keeps its saved arguments; only a new fragment
		// receives the open type here.
		if(!guideFragment.isAdded()){
			LogHelper.logInfo(logTag, "add GuideFragment");
			Bundle args = new Bundle();
			if(bNeedReOpen){
				args.putInt(GuideFragment.ARG_OPEN_TYPE, 2);
			}
			else{
				args.putInt(GuideFragment.ARG_OPEN_TYPE, 1);
			}
			guideFragment.setArguments(args);
			transaction.add(R.id.container, guideFragment);
			needTransaction = true;
		}
		// A fragment that is not yet committed is never visible, so a new one also queues show;
		// show has no effect on a fragment that is not hidden.
		if(!guideFragment.isVisible()){
			LogHelper.logInfo(logTag, "show GuideFragment");
			transaction.show(guideFragment);
			needTransaction = true;
		}
		
		if(needTransaction){
			LogHelper.logInfo(logTag, "commit GuideFragment");
			transaction.commit();
		}
		LogHelper.logInfo(logTag, "onCreate Leave");
	}
	
	@Override
	protected void onResume() {
		LogHelper.logInfo(logTag, "onResume Enter");
		super.onResume();
		boolean isServiceEnable = AccessibilityUtils.isAccessibilityServiceEnabled(GuidActivity.this); 
		
	     boolean isServiceStart = AccessibilityUtils.isServiceProcessRunning(GuidActivity.this); 
	     boolean isStart = false;

	     // If either check fails, the guide stays on screen; for example, a service that is
	     // enabled but whose process is not running keeps the user here.
	     if(isServiceEnable && isServiceStart){ 
	    	 isStart = true;
	     } 
	     if(isStart){
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
	     }

		LogHelper.logInfo(logTag, "onResume Leave");
	}
	
	@Override
	protected void onDestroy() {
		LogHelper.logInfo(logTag, "onDestroy Enter");
		super.onDestroy();
		LogHelper.logInfo(logTag, "onDestroy Leave");
	}

}
