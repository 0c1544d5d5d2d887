/*
 * Shows adapter views as an overlapping stack and loads three at the start. Children are kept with
 * the top card last in ViewGroup order, and getChildAt is overridden so index 0 means the top.
 * Each level below is scaled by 0.95 and shifted down a few dp. A drag, handled by
 * CardTouchListener, shifts the top card by swipeOffset in onLayout. showNext appends one adapter
 * card at the bottom, slides the top card off and moves the rest up one level. When the last
 * animation ends, RemoveTopRunnable is posted so removeTop drops the old top card and keeps it as
 * the adapter's next convertView. isAnimating blocks touches, showNext and restoreTop until
 * removeTop or reset clears it.
 */
package com.dravavel.apphypnotist.cardstackview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.dravavel.apphypnotist.common.util.ScreenUtil;

public class CardStackView extends ViewGroup implements Animation.AnimationListener {
    /**
     * One listener is shared, and onLayout attaches it to whichever child is the top card at each
     * layout.
     */
    private OnTouchListener touchListener = new CardTouchListener(this);
    CardEventListener cardEventListener;

    /**
     * Set by showNext, restoreTop and clearAll, and cleared by removeTop and reset; while it is
     * true, CardTouchListener ignores every touch event.
     */
    boolean isAnimating;

    int touchSlop; //手指移动有效距离
    int swipeThreshold; //滑动阈值，超过则显示下一张卡片

    /**
     * Horizontal drag distance in pixels beyond touchSlop, written by CardTouchListener, with
     * positive meaning right. onLayout shifts the top card by it, and its sign picks the swipe
     * direction.
     */
    int swipeOffset;

    private BaseAdapter adapter;
    private int loadedCount; //从Adapter加载到CardStackView的卡片数

    private View[] cardViews = new View[4]; //缓存几个卡片View
    private View removedView = null; //缓存上一次动画移除的卡片View

    //小卡片缩放和平移比例，用于实现叠加层次感
    private final float[] scales = {1.0f, 0.95f, 0.9025f, 0.85737497f, 0.81450623f, 0.7737809f, 0.7350918f};
    /**
     * Each scale is 0.95 of the one before, and each offset grows by 7.6dp times 0.95 per level
     * (steps of 7.6, then 7.22, then 6.859). Past the seventh entry, getScale falls back to 1 and
     * getOffset to 0.
     */
    private final float[] offsets = {0.0f, 7.6f, 14.82f, 21.67899f, 28.19505f, 34.385296f, 40.26603f};

    public interface CardEventListener {
        /**
         * called after the top card has been removed from the stack
         */
        void onCardSwiped();

        /**
         * called when user taps the top card without moving it
         */
        void onCardTapped();

        /**
         * no more card left in the stack view
         */
        void onStackEmpty();

        void onStackChanged();
    }

    public CardStackView(Context context) {
        super(context);
        initThresholds();
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThresholds();
    }

    private void initThresholds() {
        swipeThreshold = ScreenUtil.dpToPx(getContext(), 30);
        touchSlop = ScreenUtil.dpToPx(getContext(), 10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("CardStackView", "onMeasure()");
        int count = getChildCount();
        if (0 == count) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            for (int index = 0; index < count; index++) {
                View view = getChildAt(index);
                // Each card is measured with UNSPECIFIED specs, so it reports its natural size
                // whatever room the parent offers.
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }

            //所有卡片的宽高相等，取第一张卡片的宽高
            int resultWidth = getChildAt(0).getMeasuredWidth();
            //增加了offset，根据index 3，影响了高度
            int resultHeight = (int) (getChildAt(0).getMeasuredHeight() + getOffset(3));

            // Example: a 300px tall top card plus offset(3), about 43px at 2x density, asks for
            // about 343px; an EXACTLY spec replaces a result only when the spec is larger.
            if (MeasureSpec.getSize(widthMeasureSpec) > resultWidth && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                resultWidth = MeasureSpec.getSize(widthMeasureSpec);
            }
            if (MeasureSpec.getSize(heightMeasureSpec) > resultHeight && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                resultHeight = MeasureSpec.getSize(heightMeasureSpec);
            }

            for (int index = 0; index < count; index++) {
                // Scale and translationY are view properties, so they persist across layouts and
                // give each level its look, while onLayout gives every card the same rectangle.
                float scale = getScale(index);
                float offset = getOffset(index);
                getChildAt(index).setScaleX(scale);
                getChildAt(index).setScaleY(scale);
                getChildAt(index).setTranslationY(offset);
            }

            setMeasuredDimension(resultWidth, resultHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        int count = getChildCount();
        if (0 == count) {
            return;
        }
        //所有卡片的宽高相等，取第一张卡片的宽高
        Rect resultRect = computeCardRect(centerX, centerY, getChildAt(0).getMeasuredWidth(), getChildAt(0).getMeasuredHeight(), 0, count);
        for (int index = 0; index < count; index++) {
            if (0 == index) {
                //top card
                getChildAt(index).layout(resultRect.left + swipeOffset, resultRect.top, resultRect.right + swipeOffset, resultRect.bottom);
                // Each layout gives the shared touch listener to the current top card, so after
                // removeTop the new top can be dragged.
                getChildAt(index).setOnTouchListener(touchListener);
            } else {
                getChildAt(index).layout(resultRect.left, resultRect.top, resultRect.right, resultRect.bottom);
            }
        }
    }

    /**
     * 计算卡片rect，每个卡片重叠堆叠，只需要考虑左右间距(总是居中，左右间距相同）
     */
    private Rect computeCardRect(int centerX, int centerY, int viewWidth, int viewHeight, int top, int count) {
        // Cards are centered horizontally at the given top, which is 0 from onLayout; the vertical
        // spread comes from the translationY set in onMeasure.
        int left = centerX - viewWidth / 2;
        int right = left + viewWidth;
        int bottom = top + viewHeight;
        return new Rect(left, top, right, bottom);
    }

    /**
     * 获取index位置的view
     * super.getChildAt(index)的index从底层到顶层，而这里的index从顶层到底层
     */
    @Override
    public View getChildAt(int index) {
        return super.getChildAt(getChildCount() - index - 1);
    }

    /**
     * 添加一个view
     */
    @Override
    public void addView(View child) {
        Log.d("CardStackView", "addView()");
        int length = getChildCount();
        for (int index = 0; index < length; index++) {
            //把原来的view缓存
            cardViews[index] = getChildAt(index);
        }
        // cardViews has four slots, so this call needs at most three existing children, and the
        // new view takes the slot after them.
        cardViews[length] = child;
        //移除所有已经添加的view
        removeAllViews();
        //把现有的view按顺序全部加入，即新加入的view在最底层
        for (int index = length; index >= 0; index--) {
            // Re-adding from the new view down to the old top makes the new view the first
            // ViewGroup child, and so the bottom card, while the old top is added last and stays
            // on top.
            super.addView(cardViews[index]);
            cardViews[index] = null;
        }
    }

    /**
     * 平移动画
     */
    private Animation createSwipeAnimation() {
        // A swipeOffset of 0, as when showNext is called without a drag, sends the card to the
        // right.
        int direction = swipeOffset >= 0 ? 1 : -1;
        // An X target of 1 relative to the parent is a full parent width, which carries the card
        // out of view; fillAfter keeps it there until removeTop clears the animation.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_PARENT, direction,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(200);
        return translateAnimation;
    }

    /**
     * 推入动画
     */
    private Animation createStackAnimation(int index) {
        // Example for index 1: Y moves by offset(0) minus offset(1), which is -7.6dp, and the
        // scale grows by 1.0 / 0.95, about 1.053, around the center. The card therefore ends at
        // the size and place of the level above.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, getOffset(index - 1) - getOffset(index));

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, getScale(index - 1) / getScale(index), 1, getScale(index - 1) / getScale(index), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);

        animationSet.setFillAfter(true);
        animationSet.setDuration(200);
        animationSet.setStartOffset(index * 0);
        return animationSet;
    }

    /**
     * 从透明到显示的动画
     */
    private Animation createAlphaAnimation(int index) {
        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(200);
        alphaAnimation.setStartOffset(index * 0);
        return alphaAnimation;
    }

    /**
     * 推入上一层的位置，同时从透明到显示
     */
    private Animation createEnterAnimation(int index) {
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(createAlphaAnimation(index));
        animationSet.addAnimation(createStackAnimation(index));
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * 顶部卡片滑回原位的动画
     */
    private Animation createRestoreAnimation(int offset) {
        // The card is laid out at +offset, so moving it by -offset brings it back to its resting
        // place, and fillAfter holds it there after the 200ms run.
        Animation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -offset,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(200);
        return translateAnimation;
    }

    /**
     * 追加底部的新view
     */
    public boolean appendNextToBottom() {
        Log.d("CardStackView", "appendNextToBottom()");

        boolean noMoreView = true;

        // Returns true only when the adapter still has an unloaded position, after which
        // loadedCount points at the next one.
        if (null != adapter && loadedCount < adapter.getCount()) {
            addView(obtainView(loadedCount));
            loadedCount++;
            noMoreView = false;
        }
        return !noMoreView;
    }

    /**
     * 显示下一个卡片
     */
    public void showNext() {
        Log.d("CardStackView", "showNext()");
        if (isAnimating) {
            return;
        }

        // Appending first puts the new card at the bottom before the animations are set, so it can
        // fade in while the others move up.
        boolean appended = appendNextToBottom();

        int count = getChildCount();
        if (0 == count) {
            return;
        }

        Animation removeAnimation = createSwipeAnimation();
        //第1张卡片平移出屏幕外
        getChildAt(0).setAnimation(removeAnimation);

        // Every animation here lasts 200ms and starts at once. The listener sits on the bottom
        // card's animation, or on the top card's when that card is alone, so it fires once for the
        // whole step.
        if (count > 1) {
            //其余卡片依次推入上一层的位置
            for (int index = 1; index < count - 1; index++) {
                getChildAt(index).setAnimation(createStackAnimation(index));
            }
            Animation enterAnimation;
            if (appended) {
                //新追加的最底层卡片，同时从透明到显示
                enterAnimation = createEnterAnimation(count - 1);
            } else {
                enterAnimation = createStackAnimation(count - 1);
            }
            enterAnimation.setAnimationListener(this);
            getChildAt(count - 1).setAnimation(enterAnimation);
        } else {
            removeAnimation.setAnimationListener(this);
        }

        isAnimating = true;
        Log.d("CardStackView", "start animation");
        invalidate();
    }

    final void restoreTop(int swipeOffset) {
        if (isAnimating || getChildCount() <= 0) {
            return;
        }
        Animation animation = createRestoreAnimation(swipeOffset);
        animation.setAnimationListener(new RestoreAnimationListener(this));
        isAnimating = true;
        getChildAt(0).startAnimation(animation);
    }

    public void setAdapter(BaseAdapter adpt) {
        adapter = adpt;
        initView();
    }

    public void initView() {
        Log.d("CardStackView", "initView()");
        swipeOffset = 0;
        if (null == adapter) {
            return;
        }
        loadedCount = 0;
        loadedCount = 0;
        // Loads at most three cards, or fewer if the adapter has fewer. Each goes to the bottom,
        // so adapter position 0 ends up on top.
        while (loadedCount < 3) {
            if (loadedCount >= adapter.getCount()) {
                break;
            }
            addView(obtainView(loadedCount));
            loadedCount++;
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    private View obtainView(int index) {
        Log.d("CardStackView", "getView() " + index);
        // The last card removed by removeTop is offered as the convertView, then cleared, so it is
        // reused at most once.
        View newView = adapter.getView(index, removedView, this);
        removedView = null;
        return newView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * 移除最上层的view
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Removal is posted rather than done inside the animation callback, so the child list does
        // not change while the animation pass is still running.
        post(new RemoveTopRunnable(this));
    }

    final void removeTop() {
        int count = getChildCount();
        Log.d("CardStackView", "removeTop() c " + count);
        //重置偏移，避免重新布局时顶部卡片偏移
        swipeOffset = 0;
        //动画执行完删除最上层View之前，子View重新invalidate会被刷新位置，需要清除动画
        for (int index = 0; index < count; index++) {
            getChildAt(index).clearAnimation();
        }
        if (count > 0) {
            removedView = getChildAt(0);
            removeView(removedView);
        }
        Log.d("CardStackView", "removeTop() getChildCount: " + getChildCount());
        // onCardSwiped runs first, and onStackEmpty runs only when no card is left, so the last
        // swipe fires both.
        if (null != cardEventListener) {
            cardEventListener.onCardSwiped();
            if (0 == getChildCount()) {
                cardEventListener.onStackEmpty();
            }
        }

        // Cleared last, so showNext or restoreTop called from the listener callbacks above still
        // return early.
        isAnimating = false;
    }

    public void reset() {
        if (isAnimating) {
            int count = getChildCount();
            for (int index = 0; index < count; index++) {
                getChildAt(index).clearAnimation();
            }
            isAnimating = false;
        }
        removeAllViews();

        initView();
    }

    public void clearAll() {
        Log.d("CardStackView", "clearAll()");
        isAnimating = 0 < getChildCount();
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            Animation remove = createSwipeAnimation();
            // Each card starts 200ms after the one above it: with three cards the starts are 0,
            // 200 and 400ms.
            remove.setStartOffset(index * 200);
            remove.setInterpolator(new AccelerateInterpolator());
            getChildAt(index).setAnimation(remove);
            if (0 == index) {
                // The listener sits on the top card's animation, which starts first and so ends
                // first.
                remove.setAnimationListener(new ClearAllAnimationListener(this));
            }
        }
        invalidate();
    }

    public void setCardEventListener(CardEventListener cardEventListener) {
        this.cardEventListener = cardEventListener;
    }

    private float getScale(int index) {
        return index < scales.length ? scales[index] : 1;
    }

    private float getOffset(int index) {
        return index < offsets.length ? ScreenUtil.dpToPx(getContext(), offsets[index]) : 0;
    }
}
