/*
 * Small ball that shows a number; a tap opens a big-ball window carrying the same num and style.
 * update changes the fields and the text, then asks the base class to recompute its drawn-in
 * state. That state uses getDrawIn, which returns 30 dp for a num below 4 and 8 dp otherwise.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravavel.apphypnotist.common.util.ScreenUtil;
import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowBigBall;
import com.yirga.shutapp.R;

public class SmallBallNumView extends SmallBallView implements View.OnClickListener {

    private String logTag = "SmallBallNum";

    /**
     * The defaults 7 and 1 are always replaced in the constructor.
     */
    private int num = 7;
    private int style = 1;

    public SmallBallNumView(Context context, int num, int style) {
        super(context);
        this.num = num;
        this.style = style;

        LayoutInflater.from(getContext()).inflate(R.layout.magic_small_view_num_layout, this);
        ((TextView) findViewById(R.id.num)).setText(num + "");
        // The whole view is clickable; every tap opens a new big ball.
        setOnClickListener(this);

    }

    public void update(int num, int style) {
        this.num = num;
        this.style = style;

        TextView numView = (TextView) findViewById(R.id.num);
        numView.setText(num + "");

        // Runs after the fields change, so getDrawIn reads the new num.
        updateDrawInState();
    }

    @Override
    public int getDrawIn() {
        Log.d(logTag, "num: " + num);
        // For example, num 3 gives 30 dp and num 4 gives 8 dp; zero and negative values also give
        // 30 dp.
        if (num < 4) {
            return ScreenUtil.dpToPx(getContext(), 30);
        } else {
            return ScreenUtil.dpToPx(getContext(), 8);
        }
    }

    @Override
    public void onClick(View v) {
        openBigBall();

    }

    private void openBigBall() {
        // A new descriptor is built on each tap with the current num and style.
        FloatWindowManager.addWindow(getContext(), new WindowBigBall(num, style));
    }

}
