/*
 * Builds the navigation drawer's view and refreshes each entry's red dot or status every time the
 * fragment resumes. onCreateView inflates the layout, applies the shared typeface, stores the dot
 * and status views in package-private fields, and attaches one listener per entry, each holding
 * this fragment. onResume reads the "new_feature_bits" integer from AppSettings and, for each
 * entry, shows either its red dot or its current status. The entry listeners clear their own bit
 * and call hideView on these fields, so the fields must be set by onCreateView before any click or
 * resume uses them.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.ContentFlagReader;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.magicshut.MagicShutSwitch;
import com.dravavel.apphypnotist.main.manager.GuideState;
import com.dravavel.apphypnotist.pocketshut.PocketShutManager2;
import com.yirga.shutapp.R;

public class DrawerFragment extends Fragment{
    /**
     * These views are read by onResume and by the listeners; they stay null until onCreateView has
     * run.
     */
    ImageView magicshutRedDot;
    ImageView pocketshutRedDot;
    ImageView gplusRedDot;
    TextView magicshutStatus;
    TextView pocketshutStatus;
    ImageView pocketshutStatusIcon;
    TextView mobiledataStatus;
    ImageView mobiledataRedDot;
    ImageView mobiledataIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.logVerbose("DrawerFragment","onCreateView Enter");
        Typeface tf = FontUtil.getTypeface();
        View v = inflater.inflate(R.layout.fragment_drawer, container, false);

		LinearLayout wlll = (LinearLayout)v.findViewById(R.id.whitelist_linearlayout);
		LinearLayout msll = (LinearLayout)v.findViewById(R.id.magicshut_linearlayout);
		LinearLayout psll = (LinearLayout)v.findViewById(R.id.pocketshut_linearlayout);
        LinearLayout dataCtrl = (LinearLayout)v.findViewById(R.id.mobiledata_linearlayout);
        // The row's title is set in code to "Doze", replacing whatever text the layout gives it.
        TextView tvDataCtrl = (TextView)(dataCtrl.findViewById(R.id.tvDataControlTittle));
        tvDataCtrl.setText("Doze");
        LinearLayout gplusLayout = (LinearLayout)v.findViewById(R.id.gplus_linearlayout);

		ImageView logoIv = (ImageView)v.findViewById(R.id.ivLogo);
		ImageView mailIv = (ImageView)v.findViewById(R.id.ivEmailus);
		ImageView rateIv = (ImageView)v.findViewById(R.id.ivRateus);
		ImageView shareIv = (ImageView)v.findViewById(R.id.ivShare);

        magicshutRedDot = (ImageView)v.findViewById(R.id.ivMagicshutRedDot);
        pocketshutRedDot = (ImageView)v.findViewById(R.id.ivPocketshutRedDot);
        mobiledataRedDot = (ImageView)v.findViewById(R.id.ivMobiledataRedDot);
        gplusRedDot = (ImageView)v.findViewById(R.id.ivGplusRedDot);

        magicshutStatus = (TextView)v.findViewById(R.id.tvMagicshutStatus);
        pocketshutStatus = (TextView)v.findViewById(R.id.tvPocketshutStatus);
        pocketshutStatusIcon = (ImageView)v.findViewById(R.id.ivPocketshutStatus);
        mobiledataStatus = (TextView)v.findViewById(R.id.tvMobiledataStatus);
        mobiledataIcon = (ImageView)v.findViewById(R.id.ivMobiledataIcon);
        
		TextView tvAbout = (TextView)v.findViewById(R.id.tv_about);
		
		// The shared typeface goes to the four entry rows as whole groups and to the about text on
		// its own.
		FontUtil.applyToGroup(tf, wlll);
		FontUtil.applyToGroup(tf, msll);
		FontUtil.applyToGroup(tf, psll);
		FontUtil.applyToGroup(tf, dataCtrl);
		FontUtil.applyToViews(tf, tvAbout);

        // Each listener gets this fragment so it can reach the host activity and, for the entry
        // rows, the red-dot fields.
        logoIv.setOnClickListener(new DebugToggleClickListener(this));
		wlll.setOnClickListener(new WhitelistClickListener(this));
		msll.setOnClickListener(new MagicShutClickListener(this));
		psll.setOnClickListener(new PocketShutClickListener(this));
        dataCtrl.setOnClickListener(new MobileDataClickListener(this));
		mailIv.setOnClickListener(new EmailClickListener(this));
		shareIv.setOnClickListener(new ShareClickListener(this));
        rateIv.setOnClickListener(new RateClickListener(this));
		gplusLayout.setOnClickListener(new GplusClickListener(this));
        return v;
    }

    @Override
    public void onResume() {
        LogHelper.logInfo("DrawerFragment","onResume Enter");
        super.onResume();

        // Each bit marks a drawer entry whose red "new" dot is still shown
        int featureBits = AppSettings.getInt2(getActivity(), "new_feature_bits", 8);
        // Bit 1 is magicshut, 2 pocketshut, 4 gplus and 8 the Doze row, with 8 passed as the
        // default. For example, a value of 5 shows the magicshut and gplus dots, while pocketshut
        // and Doze show their status instead.
        if((featureBits & 1) > 0) {
            showView(magicshutRedDot);
            // While the dot shows, the status text is hidden; its text is set only in the else
            // branch.
            magicshutStatus.setVisibility(View.INVISIBLE);
        }
        else{
            hideView(magicshutRedDot);
            magicshutStatus.setVisibility(View.VISIBLE);
            // The on or off text follows MagicShutSwitch.isOpen, rechecked on every resume so that
            // a change made elsewhere shows when the drawer returns.
            boolean isSwitchOpen = MagicShutSwitch.isOpen(getActivity());
            if(isSwitchOpen)
                magicshutStatus.setText(getResources().getString(R.string.magicshut_status_on));
            else
                magicshutStatus.setText(getResources().getString(R.string.magicshut_status_off));
        }

        if((featureBits & 2) > 0){
            showView(pocketshutRedDot);
            pocketshutStatusIcon.setVisibility(View.INVISIBLE);
            pocketshutStatus.setVisibility(View.INVISIBLE);
        }
        else{
            hideView(pocketshutRedDot);
            // There are three states: not qualified shows the icon only, fully activated shows the
            // on text, and anything else shows the off text. The icon and the text are never both
            // visible.
            if(!PocketShutManager2.isQualified(getActivity())){
                pocketshutStatusIcon.setVisibility(View.VISIBLE);
                pocketshutStatus.setVisibility(View.INVISIBLE);
                // The sale image is set only when isOutsideXmasPromo returns false; otherwise the
                // icon keeps the resource it already had.
                if(!GuideState.isOutsideXmasPromo()) {
                    pocketshutStatusIcon.setImageResource(R.drawable.sale);
                }
            } else if(PocketShutManager2.isFullyActivated(getActivity())){
                pocketshutStatusIcon.setVisibility(View.INVISIBLE);
                pocketshutStatus.setVisibility(View.VISIBLE);
                pocketshutStatus.setText(getResources().getString(R.string.pocketshut_status_on));
            } else{
                pocketshutStatusIcon.setVisibility(View.INVISIBLE);
                pocketshutStatus.setVisibility(View.VISIBLE);
                pocketshutStatus.setText(getResources().getString(R.string.pocketshut_status_off));
            }
        }

        if((featureBits & 8) > 0) {
            showView(mobiledataRedDot);
            mobiledataStatus.setVisibility(View.INVISIBLE);
        }
        else {
            hideView(mobiledataRedDot);
            // The on or off text follows the boolean from ContentFlagReader, and the row icon is
            // reset to ic_doze each time this branch runs.
            boolean toggleOpen = ContentFlagReader.readBooleanFlag(getActivity());
            mobiledataIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_doze));
            mobiledataStatus.setVisibility(View.VISIBLE);
            if(toggleOpen)
                mobiledataStatus.setText(getResources().getString(R.string.mobiledatashut_status_on));
            else
                mobiledataStatus.setText(getResources().getString(R.string.mobiledatashut_status_off));
        }


        // Bit 4 drives only the dot, because this entry has no status view.
        if((featureBits & 4) > 0)
            showView(gplusRedDot);
        else
            hideView(gplusRedDot);

        LogHelper.logInfo("DrawerFragment","onResume Leave");
    }

    /**
     * The listeners call showView and hideView too. hideView uses INVISIBLE, so the view keeps its
     * space in the layout.
     */
    public void showView(View v){
        v.setVisibility(View.VISIBLE);
    }
    public void hideView(View v){
        v.setVisibility(View.INVISIBLE);
    }
}
