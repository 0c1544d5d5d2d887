/*
 * Routes touch events in a list whose rows hold SlideItemView children, so a row can be slid open
 * by the finger. On ACTION_DOWN it picks the row under the touch and keeps it in focusedItem, and
 * later events go to that item before the list. While the item is open or sliding, move events go
 * only to it and the list's own handling is skipped. A down outside every row resets and drops the
 * item.
 */
package com.dravavel.apphypnotist.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.dravavel.apphypnotist.common.util.LogHelper;

public class ListViewCompat extends ListView {
    /**
     * Row picked on the last ACTION_DOWN; null when the touch missed every row or the visible
     * row's first child was not a SlideItemView.
     */
    private SlideItemView focusedItem;

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewCompat(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //如果正处于展开或者滑动中的view,交给这个view处理
        if (event.getAction() == MotionEvent.ACTION_MOVE && focusedItem != null && (focusedItem.state == SlideItemView.STATE_OPEN || focusedItem.state == SlideItemView.STATE_SLIDING)) {
            // While the focused item is sliding or open, moves go only to it and super is skipped,
            // so the list does not scroll under a sliding row.
            focusedItem.handleTouch(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://点击位置
                {
                    int firstVisiblePosition = getFirstVisiblePosition();//可视区域首个位置
                    int lastVisiblePosition = getLastVisiblePosition();//可视区域最后一个位置
                    //查找点击掉区域的view
                    int position = pointToPosition((int) event.getX(), (int) event.getY());
                    LogHelper.logInfo("ListViewCompat", "postion=" + position);
                    //如果找到目标区域点击项
                    if (position != -1) {
                        //如果找到的区域项在可视范围内
                        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                            //可能为空
                            try {
                                // Child indexes count from the first visible row, so position 12
                                // with first visible 10 reads child 2; each row must be a
                                // ViewSwitcher whose first child is the SlideItemView.
                                focusedItem = (SlideItemView) ((ViewSwitcher) getChildAt(position - firstVisiblePosition)).getChildAt(0);
                            } catch (Exception e) {
                                focusedItem = null;
                            }
                        } else {
                            // No on-screen child exists for this position, so a fresh row view is
                            // built from the adapter; without the catch used above, a row of
                            // another type throws here.
                            View view = getAdapter().getView(position, null, this);
                            focusedItem = (SlideItemView) ((ViewSwitcher) view).getChildAt(0);
                        }
                        LogHelper.logInfo("ListViewCompat", "FocusedItemView=" + focusedItem);
                        //非点击在区域
                    } else {
                        //如果上一次存在焦点的滑动位置
                        if (focusedItem != null) {
                            // Closes the row left open and returns at once, so this down is not
                            // forwarded to any item.
                            focusedItem.reset();
                            focusedItem = null;
                            return super.onTouchEvent(event);
                        }
                    }
                    break;
                }
            }
            if (focusedItem != null) {
                focusedItem.handleTouch(event);
            }
            return super.onTouchEvent(event);
        }
        return true;
    }

}
