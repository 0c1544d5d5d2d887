package com.dravavel.apphypnotist.apprecommend;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.view.CommonDialog;
import com.yirga.shutapp.R;

public class ShoppingGuideActivity extends Activity {
    
    private static final String TAG = ShoppingGuideActivity.class.getSimpleName();
    
    private static long resumeTime = 0;
    
    private WebView webView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);        
        setContentView(R.layout.activity_shopping_guide);
        
        setupActionBar();
        
        Intent intent = getIntent();
        if(intent != null)
        {
            String from = intent.getStringExtra("from");
            if(from != null && from.equals("notification"))
            {
                LogHelper.logInfo(TAG, "from notification");
                ReportUtil.reportKey("ac_key_shopping_notify_clicked");
                String notificationId = intent.getStringExtra("id");
                if(notificationId != null)
                {
                    ReportUtil.reportValue("ac_key_shopping_notify_clicked", notificationId);
                }
            }
        }
        
        webView = (WebView) findViewById(R.id.wvShopping);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        
        webView.loadUrl("http://oas.e.qq.com/index.php");
        webView.getSettings().setJavaScriptEnabled(true);
    }    
        
    @Override
    protected void onResume() {
        super.onResume();
        
        resumeTime = System.currentTimeMillis();
    }    
    
    @Override
    protected void onStop() {
        resumeTime = System.currentTimeMillis() - resumeTime;
        ReportUtil.reportValue("ar_key_shopping_during", Long.toString(resumeTime));
        
        super.onStop();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
        webView.goBack();
        return true;
      }
      
      return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
    
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();                
                
        actionBar.show();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_actionbar_shopping_guide);
        
        View v = actionBar.getCustomView();
        TextView title = (TextView) v.findViewById(R.id.tv_title);
        LinearLayout back = (LinearLayout) v.findViewById(R.id.ll_back);
        RelativeLayout ll_notify = (RelativeLayout) v.findViewById(R.id.ll_notify);
        ImageView iv_notify = (ImageView) v.findViewById(R.id.iv_notify);
        if(AdPrefs.isShoppingNotifyEnabled(this)) {
            iv_notify.setEnabled(true);
        }else {
            iv_notify.setEnabled(false);
        }
        ll_notify.setOnClickListener(new ShoppingNotifySwitchListener(this, iv_notify));
        back.setOnClickListener(new ShoppingGuideBackListener(this));        
        
        FontUtil.applyToViews(FontUtil.getTypeface(), title);
    }
    
    final void showExitDialog() {
        if(!AdPrefs.isShoppingNotifyEnabled(this) && !AdPrefs.isDialogShown(this)) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTips(getResources().getString(R.string.sr_shopping_notification_content));
            dialog.setOkText(getResources().getString(R.string.sr_shopping_notification_ok));
            dialog.setCancelText(getResources().getString(R.string.sr_shopping_notification_cancel));
            dialog.setListener(new ShoppingGuideDialogListener(this));
            dialog.show();
            AdPrefs.setDialogShown(this);
        }else {
            finish();
            overridePendingTransition(0, R.anim.scale_out_center_ani);
        }
    }
}
