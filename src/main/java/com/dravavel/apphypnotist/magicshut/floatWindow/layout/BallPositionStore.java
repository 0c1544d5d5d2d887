/*
 * Persists the floating ball's main position, an alternate position and a size as integer pairs
 * through AppSettings, with one fixed key per value. Each save method and its load method share
 * the same keys, so renaming a key on only one side leaves the stored value unread.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.layout;

import android.content.Context;

import com.dravavel.apphypnotist.common.util.AppSettings;

public class BallPositionStore {
    public static void savePosition(Context context, int x, int y) {
        AppSettings.putInt(context, "magicBallPosX", x);
        AppSettings.putInt(context, "magicBallPosY", y);
    }

    /**
     * W and H go to AppSettings.getInt2 as the third argument for the X and Y keys. Each
     * coordinate is read on its own, so a stored X can be paired with a Y that was never saved.
     */
    public static Position loadPosition(Context context, int W, int H) {
        Position p = new Position();
        p.x = AppSettings.getInt2(context, "magicBallPosX", W);
        p.y = AppSettings.getInt2(context, "magicBallPosY",  H);
        return p;
    }

    public static void saveAltPosition(Context context, int x, int y) {
        AppSettings.putInt(context, "magicBallPosPX", x);
        AppSettings.putInt(context, "magicBallPosPY", y);
    }

    /**
     * Reads the PX/PY keys written by saveAltPosition, which are separate from the main position
     * keys.
     */
    public static Position loadAltPosition(Context context, int W, int H) {
        Position p = new Position();
        p.x = AppSettings.getInt2(context,"magicBallPosPX",  W);
        p.y = AppSettings.getInt2(context, "magicBallPosPY",  H);
        return p;
    }

    public static void saveSize(Context context, int width, int height) {
        AppSettings.putInt(context, "magicBallWidth", width);
        AppSettings.putInt(context, "magicBallHeight", height);
    }

    public static Size loadSize(Context context) {
        Size s = new Size();
        // The third argument here is 0 for both dimensions, where the position loaders take
        // caller-supplied values.
        s.width = AppSettings.getInt2(context, "magicBallWidth", 0);
        s.height = AppSettings.getInt2(context, "magicBallHeight", 0);
        return s;
    }

    public static class Position {
        public int x, y;
    }

    public static class Size {
        public int width, height;
    }
}
