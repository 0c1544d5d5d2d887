/*
 * Stand-in for the PinnedHeaderListView library's list (za.co.immedia.pinnedheaderlistview), which
 * no registry serves. Written from its callers: a ListView that keeps the header of the first
 * visible row's section drawn at its top while a SectionedBaseAdapter is set.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
    private SectionedBaseAdapter sectionedAdapter;
    private View pinnedHeader;
    private int pinnedSection = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (sectionedAdapter == null || first < 0 || first >= sectionedAdapter.getCount()
                || getChildCount() == 0) {
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(first);
        // The first visible row is already this section's own header while it sits at the top.
        if (sectionedAdapter.isSectionHeader(first) && getChildAt(0).getTop() >= 0) {
            return;
        }
        if (section != pinnedSection || pinnedHeader == null) {
            pinnedHeader = sectionedAdapter.getSectionHeaderView(section, pinnedSection == -1 ? null : pinnedHeader, this);
            pinnedSection = section;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
        // The next section's header pushes the pinned one up as it arrives.
        int offset = 0;
        if (getChildCount() > 1 && first + 1 < sectionedAdapter.getCount()
                && sectionedAdapter.isSectionHeader(first + 1)) {
            offset = Math.min(0, getChildAt(1).getTop() - pinnedHeader.getMeasuredHeight());
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(save);
    }
}
