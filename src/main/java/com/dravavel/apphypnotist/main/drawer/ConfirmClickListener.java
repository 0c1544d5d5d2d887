/*
 * Confirms the picker selection. It removes the chosen apps from the picker list, passes them to
 * the subclass, returns them as the activity result under "WhitelistSelected", then closes the
 * picker.
 */
package com.dravavel.apphypnotist.main.drawer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dravavel.apphypnotist.main.view.AppItem;
import com.yirga.shutapp.R;

import java.util.ArrayList;
import java.util.Iterator;

class ConfirmClickListener implements View.OnClickListener{

	final BaseInstalledListActivity activity;
	ConfirmClickListener(BaseInstalledListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {// 点击“确定”按钮时触发事件

        // A click with nothing selected does nothing, although the button is also disabled in that
        // state.
        if (activity.selectedPackages.size() != 0) {// 未选择应用时点击无效
            // 选择应用后点击“确定”按钮可将应用从可选列表中删除
            for (String pkg : activity.selectedPackages) {
                // An Iterator is used so matching items can be removed while the list is being
                // walked; every item with the package is removed, not just the first.
                for (Iterator<AppItem> it = activity.items.iterator(); it.hasNext();) {
                    AppItem item = it.next();
                    if (item.getPackageName().equals(pkg)) {
                        it.remove();
                    }
                }

            }
            
            activity.onSelectionConfirmed(activity.selectedPackages);
            
            // 返回所选应用
            Intent i = activity.getIntent();
            // Copied because selectedPackages is cleared below, which would otherwise empty the
            // list stored in the result intent.
            ArrayList<String> selectedPkgs = new ArrayList<String>(activity.selectedPackages);

            if (i != null) {
                i.putStringArrayListExtra("WhitelistSelected", selectedPkgs);
                // The launch intent is reused as the result; WhitelistActivity reads it in
                // onActivityResult for request code 1.
                activity.setResult(Activity.RESULT_OK, i);

            }

            activity.adapter.notifyDataSetChanged();
            activity.selectedPackages.clear();
            activity.finish();
            activity.overridePendingTransition(0, R.anim.slide_out_bottom_ani);
        
        }

	}
}
