/*
 * Watches accessibility events for a screen that shows both an uninstall-labelled node and this
 * app's name. When device admin is active, it shows a system-alert confirmation dialog. The
 * dialog's listeners then take over: the OK listener removes admin and, unless the event came from
 * the package installer, starts the system uninstall screen. fromPackageInstaller is the state
 * shared with that listener, written only when the dialog is shown. setService must be called
 * before any event arrives.
 */
package com.dravavel.apphypnotist.accessibilityservice;

import android.accessibilityservice.AccessibilityService;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.dravavel.apphypnotist.common.util.DialogTextMatcher;
import com.dravavel.apphypnotist.pocketshut.PocketShutManager;
import com.yirga.shutapp.R;

public class UninstallDialogHelper {
    private static UninstallDialogHelper instance = new UninstallDialogHelper();

    /**
     * Package-private because UninstallOkListener uses it as the context for removing admin and
     * launching uninstall.
     */
    AccessibilityService service;
    boolean fromPackageInstaller; // 是否从包安装器界面发起的，不是则，此时还需要进行卸载

    private UninstallDialogHelper() {

    }

    public static UninstallDialogHelper getInstance() {
        return instance;

    }

    public void setService(AccessibilityService service) {
        this.service = service;
    }

    /**
     * Needs a non-null service, since both the builder and the resources come from it.
     */
    public void showUninstallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(service);
        Resources res = service.getResources();
        builder
                .setMessage(res.getString(R.string.confirm_uninstall_message));
        builder.setTitle("ShutApp");

        builder.setPositiveButton(res.getString(R.string.confirm_uninstall_yes),
                new UninstallOkListener(this));
        builder.setNegativeButton(res.getString(R.string.confirm_uninstall_no),
                new UninstallCancelListener(this));

        AlertDialog dialog = builder.create();
        // The builder's context is a service rather than an activity, so the window is given a
        // system alert type to be shown at all.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {

        AccessibilityNodeInfo uninstallClickNode = null;

        // Kept for the dialog only when this event shows it, so later events leave it as it was.
        boolean fromInstaller;
        if ("com.android.packageinstaller".equals(event.getPackageName())) {
            fromInstaller = true;
        } else {
            fromInstaller = false;
        }
        // Found before checking the name; both the uninstall node and a node naming the app must
        // be present.
        uninstallClickNode = findNode(event.getSource());
        // Only Shut App's own page or uninstall prompt: other apps' Uninstall buttons, also those
        // on the pages a shut goes through, are left alone.
        if (uninstallClickNode != null && namesShutApp(event.getSource())) {
            // With admin inactive nothing is shown, and fromPackageInstaller keeps its earlier
            // value.
            if (PocketShutManager.isAdminActive2(service)) {
                fromPackageInstaller = fromInstaller;
                UninstallDialogHelper.getInstance().showUninstallDialog();

            }
        }

    }

    /**
     * Depth-first search returning the first node whose text matches uninstall wording. A matched
     * node's children are not searched, and null text is tested as the literal string "null".
     */
    private AccessibilityNodeInfo findNode(AccessibilityNodeInfo node) {

        AccessibilityNodeInfo uninstallNode = null;

        if (node == null) {
            return uninstallNode;
        }

        String text = "null";
        if (node.getText() != null) {
            text = node.getText().toString();
        }

        if (DialogTextMatcher.getInstance().isUninstallText(text)
                ) {
            uninstallNode = node;

        } else {
            int childCount = node.getChildCount();

            for (int i = 0; i < childCount; i++) {
                AccessibilityNodeInfo childINfo = node.getChild(i);
                if (childINfo != null) {
                    AccessibilityNodeInfo temp = findNode(childINfo);
                    if (temp != null) {
                        uninstallNode = temp;
                        break;
                    } else {
                        // Children whose subtree held no match are recycled; the match and its
                        // ancestors are returned or left as they are.
                        childINfo.recycle();
                    }
                }
            }
        }

        return uninstallNode;

    }

    /** True when a node of the tree shows Shut App's name, written with or without its space. */
    private boolean namesShutApp(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        if (node.getText() != null
                && DialogTextMatcher.getInstance().containsShutApp(node.getText().toString().replace(" ", ""))) {
            return true;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            if (namesShutApp(node.getChild(i))) {
                return true;
            }
        }
        return false;
    }

    //启动系统卸载界面
    void launchUninstall(Context ctx) {
        // ACTION_DELETE with a package URI opens the system uninstall screen for that package.
        Uri packageURI = Uri.parse("package:com.yirga.shutapp");
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        // NEW_TASK is required when starting an activity from a non-activity context such as a
        // service; NO_HISTORY keeps the screen off the back stack.
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        ctx.startActivity(uninstallIntent);

    }
}
