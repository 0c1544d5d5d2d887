/*
 * Binds a sorted app list to a list view. Each row shows the app's name, icon and selection state,
 * and the first row of each group also shows a section header. A section is the first character of
 * an item's sort key, and getView pairs getSectionForPosition with getPositionForSection to find
 * group starts. Headers appear once per group only when equal first characters sit together, as
 * after sorting with AppComparator.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.logic.AppDataManager;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.main.drawer.BaseInstalledListActivity;
import com.yirga.shutapp.R;

import java.util.List;
import java.util.Locale;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<AppItem> appList = null;
    private Context context;
    private Typeface typeface;

    /**
     * Caches a row's child views in its tag so that recycled rows skip the findViewById lookups.
     */
    static final class ViewHolder {
        TextView catalogText;
        ImageView checkedIcon;
        ImageView iconView;
        TextView nameText;

        ViewHolder() {
        }
    }

    public SortAdapter(Context context, Typeface typeface, List<AppItem> appList) {
        this.context = context;
        this.appList = appList;
        this.typeface = typeface;
    }

    @Override
    public int getCount() {
        return this.appList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        AppItem appitem = this.appList.get(position);
        // No recycled row is available, so one is inflated and its holder is built. Fonts are set
        // only here because recycled rows keep them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.sortlistview_item, parent, false);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_appicon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_appname);
            viewHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_selected);
            viewHolder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
            FontUtil.applyToViews(this.typeface, viewHolder.nameText);
            FontUtil.applyToViews(this.typeface, viewHolder.catalogText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Show the section header only on the first item of each section
        if (position == getPositionForSection(getSectionForPosition(position))) {
            // With keys "A", "A", "B", position 2 maps to section 'B', whose first index is 2, so
            // it gets a header. Position 1 maps to 'A', first found at 0, so its header is hidden.
            viewHolder.catalogText.setVisibility(View.VISIBLE);
            viewHolder.catalogText.setText(appitem.getSortKey());
        } else {
            viewHolder.catalogText.setVisibility(View.GONE);
        }
        viewHolder.nameText.setText(this.appList.get(position).getName());
        try {
            // If loading the icon fails, the row shows no icon rather than a recycled row's old one.
            viewHolder.iconView.setImageDrawable(AppDataManager.getInstance().getAppIcon(this.appList.get(position).getPackageName()));
        } catch (Exception e) {
            viewHolder.iconView.setImageDrawable(null);
            LogHelper.logException("SortAdapter", "set icon error", e);
        }
        // The context must be a BaseInstalledListActivity for this cast. Selection is shown
        // through the check icon's enabled state, not its visibility.
        if (((BaseInstalledListActivity) this.context).isSelected(this.appList.get(position).getPackageName())) {
            viewHolder.checkedIcon.setEnabled(true);
        } else {
            viewHolder.checkedIcon.setEnabled(false);
        }
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the key's first char as an int code, so 'B' gives 66. An empty key throws
        // StringIndexOutOfBoundsException.
        return this.appList.get(position).getSortKey().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first item whose upper-cased key starts with that
        // code, or -1 if none does.
        for (int i = 0; i < getCount(); i++) {
            if (this.appList.get(i).getSortKey().toUpperCase(Locale.US).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
