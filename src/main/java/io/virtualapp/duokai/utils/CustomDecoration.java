/*
 * RecyclerView decoration that reserves a gap after every item except the last and paints the
 * divider drawable into that gap. getItemOffsets and onDraw both consult isLast, so the space
 * reserved and the dividers drawn always match. The orientation chooses between a bottom gap with
 * horizontal insets and a right gap with vertical insets.
 */
package io.virtualapp.duokai.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws a drawable between the items of a linear list, inset by margin at both ends. */
public class CustomDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    /**
     * Compared only with LinearLayoutManager.VERTICAL; any other value is drawn as horizontal.
     */
    private final int mOrientation;
    /**
     * Pixels cut from each end of the divider across the list, measured inside the parent's
     * padding.
     */
    private final int mMargin;

    public CustomDecoration(Context context, int orientation, int drawableRes, int margin) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
        mOrientation = orientation;
        mMargin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last adapter item gets no gap, so no divider space trails the list.
        if (isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Iterates only the attached children, so only visible items get dividers. Each child is
        // checked again with isLast because a child's index is not its adapter position.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts below the child's bottom margin, inside the gap reserved by
                // getItemOffsets. E.g. child bottom 200, margin 8 and drawable height 2 give a
                // vertical span of 208 to 210.
                int top = child.getBottom() + lp.bottomMargin;
                // Spans the parent inside its padding, less mMargin at each side. E.g. width 1080,
                // no padding and a margin of 32 give x from 32 to 1048.
                mDivider.setBounds(parent.getPaddingLeft() + mMargin, top,
                        parent.getWidth() - parent.getPaddingRight() - mMargin, top + mDivider.getIntrinsicHeight());
            } else {
                // Horizontal mirror of the vertical case: the divider starts right of the child's
                // right margin and spans the height inside the padding, less mMargin at top and
                // bottom.
                int left = child.getRight() + lp.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop() + mMargin,
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom() - mMargin);
            }
            mDivider.draw(c);
        }
    }

    /**
     * Compares the adapter position with State's item count. A view with no adapter position
     * reports -1, which matches only when the count is 0.
     */
    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
