/*
 * Defines the small ball float window, shown in SHOWING_ONLY_AT_HOME mode with priority 5. Its
 * view is a SmallBallView with the Pokemon icon, built once, and it handles its own clicks. Its
 * layout params are read from that view, so asking for them builds the view if it does not exist
 * yet. A click initialises AppStateManager and reports an event. It then asks FloatWindowManager
 * to show a new WindowPokemon and to hide windows of this class.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.window;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dravavel.apphypnotist.common.report.EventReporter;
import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.IFloatWindow;
import com.dravavel.apphypnotist.magicshut.floatWindow.config.WindowShowMode;
import com.dravavel.apphypnotist.magicshut.floatWindow.config.WindowTypeIds;
import com.dravavel.apphypnotist.magicshut.floatWindow.view.BaseFloatView;
import com.dravavel.apphypnotist.magicshut.floatWindow.view.SmallBallView;
import com.dravavel.apphypnotist.main.manager.AppStateManager;
import com.yirga.shutapp.R;

/**
 * Pokemon small ball, shown only at home; a click opens {@link WindowPokemon}.
 */
public class WindowSmallBallPokemon implements View.OnClickListener, IFloatWindow
{
    /**
     * Built on the first createView call and reused after that. This one instance holds the click
     * listener and supplies the window params.
     */
    private SmallBallView ballView;

    @Override
    public int getPriority()
    {
        return 5;
    }

    @Override
    public View createView(Context context)
    {
        if (ballView == null)
        {
            ballView = new SmallBallView(context);
            ((ImageView) ballView.findViewById(R.id.icon)).setImageResource(R.drawable.smallball_pokemon);
            ballView.setOnClickListener(this);
        }
        return ballView;
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams(Context context)
    {
        // Goes through createView rather than reading ballView directly, so this works even before
        // the view has been created. The cast needs SmallBallView to be a BaseFloatView.
        return ((BaseFloatView) createView(context)).getWindowParams();
    }

    @Override
    public WindowShowMode getShowMode()
    {
        return WindowShowMode.SHOWING_ONLY_AT_HOME;
    }

    @Override
    public int getWindowType()
    {
        return WindowTypeIds.SMALL_BALL_POKEMON;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void onClick(View v)
    {
        // Uses the application context, not the view's own context.
        AppStateManager.init(v.getContext().getApplicationContext());
        EventReporter.report("nf_pokemon_small_ball_click");
        // Open the Pokemon window and close this small ball
        FloatWindowManager.showWindow(v.getContext(), new WindowPokemon());
        // Runs after showWindow, so the Pokemon window is requested before the ball goes away.
        // Hiding is keyed by class, not by this instance.
        FloatWindowManager.hideWindow(v.getContext(), getClass());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }

    public static final Parcelable.Creator<IFloatWindow> CREATOR = new SmallBallPokemonCreator();
}
