package com.dravavel.apphypnotist.magicshut.floatWindow.smallball;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.dravavel.apphypnotist.common.report.ReportUtil;
import com.dravavel.apphypnotist.common.util.OverlayUtil;
import com.dravavel.apphypnotist.magicshut.SwipeGestureDetector;
import com.dravavel.apphypnotist.magicshut.floatWindow.layout.BallPositionStore;
import com.dravavel.apphypnotist.magicshut.floatWindow.layout.ScreenUtil;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

/**
 * Floating ball that docks to the left or right edge; subclasses supply getDrawIn and the animated
 * first child.
 */
public abstract class SmallBallView extends FrameLayout implements SwipeGestureDetector.SwipeListener, SpringListener {

    // 悬浮窗视图移动启动的位置 in screen coordinate
    private WindowManager.LayoutParams dragStartParams;
    // 当前视图位置 in screen coordinate
    private WindowManager.LayoutParams windowParams;
    // 移动动画的目标位置
    private int targetX;
    /**
     * Float because flingToEdge projects Y from velocities and the result is fractional.
     */
    private float targetY;
    // 启动动画时view当前位置值
    private int startX, startY;
    // 视图定位边界limits
    private int maxLayoutX, maxLayoutY;
    private int minLayoutX, minLayoutY;


    // 弹跳效果动画
    private Spring springX, springY;
    private BaseSpringSystem springSystem;
    // 标识是否按下视图
    private boolean touching = false;
    // 动画视图的尺寸参数
    private ViewGroup.LayoutParams animationParams = new ViewGroup.LayoutParams(0, 0);
    public int[] animationLocation = new int[2];
    // 视图尺寸
    public int ballWidth, ballHeight;
    // touch event reused position
    private PointF currentRawPoint = new PointF();      // 拖动时手指的位置, in screen coordinate
    private PointF downRawPoint = new PointF();         // 按下时手指的位置, in screen coordinate
    private PointF downLocalPoint = new PointF();       // 按下时在视图内的位置

    final int unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    // status bar height
    private final int statusBarHeight;
    // used to calculate windowParams.width and height
    private final int ballPadding;

    private int windowWidth, windowHeight;
    private WindowManager windowManager;
    private boolean flinging = false;
    private Point screenSize;

    // gesture detector

    private SwipeGestureDetector flingTracker;
    private float flingSpeedLimit;

    public SmallBallView(Context context) {
        super(context);
        Log.d("SmallBall", "smallBall()");

        screenSize = ScreenUtil.getScreenSize(getContext().getApplicationContext());
        statusBarHeight = ScreenUtil.getStatusBarHeight(getContext().getApplicationContext());

        // Minimum extent the window reserves around the ball; see calculateLayoutBounds.
        ballPadding = com.dravavel.apphypnotist.common.util.ScreenUtil.dpToPx(context, 37);

        // Floor for fling speed in px/s; slower swipes are scaled up to it in onSwipe.
        flingSpeedLimit = com.dravavel.apphypnotist.common.util.ScreenUtil.dpToPx(context, 1500.0F);
        flingTracker = new SwipeGestureDetector(context);
        flingTracker.setListener(this);

    }


    /**
     * Must run before the view is attached: it measures the ball, sets the bounds and creates
     * windowParams, which later code uses without null checks.
     */
    public WindowManager.LayoutParams getWindowParams() {
        measure(unspecifiedSpec, unspecifiedSpec);
        ballWidth = getMeasuredWidth();
        ballHeight = getMeasuredHeight();
        calculateLayoutBounds();

        windowParams = new WindowManager.LayoutParams();
        windowParams.type = OverlayUtil.getOverlayType(getContext());
        windowParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps key events and input focus with the window underneath.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL     // 允许非此View响应触摸事件，总是设置，不然整个屏幕都不能响应了
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;        // 允许超出屏幕
        windowParams.gravity = Gravity.TOP | Gravity.START;
        windowParams.width = windowWidth;
        windowParams.height = windowHeight;

        // With nothing saved, x defaults to the screen width and y to half the height, so the ball
        // starts at the right edge, mid-height.
        BallPositionStore.Position p = BallPositionStore.loadPosition(getContext(), screenSize.x, screenSize.y / 2);
        int pos_x = p.x;
        int pos_y = p.y;
        // see if this was right side
        int x = pos_x > screenSize.x / 2 ? getMaxLayoutX() + getDrawIn() : getMinLayoutX() - getDrawIn();
        // see if Y was out-of-bounds
        int y;
        // Saved x only picks the side; saved y is clamped into [minLayoutY, maxLayoutY].
        if (pos_y > getMaxLayoutY()) {
            pos_y = getMaxLayoutY();
        }
        if (pos_y < getMinLayoutY()) {
            y = getMinLayoutY();
        } else {
            y = pos_y;
        }

        windowParams.x = x;
        windowParams.y = y;

        Log.d("SmallBall", "screen width: " + screenSize.x + " screen height: " + screenSize.y + " getMaxLayoutX(): " + getMaxLayoutX() + "getMinLayoutX() " + getMinLayoutX() + " getMaxLayoutY():" + getMaxLayoutY() + " getMinlayoutY():" + getMinLayoutY() + " drawIn: " + getDrawIn() + "pos_x: " + pos_x);
        Log.d("SmallBall", "getWindowParams(), pos: " + getPositionText());

        return windowParams;
    }

    private void calculateLayoutBounds() {
        // reserve padding
        int extraW = (ballPadding - ballWidth);
        // Example: ballPadding 111, ball 90x90, drawIn 20 gives extraW 21+20=41 and extraH 21, so
        // the window is 172x132.
        int extraH = (ballPadding - ballHeight);
        // intrude in screen
        int drawIn = getDrawIn();
        // Only the width grows by drawIn; the height keeps the plain padding.
        extraW += drawIn;
        // check boundary
        if (extraW < 0) extraW = 0;
        if (extraH < 0) extraH = 0;
        // calculate fields
        windowWidth = ballWidth + extraW * 2;
        // Bounds stay valid only for the current ball size, drawIn and screenSize;
        // updateDrawInState recomputes them.
        windowHeight = ballHeight + extraH * 2;
        maxLayoutX = screenSize.x - ballWidth - extraW;
        // The status bar is subtracted because y positions are measured below it (see
        // readRawPoint).
        maxLayoutY = screenSize.y - ballHeight - statusBarHeight - extraH;
        minLayoutX = -extraW;
        minLayoutY = -extraH;

        Log.d("SmallBall", "mBallW: " + ballWidth + " ballH: " + ballHeight + " mWindowW: " + windowWidth + " mWindowH: " + windowHeight + " drawIn: " + getDrawIn());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Starts true so DOWN and MOVE are consumed; returning false on DOWN would stop the rest
        // of the gesture reaching this view.
        boolean performClick = true;

        // first to see if it is a swipe
        if (flingTracker.onTouchEvent(event)) {
            // this is swipe, let if be handled by gesture detector
            return performClick;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While true, onLayout skips screen-size handling and onSpringAtRest does not
                // save.
                touching = true;
                // The springs are stopped below, so a running fling ends here.
                flinging = false;

                // do this with view on its normal position
                resetAnimationView();
                invalidate();

                // record the finger location on the view
                readLocalPoint(event, downLocalPoint);
                // record the down position on screen
                readRawPoint(event, downRawPoint);

                // record drag start position
                dragStartParams = new WindowManager.LayoutParams();
                dragStartParams.copyFrom(windowParams); // params will be changed when dragging, but store the current params

                // update immediately for responding
                dragWindow(downRawPoint, downLocalPoint);
                Log.d("SmallBall", "ACTION_DOWN, pos: " + getPositionText());

                // cancel animation
                springX.setAtRest();
                springY.setAtRest();

                break;
            case MotionEvent.ACTION_MOVE:
                //record the current position
                readRawPoint(event, currentRawPoint);
                // move view with position reference being the down location on the view
                dragWindow(currentRawPoint, downLocalPoint);
                break;
            case MotionEvent.ACTION_UP:
                // A swipe returns before this switch, so ACTION_UP does not run then; onSwipe
                // clears touching itself.
                touching = false;
                // record the position
                readRawPoint(event, currentRawPoint);
                // record the finger location on the view
                readLocalPoint(event, downLocalPoint);

                // see if it is a tap
                if (isTap(downRawPoint.x, downRawPoint.y, currentRawPoint.x, currentRawPoint.y)) {
                    Log.d("SmallBall", "call performClick()");
                    // Location and size are stored before performClick, so the click handler finds
                    // current values in BallPositionStore.
                    saveAnimationPosition();
                    resizeAnimationView();
                    // reset to start position
                    windowParams.copyFrom(dragStartParams);
                    // Only the params object is reset here; the window keeps its on-screen spot
                    // until the next updateViewLayout.
                    dragStartParams = null;

                    performClick = performClick();
                } else {
                    // report drag events
                    ReportUtil.reportKey("magicShutSmallWindowDrag");

                    // use flinging to animate snap to edge
                    snapToEdge(0, 0);
                }
                break;
        }
        return performClick;
    }

    void readRawPoint(MotionEvent event, PointF point) {
        // Read point from MotionEvent.
        if (point == null || event == null) return;
        point.x = event.getRawX();
        // Shifts raw y by the status bar so it matches windowParams.y and maxLayoutY.
        point.y = event.getRawY() - statusBarHeight;
    }

    void readLocalPoint(MotionEvent event, PointF point) {
        // Read point from MotionEvent.
        if (point == null || event == null) return;
        point.x = event.getX();
        point.y = event.getY();
    }


    @Override
    protected void onAttachedToWindow() {
        Log.d("SmallBall", "onAttachedToWindow()");
        // setup animation
        super.onAttachedToWindow();
        // A new spring system is created on each attach and destroyed on detach, so springs exist
        // only while attached.
        springSystem = SpringSystem.create();
        springX = springSystem.createSpring();
        springY = springSystem.createSpring();

        // Values are in px, so a 1 px/s threshold lets the springs settle and fire onSpringAtRest
        // instead of creeping sub-pixel.
        springX.setRestSpeedThreshold(1);
        springY.setRestSpeedThreshold(1);

        springX.addListener(this);
        springY.addListener(this);

        // idle alpha animation
        startIdleAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.d("SmallBall", "onDetachedFromWindow(), pos: " + getPositionText());

        // Saved before the springs are torn down; relies on windowParams having been built by
        // getWindowParams.
        BallPositionStore.savePosition(getContext(), windowParams.x, windowParams.y);
        super.onDetachedFromWindow();

        if (springSystem != null) {
            springSystem.removeAllListeners();
        }
        if (springX != null) {
            springX.destroy();
        }
        if (springY != null) {
            springY.destroy();
        }
    }

    private String getPositionText() {
        return windowParams.x + ":" + windowParams.y;
    }

    /**
     * Places the window so the finger stays on the same spot of the view, e.g. raw (500, 800) with
     * local (30, 40) gives (470, 760) before clamping.
     */
    public void dragWindow(PointF now, PointF firstDown) {
        int dx = (int) (now.x - firstDown.x);
        int dy = (int) (now.y - firstDown.y);

        int x = dx;
        int y = dy;

        // check bounds
        if (x < minLayoutX) x = minLayoutX;
        if (y < minLayoutY) y = minLayoutY;

        x = x > maxLayoutX ? maxLayoutX : x;
        y = y > maxLayoutY ? maxLayoutY : y;

        updateViewPosition(x, y);
    }

    public void updateViewPosition(int x, int y) {
        windowParams.x = x;
        windowParams.y = y;

        Log.d("SmallBall", "updateViewPosition, pos:" + getPositionText());

        // updateViewLayout throws IllegalArgumentException when the view is not attached; it is
        // logged and the params still hold the new position.
        try {
            getWindowManager().updateViewLayout(this, windowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Recomputes bounds for the current getDrawIn and re-docks the window on the side it is nearer
     * to.
     */
    public void updateDrawInState() {
        Log.d("SmallBall", "updateDrawInState(), drawIn: " + getDrawIn());

        calculateLayoutBounds();
        // update parameters
        windowParams.width = windowWidth;
        windowParams.height = windowHeight;
        // see if this was right side
        if (windowParams.x > screenSize.x / 2) {
            // at right
            windowParams.x = maxLayoutX + getDrawIn();
        } else {
            // at left
            windowParams.x = minLayoutX - getDrawIn();
        }

        try {
            getWindowManager().updateViewLayout(this, windowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isTap(float downX, float downY, float upX, float upY) {
        int deadLine = com.dravavel.apphypnotist.common.util.ScreenUtil.dpToPx(getContext(), 4);
        float xx = Math.abs(downX - upX);
        float yy = Math.abs(downY - upY);
        // Both axes must move strictly less than 4dp, e.g. under 12px at density 3.
        return (xx < deadLine && yy < deadLine);
    }


    /**
     * Measures the first child unconstrained and persists that size next to its screen location.
     */
    private void resizeAnimationView() {
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        getAnimationView().measure(widthSpec, heightSpec);
        int width = getAnimationView().getMeasuredWidth();
        int height = getAnimationView().getMeasuredHeight();
        if (animationParams == null)
            animationParams = new LayoutParams(width, height);
        else {
            animationParams.width = width;
            animationParams.height = height;
        }
        BallPositionStore.saveSize(getContext(), width, height);

    }

    private void saveAnimationPosition() {
        // Absolute screen coordinates with the status bar included, unlike windowParams.y.
        getAnimationView().getLocationOnScreen(animationLocation);
        BallPositionStore.saveAltPosition(getContext(), animationLocation[0], animationLocation[1]);

        // DEBUG
        BallPositionStore.Position p = BallPositionStore.loadAltPosition(getContext(), 0, 0);
        Log.d("SmallBall", "posP: " + p.x + ":" + p.y);
    }

    private View getAnimationView() {
        // Returns null when there are no children.
        return getChildAt(0);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Skipped while dragging or flinging so the screen-size check does not fight the drag or
        // the springs.
        if (!flinging && !touching) {
            Point screenSize = ScreenUtil.getScreenSize(getContext().getApplicationContext());

            // check if screen area changed
            // includes configuration change
            if (screenSize.x != this.screenSize.x || screenSize.y != this.screenSize.y) {
                // keep the ball on the same side
                if (windowParams.x > this.screenSize.x / 2) {
                    // The side is chosen against the old width; x goes to the raw screen edge, and
                    // updateDrawInState then docks it against the bounds for the new size.
                    windowParams.x = screenSize.x;
                } else {
                    windowParams.x = 0;
                }
                // save new screen size
                this.screenSize = screenSize;

                // update layout
                updateDrawInState();
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Target X follows the sign of velocityX, and 0 counts as left.
     */
    void flingToEdge(float velocityX, float velocityY) {
        startX = windowParams.x;
        startY = windowParams.y;

        // target X
        if (velocityX > 0) {
            // move to right
            targetX = maxLayoutX + getDrawIn();
        } else {
            // to left
            targetX = minLayoutX - getDrawIn();
        }

        // target Y
        // we know the X target, calculate Y target by projection
        float k = 0.04f;
        // Y is projected along the fling line plus a small lead, e.g. vx 2000, vy 1000, startX
        // 500, targetX 969: 40 + 234.5 = 274.5.
        float deltaY = k * velocityY + velocityY * (targetX - startX) / velocityX;
        targetY = startY + deltaY;
        float messyY = targetY;
        targetY = targetY < minLayoutY ? minLayoutY : targetY;
        targetY = targetY > maxLayoutY ? maxLayoutY : targetY;
        float diff = messyY - targetY;

        // tune the initial velocity
        springX.setCurrentValue(startX, false);
        springY.setCurrentValue(startY, false);

        // see if Y will hit boundary
        boolean hit = Float.compare(Math.abs(diff), Math.abs(deltaY) / 3) < 0;
        springX.setVelocity(velocityX);
        springY.setVelocity(velocityY);

        // update spring end value
        springX.setEndValue(targetX);
        springY.setEndValue(targetY);

    }

    /**
     * The side is chosen from the current position, not from velocity; with (0, 0) Y only stays
     * where it is, clamped.
     */
    void snapToEdge(float velocityX, float velocityY) {

        startX = windowParams.x;
        startY = windowParams.y;

        // target X
        // see if this was right side
        if (windowParams.x > screenSize.x / 2) {
            // at right
            targetX = maxLayoutX + getDrawIn();
        } else {
            // at left
            targetX = minLayoutX - getDrawIn();
        }

        // walk a little forward while returning to edge
        float deceleration = 0.14f;
        // Moves Y ahead by 14% of the velocity, e.g. vy 1000 gives 140px, then clamps it.
        targetY = velocityY * deceleration + startY;
        targetY = targetY < minLayoutY ? minLayoutY : targetY;
        targetY = targetY > maxLayoutY ? maxLayoutY : targetY;

        // tune the initial velocity
        springX.setCurrentValue(startX, false);
        springY.setCurrentValue(startY, false);
        springX.setVelocity(velocityX);
        springY.setVelocity(velocityY);

        // update spring end value
        springX.setEndValue(targetX);
        springY.setEndValue(targetY);

    }

    public int getMaxLayoutX() {
        return maxLayoutX;
    }

    public int getMaxLayoutY() {
        return maxLayoutY;
    }

    public int getMinLayoutX() {
        return minLayoutX;
    }

    public int getMinLayoutY() {
        return minLayoutY;
    }

    @Override
    public void onSwipe(float x, float y, float vx, float vy) {
        // The swipe consumed the gesture before ACTION_UP reached the switch, so touching is
        // cleared here or onSpringAtRest would never run.
        flinging = true;
        touching = false;


        float initialSpeed = flingTracker.getSpeed();
        float flingVx;
        float flingVy;
        if (initialSpeed < flingSpeedLimit) {
            // gesture detector has lower limit, which cause velocity smaller
            // increase it to limit
            float percent = flingSpeedLimit / initialSpeed;
            // Scales both components by the same factor, e.g. a 4500 px/s limit with speed 1500
            // multiplies them by 3 and keeps the direction.
            flingVx = percent * vx;
            flingVy = percent * vy;
        } else {
            flingVy = vy;
            flingVx = vx;
        }

        // see if the view is near an edge and not moving towards it
        boolean atEdge = false;
        // Outer quarter on the right and not moving right.
        if (x > screenSize.x * 3 / 4 && vx <= 0) {
            // resides at right
            atEdge = true;
        }
        if (x < screenSize.x / 4 && vx >= 0) {
            // resides at left
            atEdge = true;
        }

        // Snap back only when the swipe is mostly vertical (|vy| > 3|vx|) near an edge, e.g. vx
        // -100, vy 500 on the right side.
        if (Float.compare(Math.abs(vy), Math.abs(vx * 3)) > 0 && atEdge) {
            // if fling along X is much lower than Y
            // go back to edge in smooth way
            snapToEdge(flingVx, flingVy);
        } else {
            // fling smoothly
            flingToEdge(flingVx, flingVy);
        }
    }

    private void resetAnimationView() {
        View animationView = getAnimationView();
        if (animationView != null) {
            animationView.setAlpha(1);
            animationView.clearAnimation();
        }
    }

    private void startIdleAnimation() {
        View animationView = getAnimationView();
        if (animationView != null) {
            animationView.setAlpha(1);
            animationView.clearAnimation();
            animationView.startAnimation(createIdleAnimation());
        }
    }

    private Animation createIdleAnimation() {
        // After 5 s the view fades to 30% over 1 s and stays there (fillAfter) until a touch or a
        // new idle start clears it.
        AlphaAnimation animation = new AlphaAnimation(1, 0.3f);
        animation.setDuration(1000);
        animation.setStartOffset(5000);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    @Override
    public void onSpringAtRest(Spring spring) {
        // Each spring calls this on its own, so both must be at rest; while touching, the position
        // is not final and is not saved.
        if (!touching && springX.isAtRest() && springY.isAtRest()) {
            flinging = false;
            updateDrawInState();
            startIdleAnimation();
            // save current position
            BallPositionStore.savePosition(getContext(), windowParams.x, windowParams.y);
            Log.d("SmallBall", "onSpringAtRest(), pos: " + getPositionText());
        }
    }

    /**
     * Pixels by which the docked position is pushed outward past the layout bound on either side;
     * also added to the horizontal window padding.
     */
    abstract int getDrawIn();

    /**
     * Cached from the application context on first use.
     */
    protected WindowManager getWindowManager() {
        if (windowManager == null)
            windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        // Casts truncate toward zero.
        int x = (int) springX.getCurrentValue();
        int y = (int) springY.getCurrentValue();
        updateViewPosition(x, y);
    }

    @Override
    public void onSpringActivate(Spring spring) {
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
    }

}
