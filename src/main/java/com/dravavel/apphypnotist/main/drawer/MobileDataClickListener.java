/*
 * Launches the main activity of the external app whose package is R.string.doze_package. If that
 * fails, it opens that app's store page, and if the store cannot open either, it shows a toast.
 * Whatever the outcome, it then clears bit 8 of "new_feature_bits" and hides the row's red dot.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.yirga.shutapp.R;

class MobileDataClickListener  implements OnClickListener {
    final DrawerFragment fragment;

    MobileDataClickListener(DrawerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        LogHelper.logInfo("DrawerFragment", "mobileDataLayout clicked");
        // Any exception here triggers the fallback, not only a missing app.
        try {
            ComponentName dozeComponentName = new ComponentName(fragment.getResources().getString(R.string.doze_package),
                            "com.yirgalab.dzzz.main.MainActivity");
            Intent dozeIntent = new Intent();
            dozeIntent.setComponent(dozeComponentName);
            fragment.startActivity(dozeIntent);
        } catch (Exception e) {
            // Doze app not installed: open its store page instead
            try {
                // The referrer carries this app's package name; %3D is the URL-encoded "=", so the
                // store receives utm_source=<package>.
                Uri uri = Uri.parse("market://details?id=" + fragment.getResources().getString(R.string.doze_package) + "&referrer=utm_source%3D" + fragment.getActivity().getPackageName());
                Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pinning the class makes startActivity throw when the store app is absent, which
                // sends control to the toast.
                storeIntent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
                fragment.startActivity(storeIntent);
            } catch (Exception storeException) {
                Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.gp_open_failed_tips),Toast.LENGTH_LONG).show();
            }
        }
        int featureBits = AppSettings.getInt2(fragment.getActivity(), "new_feature_bits", 8);
        // This runs after both try blocks, so a stored 9 becomes 9 & ~8 = 1 even when nothing
        // opened.
        AppSettings.putInt(fragment.getActivity(), "new_feature_bits", featureBits & (~8));
        fragment.hideView(fragment.mobiledataRedDot);
    }
}
