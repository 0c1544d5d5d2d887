/*
 * Builds paths under an app-specific base directory. The base is the external files directory when
 * storage is mounted, and the internal files directory otherwise. getDirPath creates the named
 * subdirectory if it is missing. The two game helpers append a package-name folder beneath AD_DIR,
 * and getGamePath also appends games.xml. Neither helper creates the package folder itself.
 */
package com.dravavel.apphypnotist.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileNames {
    public static String AD_DIR = "gameAdPath";

    public static String gamesXmlFileName = "games.xml";

    private static String TAG = "FileUtil";

    public static String getDirPath(String dirName){
        String base = null;
        Context context = AppContext.getInstance().getContext();
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File dir = context.getExternalFilesDir(null);
            if(dir != null){
                base = dir.getAbsolutePath();
            }
        }
        if(base == null) {
            base = context.getFilesDir().getAbsolutePath();
        }
        // For example, dirName gameAdPath gives the base path, a separator, then gameAdPath.
        String res = base + File.separator + dirName;
        File f = new File(res);
        if(!f.exists()){
            f.mkdirs();
        }
        return res;
    }

    public static String getGamePath(String gamePackageName){
        return getDirPath(AD_DIR) + File.separator + gamePackageName + File.separator + gamesXmlFileName;
    }

    public static String getAbsolutePath(String gamePackageName){
        return getDirPath(AD_DIR) + File.separator + gamePackageName;
    }
}
