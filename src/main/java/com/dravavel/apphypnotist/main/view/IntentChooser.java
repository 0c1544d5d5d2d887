/*
 * Builds feedback, share and invite intents and finds the apps that can handle them through
 * PackageManager. If there is exactly one match it is launched directly; otherwise the user picks
 * one in a grid dialog. Each builder stores the full target list in shareTargets and passes that
 * same list to showChooser. showChooser fills the grid, collapsing more than six targets to five
 * plus a placeholder, and stores gridView; ChooserItemClickListener reads both to expand the grid
 * and to launch the pick. The extras customer_extra_share_medium and customer_extra_request_code
 * tell that listener to report the chosen package and to start for a result.
 */
package com.dravavel.apphypnotist.main.view;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.AppInfoUtil;
import com.dravavel.apphypnotist.common.util.AppContext;
import com.dravavel.apphypnotist.common.util.AppSettings;
import com.dravavel.apphypnotist.common.util.FontUtil;
import com.dravavel.apphypnotist.common.util.LogHelper;
import com.dravavel.apphypnotist.common.util.RomDetector;
import com.dravavel.apphypnotist.common.util.RootDetector;
import com.yirga.shutapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Custom intent chooser dialog for feedback, share and invite intents.
 */

public class IntentChooser
{
    private static String TAG = "CustomChooser";

    /**
     * Keeps the "ShareSortList" setting, a semicolon-separated list of package names in priority
     * order. While the setting is empty, a built-in list is used. sortByPriority reads the list to
     * reorder targets, and recordUsage rewrites it after each pick.
     */
    class ShareOrder {

        public void sortByPriority(List<ResolveInfo> mlstResolveInfos) {
            String sp = AppSettings.getString(AppContext.getInstance().getContext(), "ShareSortList", "");
            LogHelper.debug("ShareComparator", sp);

            String[] packages;

            if (sp.length() == 0) {
                String str = "com.whatsapp;com.facebook.orca;kik.android;com.twitter.android;com.facebook.katana;com.google.android.gm";
                packages = str.split(";");
            } else {
                packages = sp.split(";");
            }
            // Move matching targets to the front, highest priority last so it ends up first
            for (int i = packages.length; i > 0; i--) {
                // Matches are collected first because removing items from the list during the
                // for-each over it would throw ConcurrentModificationException.
                List<ResolveInfo> tmplst = new ArrayList<ResolveInfo>();

                for (ResolveInfo ri : mlstResolveInfos) {
                    if (packages[i - 1].equalsIgnoreCase(ri.activityInfo.packageName)) {
                        tmplst.add(ri);
                    }
                }
                // Example: packages [a, b] and list [x, b1, a1]; the pass for b gives [b1, x, a1],
                // then the pass for a gives [a1, b1, x]. Several matches of one package end up in
                // reverse order, since each is put at index 0 in turn. Unlisted targets keep their
                // relative order, and the comparison ignores case.
                for (ResolveInfo ri : tmplst) {
                    mlstResolveInfos.remove(ri);
                    mlstResolveInfos.add(0, ri);
                }
            }

        }

        /**
         * Called by ChooserItemClickListener after a pick. Example: stored "a;b;c" and a pick of b
         * gives "b;a;c". A package not yet stored is added in front, so a pick of z gives
         * "z;a;b;c".
         */
        public void recordUsage(String packageName) {

            Context mContext = AppContext.getInstance().getContext();

            String sp = AppSettings.getString(mContext, "ShareSortList", "");
            LogHelper.debug("ShareComparator", sp);
            String[] packages;
            String str = packageName;

            if (sp.length() == 0) {
                String strDefault = "com.whatsapp;com.facebook.orca;kik.android;com.twitter.android;com.facebook.katana;com.google.android.gm";
                packages = strDefault.split(";");
            } else {
                packages = sp.split(";");
            }

            // The used package goes first, the rest keep their order
            for (String pkg : packages)
                if (!pkg.equalsIgnoreCase(packageName)) {
                    str = str + ";" + pkg;
                }
            AppSettings.putString(mContext, "ShareSortList", str);
        }
    }

    /**
     * Selects the subject and body strings in sendFeedback. LAB takes the final else branch.
     */
    public enum FeedbackType {
        NORMAL, LAB, AR
    }

    /**
     * Grid adapter over the list it is given. The list is not copied, so addItem and removeItem
     * change it directly, and the caller must call notifyDataSetChanged afterwards, as
     * ChooserItemClickListener does.
     */
    class ChooserAdapter extends BaseAdapter
    {
        private PackageManager packageManager = null;
        private LayoutInflater inflater = null;
        private List<ResolveInfo> items = null;

        ChooserAdapter(PackageManager packageManager, LayoutInflater inflater, List<ResolveInfo> items)
        {
            this.packageManager = packageManager;
            this.inflater = inflater;
            this.items = items;
        }

        public void addItem(ResolveInfo item)
        {
            items.add(item);
        }

        public void removeItem(int position)
        {
            items.remove(position);
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Positions double as ids, so ids are not stable across addItem or removeItem.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Inflates only when there is no recycled view to reuse.
            if (convertView == null)
                convertView = inflateItemView(parent);
            bindItemView(position, convertView);
            return convertView;
        }

        private View inflateItemView(ViewGroup parent)
        {
            // attachToRoot is false because the GridView adds the returned view itself.
            return inflater.inflate(R.layout.custom_chooser_item, parent, false);
        }

        private void bindItemView(int position, View itemView)
        {
            final TextView textLabel = (TextView) itemView.findViewById(R.id.textView1);
            final ImageView imageIcon = (ImageView) itemView.findViewById(R.id.imageView1);

            // An entry without activityInfo is the "more" placeholder
            if (items.get(position).activityInfo != null)
            {
                textLabel.setText(items.get(position).loadLabel(packageManager));
                imageIcon.setImageDrawable(items.get(position).loadIcon(packageManager));
            }

            // The typeface is applied to every cell, the placeholder included.
            textLabel.setTypeface(FontUtil.getTypeface());
        }
    }

    /**
     * Used for resources, PackageManager queries and direct launches. fragment is set only by the
     * two-argument constructor, and invite needs it.
     */
    Context context;
    Fragment fragment;

    /**
     * The grid of the most recently shown dialog. ChooserItemClickListener changes its height when
     * it expands the grid.
     */
    GridView gridView;

    /**
     * Full target list of the last sendFeedback, share or invite call. It is in displayed order,
     * because the sorts work on this same list object.
     */
    List<ResolveInfo> shareTargets;

    /**
     * Grid height in dp for up to maxSmallListSize targets. Four or more targets use twice this.
     */
    private final int smallListHeightDp = 95;
    private final int spacingDp = 18;
    /**
     * Three or fewer targets get the small grid. Twice this minus one, which is five, is how many
     * targets appear before the placeholder.
     */
    private final int maxSmallListSize = 3;

    public IntentChooser(Context context)
    {
        this.context = context;
    }

    public IntentChooser(Context context, Fragment fragment)
    {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Converts dp to pixels using the current display metrics and drops the fraction. Example: 95
     * dp at density 1.5 is 142.5, returned as 142.
     */
    final int dpToPx(int dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                .getResources().getDisplayMetrics());
    }

    public void sendFeedback(FeedbackType type)
    {
        // Filled as "versionName.versionCode". If the package lookup fails it stays empty, and the
        // empty value still goes into the subject and body.
        StringBuilder appVersion = new StringBuilder();
        StringBuilder subject = new StringBuilder();
        StringBuilder body = new StringBuilder();
        StringBuilder osVersion;
        StringBuilder model;
        StringBuilder device;
        boolean isRoot;
        String rom;
        String appId;
        String language;
        PackageManager packageManager = context.getPackageManager();
        try
        {
            PackageInfo appinfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            appVersion.append(appinfo.versionName).append(".")
                    .append(appinfo.versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        osVersion = new StringBuilder(Build.VERSION.RELEASE);
        model = new StringBuilder(Build.MODEL);
        device = new StringBuilder(Build.DEVICE);
        isRoot = RootDetector.isRooted(context);
        rom = RomDetector.detectRom(context);
        appId = AppInfoUtil.getAppId();
        language = context.getResources().getConfiguration().locale.getLanguage();

        if (type == FeedbackType.NORMAL)
        {
            subject.append("ShutApp Version ").append(appVersion).append(" Feedback");
            body.append(context.getResources().getString(R.string.FeedbackWording));
        } else if (type == FeedbackType.AR) {
            subject.append(context.getResources().getString(R.string.FeedbackARSubject));
            body.append(context.getResources().getString(R.string.FeedbackWordingAR));
        }
        else
        {
            subject.append(context.getResources().getString(R.string.FeedbackLabTitle));
            body.append(context.getResources().getString(R.string.FeedbackWordingLab));
        }

        // The split line and device details are appended for every feedback type.
        body.append(context.getResources().getString(R.string.FeedbackSplitline));
        body.append("Device:" + device + "\n");
        body.append("Model:" + model + "\n");
        body.append("OS Version:" + osVersion + "\n");
        body.append("App Id:" + appId + "\n");
        body.append("App Version:" + appVersion + "\n");
        body.append("Language:" + language + "\n");
        body.append("isRoot:" + isRoot + "\n");
        body.append("Rom:" + rom + "\n");

        String targetEmail = context.getResources().getString(R.string.FeedbackEmailAddress);
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
            targetEmail
        });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject.toString());
        emailIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
        emailIntent.setType("text/plain");
        // The log file is attached only if it exists; otherwise the mail goes without an
        // attachment.
        File f = LogHelper.getInstance().getLogFile();
        if (f != null && f.exists()) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        } else {
            LogHelper.debug(TAG, "Email send AccessoryFile is null");
        }

        // This URI is used only to find ACTION_SENDTO handlers. The intent actually launched is
        // still the ACTION_SEND emailIntent.
        Uri uri = Uri.parse(context.getResources().getString(R.string.FeedbackEmail));

        // Only offer apps that handle mail
        List<ResolveInfo> activities = packageManager.queryIntentActivities(
                new Intent(Intent.ACTION_SENDTO, uri), 0);

        // Same list object as activities, so the sort below also reorders shareTargets.
        shareTargets = activities;

        // If no app matches, nothing happens and no message is shown.
        if (activities.size() > 0)
        {
            if (activities.size() == 1)
            {
                ActivityInfo info = activities.get(0).activityInfo;
                emailIntent.setComponent(new ComponentName(info.applicationInfo.packageName,
                        info.name));
                context.startActivity(emailIntent);
            }
            else
            {
                // Sorted by display name only. Feedback uses neither ShareOrder nor the report
                // marker.
                Collections.sort(activities, new ResolveInfo.DisplayNameComparator(packageManager));
                showChooser(emailIntent, activities, context.getResources().getString(
                        R.string.EmailChooser));
            }
        }
    }

    public void share()
    {
        // Form share intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        StringBuilder wording = new StringBuilder(context.getResources().getString(
                R.string.share_wording));
        // The referrer parameters are percent-encoded (%3D for "=", %26 for "&") so they nest as
        // one value inside the link text.
        wording.append("&referrer=utm_source%3D" + AppInfoUtil.getUtmSource()).append(
                "%26utm_medium%3Dappinnershared");
        shareIntent.putExtra(Intent.EXTRA_TEXT, wording.toString());

        // The query uses the fully built intent, so only apps that accept ACTION_SEND with
        // text/plain are listed.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(
                shareIntent, 0);

        shareTargets = activities;

        if (activities.size() > 0)
        {
            // A single target is launched and reported here, because no click listener runs in
            // this path.
            if (activities.size() == 1)
            {
                ActivityInfo info = activities.get(0).activityInfo;
                shareIntent.setComponent(new ComponentName(info.applicationInfo.packageName,
                        info.name));
                context.startActivity(shareIntent);

                ReportUtil.reportValue("share_medium", info.applicationInfo.packageName);
            }
            else
            {
                PackageManager packageManager = context.getPackageManager();
                Collections.sort(activities, new ResolveInfo.DisplayNameComparator(packageManager));
                // Name order comes first, then priority: packages listed in ShareSortList move to
                // the front and the rest stay alphabetical.
                ShareOrder so = new ShareOrder();
                so.sortByPriority(activities);
                // Marker for ChooserItemClickListener, which removes it and reports the chosen
                // package.
                shareIntent.putExtra("customer_extra_share_medium", "need_report");
                showChooser(shareIntent, activities, context.getResources().getString(
                        R.string.ShareChooser));
            }
        }
    }

    public void invite(int requestCode)
    {
        // Form share intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        StringBuilder wording = new StringBuilder(context.getResources().getString(
                R.string.invite_wording));
        wording.append("&referrer=utm_source%3D" + AppInfoUtil.getUtmSource()).append(
                "%26utm_medium%3Dappinnershared");
        shareIntent.putExtra(Intent.EXTRA_TEXT, wording.toString());

        // Lets ChooserItemClickListener start the pick through fragment.startActivityForResult
        // with this code.
        shareIntent.putExtra("customer_extra_request_code", requestCode);

        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(
                shareIntent, 0);

        shareTargets = activities;

        if (activities.size() > 0)
        {
            if (activities.size() == 1)
            {
                ActivityInfo info = activities.get(0).activityInfo;
                shareIntent.setComponent(new ComponentName(info.applicationInfo.packageName,
                        info.name));
                // Needs fragment from the two-argument constructor. In this path the request-code
                // extra stays on the intent.
                fragment.startActivityForResult(shareIntent, requestCode);

                ReportUtil.reportValue("share_medium", info.applicationInfo.packageName);
            }
            else
            {
                PackageManager packageManager = context.getPackageManager();
                Collections.sort(activities, new ResolveInfo.DisplayNameComparator(packageManager));
                new ShareOrder().sortByPriority(activities);
                shareIntent.putExtra("customer_extra_share_medium", "need_report");
                showChooser(shareIntent, activities, context.getResources().getString(
                        R.string.InviteChooser));
            }
        }
    }

    /**
     * The grid shows a new list built from activities, so changes through the adapter leave
     * activities and shareTargets as they are. ChooserItemClickListener expands the grid from
     * shareTargets, so callers pass the list they stored there.
     */
    public void showChooser(final Intent intent, final List<ResolveInfo> activities, CharSequence title)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.CustomChooserAni);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.custom_chooser);
        dialog.setCancelable(true);
        
        TextView titleText = (TextView) dialog.findViewById(R.id.tvTitle);
        titleText.setText(title);
        titleText.setTypeface(FontUtil.getTypeface());

        gridView = (GridView) dialog.findViewById(R.id.gridView1);
        List<ResolveInfo> list = new ArrayList<ResolveInfo>();

        // Up to 3 targets get 95 dp with all shown; 4 to 6 get 190 dp with all shown; 7 or more
        // get 190 dp with five targets plus a placeholder. Example: 8 targets show 5 plus the
        // placeholder, 6 cells in all.
        if (activities.size() <= maxSmallListSize)
        {
            int height = dpToPx(smallListHeightDp);
            gridView.getLayoutParams().height = height;
            list.addAll(activities);
        }
        else if (activities.size() > 6)
        {
            // Show the first five targets and a "more" placeholder
            for (int i = 0; i < maxSmallListSize * 2 - 1; i++)
            {
                list.add(activities.get(i));
            }

            // A ResolveInfo with null activityInfo marks the placeholder. bindItemView and
            // ChooserItemClickListener both test for it.
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = null;
            list.add(resolveInfo);
            int height = dpToPx(smallListHeightDp * 2);
            gridView.getLayoutParams().height = height;
        }
        else
        {
            int height = dpToPx(smallListHeightDp * 2);
            gridView.getLayoutParams().height = height;
            list.addAll(activities);
        }

        ChooserAdapter adapter = new ChooserAdapter(context.getPackageManager(),
                dialog.getLayoutInflater(), list);
        gridView.setAdapter(adapter);
        // The listener holds this chooser, so it reads shareTargets and gridView as they are at
        // the moment of the tap; a later call on the same chooser replaces them.
        gridView.setOnItemClickListener(new ChooserItemClickListener(this, adapter, dialog, intent));

        dialog.show();
    }

}
