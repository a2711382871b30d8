/*
 * Swipe-to-refresh container that, when a direct child is an AbsListView, decides whether that
 * child can scroll up by asking UiUtils about the list instead of using the default check. Each
 * canChildScrollUp call rescans the children first, so a list added after construction is still
 * found.
 */
package ir.lanveto.amin_library.whc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.lanveto.amin_library.whc.util.UiUtils;

public class SwipeRefreshLayoutEx extends SwipeRefreshLayout {

    private AbsListView mListView;

    public SwipeRefreshLayoutEx(final Context context) {
        super(context);
    }

    public SwipeRefreshLayoutEx(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        ensureListView();

        // Direction -1 means toward the top, and while it holds the pull gesture is left to the
        // list.
        if (mListView != null)
            return UiUtils.canScrollVertically(mListView, -1);
        else
            return super.canChildScrollUp();
    }

    // Remembers the last AbsListView among the direct children, if any.
    private void ensureListView() {
        View child;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            if (child instanceof AbsListView)
                mListView = (AbsListView) child;
        }
    }

}
