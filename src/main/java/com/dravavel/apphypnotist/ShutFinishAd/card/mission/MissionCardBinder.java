/*
 * Turns one MissionCard into on-screen content. bindView pushes the card's title, a type-specific
 * icon and a type-specific click listener into any MissionCardActions. getIcon and
 * getClickListener switch on the same six type codes, and both throw
 * CardTypes.TypeMismatchException for any other code, so a new card type must be added to both.
 * The inner listeners mark the card read through ReadTracker, report a click event and open their
 * target; all but the whitelist listener mark the card before launching, and the Play Store, URL
 * and community launches catch failures.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card.mission;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dravavel.apphypnotist.ShutFinishAd.Configure.ReadTracker;
import com.dravavel.apphypnotist.ShutFinishAd.card.CardTypes;
import com.dravavel.apphypnotist.ShutFinishAd.card.mission2.MissionCard;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.main.drawer.WhitelistActivity;
import com.dravavel.apphypnotist.main.view.IntentChooser;
import com.yirga.shutapp.R;

public class MissionCardBinder {

    /**
     * The listeners read this same context when clicked, to start activities, load resources and
     * show toasts.
     */
    private final Context context;
    private final MissionCard card;

    public MissionCardBinder(Context context, MissionCard card) {
        this.context = context;
        this.card = card;
    }

    /**
     * The icon is looked up before the listener is chosen, so an unknown type throws from getIcon
     * after the text is set and before setOnClickListener is reached.
     */
    public void bindView(MissionCardActions wrapper) {
        wrapper.setText(card.getTitle());
        wrapper.setIcon(getIcon(card.getType()));
        wrapper.setOnClickListener(getClickListener(card.getType()));
    }
    
    /**
     * Reports an impression event as a side effect, so each bindView call counts one impression.
     * Install and tips impressions carry the card id as their value; the others send only the key.
     */
    private Drawable getIcon(int type) {
        Resources res = context.getResources();
        Drawable drawable = null;
        switch (type) {
            case 65537:
                ReportUtil.reportKey("shutFinishAd_whitelist_impression");
                drawable = res.getDrawable(R.drawable.ic_mission_card_whitelist); 
                break;
            case 65538:
                ReportUtil.reportValue("shutFinishAd_install_app_impression",
                        Integer.toString(card.getCardId()));
                drawable = res.getDrawable(R.drawable.ic_doze); 
                break;
            case 65539:
            	ReportUtil.reportKey("shutFinishAd_share_impression");
            	drawable = res.getDrawable(R.drawable.icon_share);
                break;
            case 65540:
                ReportUtil.reportKey("shutFinishAd_rate_impression");
                drawable = res.getDrawable(R.drawable.ic_mission_card_rate); 
                break;
            case 65541:
                ReportUtil.reportValue("shutFinishAd_tips_impression",
                        Integer.toString(card.getCardId()));
                // Tips cards reuse the whitelist drawable.
                drawable = res.getDrawable(R.drawable.ic_mission_card_whitelist); 
                break;  
            case 65542:
                ReportUtil.reportKey("shutFinishAd_join_community_impression");
                drawable = res.getDrawable(R.drawable.ic_mission_card_community); 
                break;  
            default:
                throw new CardTypes.TypeMismatchException(type);
        }
        return drawable;
    }
    /**
     * Builds a new listener on each call; the inner classes read the binder's context and card
     * when clicked, not when created.
     */
    private View.OnClickListener getClickListener(int type) {
        View.OnClickListener l;
        switch (type) {
            case 65537:
                l = new WhitelistClickListener();
                break;
            case 65539:
                l = new ShareClickListener();
                break;
            case 65538:
                // Only the install listener takes an argument: the target package name, read from
                // the doze_package string resource.
                l = new InstallClickListener(context.getResources().getString(R.string.doze_package));
                break;
            case 65540:
                l = new RateClickListener();
                break;
            case 65541:
                l = new TipsClickListener();
            	break;
            case 65542:
                l = new CommunityClickListener();
            	break;
            default:
            	throw new CardTypes.TypeMismatchException(type);
        }
        return l;
    }
    
    class InstallClickListener implements View.OnClickListener {
        private final String packageName;

        public InstallClickListener(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void onClick(View v) {
            Resources res = context.getResources();
            
            ReadTracker.markCardRead(context, card);
            ReportUtil.reportValue("shutFinishAd_install_app_click", Integer.toString(card.getCardId()));
            
            try {
                Uri uri = Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3D" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                
                // NEW_TASK is required when starting an activity from a context that is not an
                // Activity, such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pins the intent to the Play Store's main activity; if that app or activity is
                // missing, startActivity throws and the catch shows the gp_open_failed_tips toast
                // instead.
                intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, res.getString(R.string.gp_open_failed_tips), Toast.LENGTH_LONG).show();
            }

        }
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ReportUtil.reportKey("shutFinishAd_share_click");
            ReadTracker.markCardRead(context, card);
            
            // Two events are reported per share click: the card-specific one and the general
            // ClickShare key.
            ReportUtil.reportKey("ClickShare");
            new IntentChooser(context).share();
        }
    }

    class WhitelistClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Unlike the other listeners, this one starts WhitelistActivity before marking the
            // card read, and nothing here catches a failed start.
            Intent i = new Intent();
            i.setClass(context, WhitelistActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            context.startActivity(i);

            ReadTracker.markCardRead(context, card);
            ReportUtil.reportKey("shutFinishAd_whitelist_click");
        }
    }
    
    class RateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ReadTracker.markCardRead(context, card);
            ReportUtil.reportKey("shutFinishAd_rate_click");
            try {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // Targets the same Play Store activity as the install listener but adds no
                // NEW_TASK flag or referrer. ClickRate is reported only when startActivity returns
                // without throwing.
                intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
                context.startActivity(intent);
                
                ReportUtil.reportKey("ClickRate");
            } catch (Exception e) {
                // This toast uses the application context and a literal message rather than the
                // string resource.
                Toast.makeText(context.getApplicationContext(), "Failed to open GooglePlay!", Toast.LENGTH_LONG).show();
            }
        }
    }
    
    class TipsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ReadTracker.markCardRead(context, card);
            ReportUtil.reportValue("shutFinishAd_tips_click", Integer.toString(card.getCardId()));
            
            try {
                // Opens the card's own URL; a URL that no app can handle makes startActivity throw
                // into the catch below.
                Uri uri = Uri.parse(card.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                
                context.startActivity(intent);
            } catch (Exception e) {
                // The failure goes to CrashReport as a wrapped OpenUrlException with the URL
                // attached, so the user sees nothing and the app does not crash.
                com.tencent.feedback.eup.CrashReport.handleCatchException(new Thread(),
                        new RuntimeException("OpenUrlException", e), "url:" + card.getUrl(), null);
            }
        }
    }
    
    class CommunityClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ReadTracker.markCardRead(context, card);
            ReportUtil.reportKey("shutFinishAd_join_community_click");
            
            try {
                // The link comes from the gplusCommunity string resource. ClickGplusCommunity is
                // reported only after a successful start; a failure is only printed.
                Uri uri = Uri.parse(context.getResources().getString(R.string.gplusCommunity));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                
                ReportUtil.reportKey("ClickGplusCommunity");
            } catch (Exception e) {
            	e.printStackTrace();
                }
            }
    }

}
