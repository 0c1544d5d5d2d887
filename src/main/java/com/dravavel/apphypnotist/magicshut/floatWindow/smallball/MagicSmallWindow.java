/*
 * Small ball variant that inflates its icon layout into the SmallBallView base and answers
 * getDrawIn with 8 dp converted to pixels for the current display.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.content.Context;
import android.view.LayoutInflater;

import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.yirga.shutapp.R;

public class MagicSmallWindow extends SmallBallView
{

    public MagicSmallWindow(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.magic_small_view_icon_layout, this);
    }
    @Override
    int getDrawIn()
    {
        return ScreenUtil.dpToPx(getContext(),8);
    }
}
