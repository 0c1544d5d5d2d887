/*
 * Describes a float window of type POKEMON that uses the SHOWING_ALL_THE_TIME mode and has
 * priority 15. Its view is built once and then reused. Its layout params come from the shared
 * FloatWindowLayoutFactory rather than from the view. Parcelling writes no fields, and a creator
 * object is attached for unparcelling.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.config.WindowShowMode;
import com.dravavel.apphypnotist.magicshut.floatWindow.config.WindowTypeIds;
import com.dravavel.apphypnotist.magicshut.floatWindow.layout.FloatWindowLayoutFactory;

/**
 * Pokemon float window, opened by clicking {@link WindowSmallBallPokemon}.
 */
public class WindowPokemon implements IFloatWindow
{
    /**
     * Null until the first createView call. Later calls return this same instance, which stays
     * tied to the context it was first built with.
     */
    private PokemonFloatView floatView;

    @Override
    public int getPriority()
    {
        return 15;
    }

    @Override
    public View createView(Context context)
    {
        if (floatView == null)
        {
            floatView = new PokemonFloatView(this, context);
        }
        return floatView;
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams(Context context)
    {
        return FloatWindowLayoutFactory.createLayoutParams(context);
    }

    @Override
    public WindowShowMode getShowMode()
    {
        return WindowShowMode.SHOWING_ALL_THE_TIME;
    }

    @Override
    public int getWindowType()
    {
        return WindowTypeIds.POKEMON;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }

    public static final Parcelable.Creator<IFloatWindow> CREATOR = new WindowPokemonCreator();
}
