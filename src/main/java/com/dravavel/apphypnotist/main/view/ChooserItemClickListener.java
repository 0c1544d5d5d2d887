/*
 * Handles a tap in the grid that IntentChooser.showChooser builds. A tap on the placeholder, whose
 * activityInfo is null, swaps it for the share targets from index 5 onward and enlarges the grid.
 * A tap on a real target closes the dialog, points the shared intent at that activity, launches it
 * and records its package as most recently used.
 */
package com.dravavel.apphypnotist.main.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dravavel.apphypnotist.common.report.ReportUtil;

class ChooserItemClickListener implements AdapterView.OnItemClickListener
{
    final IntentChooser.ChooserAdapter adapter;
    final Dialog dialog;
    final Intent intent;
    final IntentChooser chooser;

    ChooserItemClickListener(IntentChooser chooser, IntentChooser.ChooserAdapter adapter, Dialog dialog,
            Intent intent)
    {
        this.chooser = chooser;
        this.adapter = adapter;
        this.dialog = dialog;
        this.intent = intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The item comes from the adapter's own list, not from shareTargets, so position indexes
        // what the grid shows now.
        ActivityInfo info = ((ResolveInfo) adapter.getItem(position)).activityInfo;

        if (null == info)
        {
            // The "more" placeholder: replace it with the remaining targets
            adapter.removeItem(position);

            // The collapsed grid held entries 0 to 4 of this same list. For example, with 12
            // targets, 7 are appended after the placeholder is removed, giving 12 cells.
            for (int i = 5; i < chooser.shareTargets.size(); i++)
            {
                adapter.addItem(chooser.shareTargets.get(i));
            }

            ViewGroup.LayoutParams lp = chooser.gridView.getLayoutParams();
            // Example: 12 targets give 303 dp and 8 targets give 285 dp.
            if (chooser.shareTargets.size() > 9) {
                lp.height = chooser.dpToPx(303);
            } else {
                lp.height = chooser.dpToPx(285);
            }
            adapter.notifyDataSetChanged();
        }
        else
        {
            dialog.cancel();

            ComponentName name = new ComponentName(info.applicationInfo.packageName, info.name);
            intent.setComponent(name);

            // The marker is removed before launch so the target does not receive it. Its presence
            // is what makes the chosen package get reported.
            if (intent.hasExtra("customer_extra_share_medium")) {
                intent.removeExtra("customer_extra_share_medium");
                ReportUtil.reportValue("share_medium", info.applicationInfo.packageName);
            }

            if (!intent.hasExtra("customer_extra_request_code")) {
                chooser.context.startActivity(intent);
            } else {
                // Only invite sets this extra. The launch then goes through chooser.fragment,
                // which only the two-argument constructor sets.
                int rc = intent.getIntExtra("customer_extra_request_code", 0);
                intent.removeExtra("customer_extra_request_code");
                chooser.fragment.startActivityForResult(intent, rc);
            }

            chooser.new ShareOrder().recordUsage(info.packageName);
        }

    }
}
