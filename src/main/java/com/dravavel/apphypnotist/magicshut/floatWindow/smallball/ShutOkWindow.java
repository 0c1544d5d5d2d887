/*
 * Shows the short-lived confirmation window after a shut, optionally with a game ad. The
 * constructor inflates the layout and queues work on one Handler: showAd after 500 ms when ads are
 * needed, and the shrink-to-ball animation after 5000 ms with ads or 1000 ms without. showAd fills
 * in the ad images and tap bubble and switches the animated view from fl_view to the whole
 * container. animateToBall scales that view to zero toward the ball, and ShutOkAnimationListener
 * then calls closeWindow. The back key and body clicks clear the handler queue and close at once.
 */
package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravavel.apphypnotist.apprecommend.GameAdHelper;
import com.dravavel.apphypnotist.magicshut.floatWindow.FloatWindowManager;
import com.dravavel.apphypnotist.magicshut.floatWindow.layout.BallPositionStore;
import com.dravavel.apphypnotist.magicshut.floatWindow.layout.ScreenUtil;
import com.dravavel.apphypnotist.magicshut.floatWindow.window.WindowShutOkBall;
import com.yirga.shutapp.R;

public class ShutOkWindow extends FrameLayout
{
    public int width = 0;
    public int height = 0;
    private View animationView = null;
    /**
     * Holds the delayed ad and close tasks; clearing its queue stops both.
     */
    Handler handler;

    public ShutOkWindow(Context context)
    {
        super(context);
        handler = new Handler();
        Log.d("", "ShutOkBall()");
        LayoutInflater.from(getContext()).inflate(R.layout.float_window_shutok, this);
        View container = findViewById(R.id.container);
        if (container != null)
        {
            width = container.getLayoutParams().width;
            height = container.getLayoutParams().height;
        }
        if(GameAdHelper.getInstance(getContext()).isAdsShowNeeded())
        {
            handler.postDelayed(new ShowAdRunnable(this), 500);
        }
        long closeDelay = GameAdHelper.getInstance(getContext()).isAdsShowNeeded() ? 5000 : 1000;
        // The close task starts the shrink animation rather than removing the window, so the
        // window disappears 500 ms after this delay.
        handler.postDelayed(new CloseWindowRunnable(this), closeDelay);
        // fl_view is the shrink target until showAd replaces it with the container.
        setAnimationView(findViewById(R.id.fl_view));
    }

    final void showAd()
    {
        ImageView ivOK = (ImageView) findViewById(R.id.ivOK);
        ImageView ivCircle = (ImageView) findViewById(R.id.ivCircle);
        Bitmap bmpOk = GameAdHelper.getInstance(getContext()).loadCircleBitmap(ivCircle);
        if (bmpOk != null)
        {
            ivCircle.setImageBitmap(bmpOk);
        }
        AnimationDrawable frameAnimation = GameAdHelper.getInstance(getContext()).getFrameAnimation();
        Log.i("", "frameAnimate: " + frameAnimation);
        // A frame animation from the helper takes priority. Only without one is the static second
        // picture loaded into the OK image, and a null picture leaves the layout's image.
        if (frameAnimation != null)
        {
            Log.i("", "frameAnimate not null");
            ivOK.setImageDrawable(frameAnimation);
            frameAnimation.start();
        }
        else
        {
            Log.i("", "frameAnimate null");
            Bitmap pic2Bmp = GameAdHelper.getInstance(getContext()).loadPic2Bitmap(ivOK);
            if (pic2Bmp != null)
            {
                ivOK.setImageBitmap(pic2Bmp);
            }
            Log.i("", "pic2 :" + pic2Bmp);
        }
        // Inflating the ViewStub replaces it in the hierarchy, so this line works only on the
        // first call; the constructor posts showAd once.
        RelativeLayout adsOk = (RelativeLayout) ((ViewStub) findViewById(R.id.stubAdsTap)).inflate();
        adsOk.setVisibility(View.VISIBLE);
        TextView tvTap = (TextView) adsOk.findViewById(R.id.btBubble);
        String adTap = GameAdHelper.getInstance(getContext()).getTapWord();
        if (adTap != null)
        {
            tvTap.setText(adTap);
        }
        else
        {
            tvTap.setText(getResources().getText(R.string.ar_game_ad_tap));
        }
        tvTap.setOnClickListener(new BubbleTapListener(this));
        ivOK.setOnClickListener(new ImageTapListener(this));
        // A click on the body outside the bubble and image cancels pending tasks and closes the
        // window.
        setOnClickListener(new ShutOkBodyClickListener(this));
        setAnimationView(findViewById(R.id.container));
    }

    final void closeWindow()
    {
        FloatWindowManager.removeWindow(getContext(), WindowShutOkBall.class);
    }

    public void animateToBall()
    {
        int[] location = new int[2];
        getAnimationView().getLocationOnScreen(location);

        int x = location[0];
        int y = location[1];

        BallPositionStore.Position pos = BallPositionStore.loadPosition(getContext().getApplicationContext(), 0, 0);
        int tx = pos.x;
        int ty = pos.y;
        BallPositionStore.Size sz = BallPositionStore.loadSize(getContext().getApplicationContext());
        int ballWidth = sz.width;
        int ballHeight = sz.height;
        int screenWidth = ScreenUtil.getScreenSize(getContext().getApplicationContext()).x;

        // Pivot is the ball's right edge on the right half of the screen, else its left edge,
        // relative to the view's screen location. Example: tx=900, x=200, ballWidth=120 on a 1080
        // px screen gives 820.
        int pivotX = tx > screenWidth / 2 ? (tx - x) + ballWidth : (tx - x);
        int pivotY = (ty - y) + ballHeight / 2;

        // Scales to zero rather than to the ball's size, and fillAfter keeps the view hidden until
        // the listener closes the window.
        final ScaleAnimation scaleAnim = new ScaleAnimation(1, 0, 1, 0,
                Animation.ABSOLUTE, pivotX,
                Animation.ABSOLUTE, pivotY);

        scaleAnim.setDuration(500);
        scaleAnim.setFillAfter(true);
        scaleAnim.setAnimationListener(new ShutOkAnimationListener(this));
        getAnimationView().startAnimation(scaleAnim);
    }

    public ViewGroup.LayoutParams getAnimationViewLayoutParams()
    {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getAnimationView().measure(w, h);

        int width = getAnimationView().getMeasuredWidth();
        int height = getAnimationView().getMeasuredHeight();
        return new LayoutParams(width, height);
    }

    public View getAnimationView()
    {
        return animationView;
    }

    private void setAnimationView(View animationView)
    {
        this.animationView = animationView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean result;
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // Clearing the queue first keeps the delayed ad or close task from running after the
            // window is closed.
            if(handler != null)
            {
                handler.removeCallbacksAndMessages(null);
            }
            closeWindow();
            result = true;
        }
        else
        {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Releases the frame animation the helper supplied for showAd once the window is gone.
        GameAdHelper.getInstance(getContext()).clearFrameAnimation();
    }
}
