/*
 * Lets the user pick packages from the full package list and moves the confirmed ones into the
 * whitelist: each one is removed from the monitored and all-package lists, then the whole
 * selection is passed to addToWhitelist.
 */
package com.dravavel.apphypnotist.main.drawer;

import com.dravavel.apphypnotist.common.logic.AppDataManager;

import java.util.Iterator;
import java.util.List;

public class InstalledlistActivity extends BaseInstalledListActivity {

    @Override
    public List<String> getInstalledPackages() {
        return AppDataManager.getInstance().getAllPackages();
    }

    @Override
    public void onSelectionConfirmed(List<String> packageList) {
        List<String> targetList = AppDataManager.getInstance().getMonitoredPackages();
        List<String> allList = AppDataManager.getInstance().getAllPackages();
        Iterator<String> iterator = packageList.iterator();
        while (iterator.hasNext()) {
            String targetPackage = iterator.next();
            targetList.remove(targetPackage);
            allList.remove(targetPackage);
        }
        AppDataManager.getInstance().addToWhitelist(packageList);
    }

}
