/*
 * Builds the list row for a card according to its type group. Power cards get a two-value result
 * layout; mission cards get a MissionCardView filled by MissionCardBinder; ad cards get either a
 * Google native ad view or a simple ad card filled by CardAdPresenter. Apart from the power row,
 * each row is the same padded wrapper layout with the card view added as its child. Every branch
 * applies the shared typeface to the whole row last, so the added children receive it too.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravavel.apphypnotist.ShutFinishAd.card.Card;
import com.dravavel.apphypnotist.ShutFinishAd.card.CardTypes;
import com.dravavel.apphypnotist.ShutFinishAd.card.TimeRangeCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad.GoogleCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.mission2.MissionCard;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad2.AppInstallAdCardView;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad2.CardAdPresenter;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad2.NativeContentAdCardView;
import com.dravavel.apphypnotist.ShutFinishAd.card.ad2.SimpleAdCardView;
import com.dravavel.apphypnotist.ShutFinishAd.card.mission.MissionCardBinder;
import com.dravavel.apphypnotist.ShutFinishAd.card.mission.MissionCardView;
import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.yirga.shutapp.R;

public class CardViewFactory {

	public static View create(Context context, Card info) {
	    View result = null;
	    // Groups 0, 1 and 2 cast the card to TimeRangeCard, MissionCard or, for Google ads,
	    // GoogleCard, so a card in the wrong group fails with a ClassCastException.
	    switch (CardTypes.getTypeGroup(info.getType())) {
    	    case 0:
               result = createPowerView(context, info);
    	        break;
    	    case 1:
                result = createMissionView(context, (MissionCard)info);
    	        break;
    	    case 2:
                // Google ads get their own native views, other ads use the simple card
                if (CardTypes.encodeCardType(info.getType() - 131072) == 131077) {
                    result = createGoogleAdView(context, info);
                } else {
                    result = createAdCardView(context, info);
                }
    	        break;
    	    default:
    	}
		// Any group other than 0, 1 or 2 returns null; CardAdapter.getView calls setTag on the
		// result, so every card it holds must fall in one of these groups.
		return result;
	}
	
    private static View createPowerView(Context context, Card info) {
        // Inflating with a null parent means the layout's root layout_ attributes are not applied
        // until the list view attaches the row.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.shut_finish_result_item, null);
        TextView power_text = (TextView) contentView.findViewById(R.id.textViewPower);
        TextView network_text = (TextView) contentView.findViewById(R.id.textViewFlow);
        
        TimeRangeCard powerInfo = (TimeRangeCard)info;
    	// The card's start time goes into the power text and its end time into the flow text, each
    	// with a percent sign appended.
    	power_text.setText(powerInfo.getStartTime() + "%");
        network_text.setText(powerInfo.getEndTime() + "%");
        
        FontUtil.applyToGroup(FontUtil.getTypeface(), contentView);
        return contentView;	    
	}
	
	private static View createMissionView(Context context, MissionCard info) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.shut_finish_list_item_whit_padding, null);
        
        MissionCardView mission = new MissionCardView(context);
        MissionCardBinder binder = new MissionCardBinder(context, info);
        // Binding happens before the card view is added, and it already reports the mission
        // impression.
        binder.bindView(mission);

        contentView.addView(mission);
        
    	FontUtil.applyToGroup(FontUtil.getTypeface(), contentView);
    	return contentView;
	}	    
    
    private static View createAdCardView(Context context, Card card) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.shut_finish_list_item_whit_padding, null);
        
        SimpleAdCardView e = new SimpleAdCardView(context);
        CardAdPresenter presenter = new CardAdPresenter(context, card);
        // The presenter fills the simple ad view before the view joins the wrapper.
        presenter.bind(e);
        
        contentView.addView(e);
        
      	FontUtil.applyToGroup(FontUtil.getTypeface(), contentView);
        return contentView;
    }
    
    private static View createGoogleAdView(Context context, Card card) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.shut_finish_list_item_whit_padding, null);

        GoogleCard googleCard = (GoogleCard)card;
        RoundCornerFrameLayout googleAdView;
        if (googleCard.appInstall) {
            LogHelper.logInfo("GoogleAdManager", "app install view");
            // The wrapper is also passed to the ad view's constructor, and the view is still added
            // to it below.
            googleAdView = new AppInstallAdCardView(context, googleCard, contentView);
        } else {
            LogHelper.logInfo("GoogleAdManager", "app content view");
            googleAdView = new NativeContentAdCardView(context, googleCard, contentView);
        }
		// Reported once for each Google ad row built, including rebuilds when a recycled row does
		// not match.
		ReportUtil.reportKey("shutFinishAd_googlead_impression");
        
        contentView.addView(googleAdView);
        
        FontUtil.applyToGroup(FontUtil.getTypeface(), contentView);
        return contentView;
    }
}
