/*
 * Lays out its children left to right in rows, starting a new row when the next child's
 * margin-inclusive width would pass the width inside the horizontal padding. onMeasure sizes each
 * child from its FlowLayoutParams and adds up row heights and the widest row. It also widens one
 * optional anchor view to fill whatever space is left on its row. onLayout then rebuilds the rows
 * from the measured sizes into three parallel lists and places each child, so it depends on
 * onMeasure having run first.
 */
package com.talvolia.layer.addressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    private static final String TAG = "FlowLayout";

    /**
     * These three lists share one index per row: the row's children, its tallest margin-inclusive
     * child height, and its starting x. onLayout rebuilds all three on every pass.
     */
    private final List<List<View>> rowViews = new ArrayList<>();
    private final List<Integer> rowHeights = new ArrayList<>();
    private final List<Integer> rowLeftOffsets = new ArrayList<>();

    /**
     * Set through setAnchorView, which returns this so calls can be chained. When set, this
     * child's measured width is grown to use the free space left at the end of its row.
     */
    private View anchorView;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowLayout setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Total available width
        int total = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int height = getPaddingTop() + getPaddingBottom();
        int max = 0;
        int lineHeight = 0;
        int used = 0;
        // anchorViewNeedsStretch becomes true once the loop reaches the anchor, and false again
        // after the anchor has been stretched, so the anchor is stretched at most once per pass.
        int lastItem = getChildCount() - 1;
        boolean anchorViewNeedsStretch = false;
        for (int i = 0; i <= lastItem; i++) {
            View child = getChildAt(i);

            // This check runs before the GONE check, so the flag is set even when the anchor
            // itself is GONE.
            if (child == anchorView) {
                anchorViewNeedsStretch = true;
            }

            // A GONE child takes no space, but when it is the last child it must still close the
            // final row, adding its height and the pending anchor stretch.
            if (child.getVisibility() == GONE) {
                if (i == lastItem) {
                    max = Math.max(max, used);
                    height += lineHeight;

                    if (anchorViewNeedsStretch) {
                        stretchView(anchorView, total, used);
                        anchorViewNeedsStretch = false;
                    }
                }
                continue;
            }

            int prevUsed = used;
            measureChildWithMargins(child, widthMeasureSpec, used, heightMeasureSpec, height);
            // This cast depends on checkLayoutParams, which lets in only FlowLayoutParams.
            FlowLayoutParams layout = (FlowLayoutParams) child.getLayoutParams();

            int childWidth;
            int childWidthModel;
            // Width spec: MATCH_PARENT gets exactly the row width minus the child's horizontal
            // margins, WRAP_CONTENT (any other negative value) gets at most the row width, and a
            // fixed size gets exactly that size.
            if (layout.width == LayoutParams.MATCH_PARENT) {
                childWidth = total - (layout.leftMargin + layout.rightMargin);
                childWidthModel = MeasureSpec.EXACTLY;
            } else if (layout.width < 0) {
                childWidth = total;
                childWidthModel = MeasureSpec.AT_MOST;
            } else {
                childWidth = layout.width;
                childWidthModel = MeasureSpec.EXACTLY;
            }
            int childHeight;
            int childHeightModel;
            // Height spec: a fixed size is exact. Otherwise the child is unbounded when this
            // layout's height is UNSPECIFIED, and limited to this layout's height size in any
            // other mode.
            if (layout.height >= 0) {
                childHeight = layout.height;
                childHeightModel = MeasureSpec.EXACTLY;
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeight = 0;
                childHeightModel = MeasureSpec.UNSPECIFIED;
            } else {
                childHeight = heightSize;
                childHeightModel = MeasureSpec.AT_MOST;
            }

            child.measure(MeasureSpec.makeMeasureSpec(childWidth, childWidthModel),
                    MeasureSpec.makeMeasureSpec(childHeight, childHeightModel));

            int lpw = child.getMeasuredWidth() + layout.leftMargin + layout.rightMargin;
            used += lpw;
            // Wrap case, with total 300: children of 100 and 80 give used 180, and a 150 child
            // makes used 330. The old row closes at width 180 and its height is added. The 150
            // child starts the new row with used 150.
            if (used > total) {
                // If the anchor is the child that wraps, it does not stretch here. It stays
                // pending and is stretched when its new row closes.
                if (anchorViewNeedsStretch && child != anchorView) {
                    stretchView(anchorView, total, prevUsed);
                    anchorViewNeedsStretch = false;
                }
                max = Math.max(max, prevUsed);
                height += lineHeight;
                lineHeight = child.getMeasuredHeight() + layout.topMargin + layout.bottomMargin;
                used = lpw;
            } else {
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + layout.topMargin + layout.bottomMargin);
            }

            // The last child closes the final row, so the widest row and the total height are
            // complete once the loop ends.
            if (i == lastItem) {
                max = Math.max(max, used);
                height += lineHeight;

                if (anchorViewNeedsStretch) {
                    stretchView(anchorView, total, used);
                    anchorViewNeedsStretch = false;
                }
            }
        }
        int width = getPaddingLeft() + getPaddingRight() + max;
        // With an EXACTLY width the measured width is the spec size; otherwise it is the widest row
        // plus horizontal padding. Height takes the spec size only in EXACTLY mode.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : width,
                heightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }

    /**
     * Remeasures the target at an exact width equal to its measured width plus the row's free
     * space. For example, with a measured width of 80, total 300 and used 180, it becomes 200.
     */
    private void stretchView(View target, int total, int used) {

        int newView = target.getMeasuredWidth() + (total - used);
        View child = target;
        int childWidth = MeasureSpec.makeMeasureSpec(newView, MeasureSpec.EXACTLY);
        int childHeight = target.getMeasuredHeightAndState();

        child.measure(childWidth, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are recomputed from the current measured sizes on every layout pass.
        rowViews.clear();
        rowHeights.clear();
        rowLeftOffsets.clear();

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int height = 0;
        List<View> lineViews = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }
            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
            int childw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childh = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
            // Breaks before a child whose margin-inclusive width would pass the width inside the
            // horizontal padding.
            if (x + childw > width) {
                // When x is still 0, a child wider than the row still triggers this branch. That
                // records an empty row of height 0, which moves top by nothing.
                rowHeights.add(height);
                rowViews.add(lineViews);
                rowLeftOffsets.add(getPaddingLeft());
                lineViews = new ArrayList<View>();
                height = 0;
                x = 0;
            }
            x += childw;
            height = Math.max(height, childh);
            lineViews.add(child);
        }
        // Stores the last row, which the loop never closes because no further child triggers a
        // break.
        rowHeights.add(height);
        rowViews.add(lineViews);
        rowLeftOffsets.add(getPaddingLeft());

        int top = getPaddingTop();

        int lineCount = rowViews.size();
        for (int i = 0; i < lineCount; i++) {
            height = rowHeights.get(i);
            lineViews = rowViews.get(i);
            int left = rowLeftOffsets.get(i);
            int size = lineViews.size();

            for (int j = 0; j < size; j++) {
                View child = lineViews.get(j);

                if (child.getVisibility() == GONE) {
                    continue;
                }
                FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

                // A MATCH_PARENT-height child is remeasured to fill its row's height minus its
                // vertical margins. Its width spec, held in childHeight, follows the same three
                // rules as in onMeasure.
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    int childHeight;
                    int childHeightModel;
                    if (lp.width == LayoutParams.MATCH_PARENT) {
                        childHeight = width - lp.leftMargin - lp.rightMargin;
                        childHeightModel = MeasureSpec.EXACTLY;
                    } else if (lp.width < 0) {
                        childHeight = width;
                        childHeightModel = MeasureSpec.AT_MOST;
                    } else {
                        childHeight = lp.width;
                        childHeightModel = MeasureSpec.EXACTLY;
                    }

                    child.measure(MeasureSpec.makeMeasureSpec(childHeight, childHeightModel),
                            MeasureSpec.makeMeasureSpec(height - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
                }

                int cw = child.getMeasuredWidth();
                int ch = child.getMeasuredHeight();

                // Places the child inside its margins, with the row's top as the base, so a
                // shorter child sits at the top of its row.
                child.layout(left + lp.leftMargin, top + lp.topMargin, left + cw + lp.leftMargin, top + ch + lp.topMargin);

                left += cw + lp.leftMargin + lp.rightMargin;
            }
            // The next row starts below this row's tallest margin-inclusive child.
            top += height;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return wrapLayoutParams(lp);
    }

    protected FlowLayoutParams wrapLayoutParams(ViewGroup.LayoutParams lp) {
        return new FlowLayoutParams(lp);
    }

    protected FlowLayoutParams createDefaultLayoutParams() {
        // Children added without params fill the parent in both directions.
        return new FlowLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams lp) {
        // Params of any other type fail this check, so the framework converts them through
        // generateLayoutParams(ViewGroup.LayoutParams), which wraps them in FlowLayoutParams.
        return super.checkLayoutParams(lp) && lp instanceof FlowLayoutParams;
    }

    public static class FlowLayoutParams extends ViewGroup.MarginLayoutParams {

        public FlowLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
