// Replacement for the page-per-item video list: a vertical RecyclerView that snaps to one item per page
// and tells its VideoPlayAdapter each page that becomes selected, once it is laid out.
package com.lmx.library.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class VideoPlayRecyclerView extends RecyclerView {
    private final LinearLayoutManager manager;
    private int selected = -1;

    public VideoPlayRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        manager = new LinearLayoutManager(context, VERTICAL, false);
        setLayoutManager(manager);
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                if (state == SCROLL_STATE_IDLE) select(manager.findFirstCompletelyVisibleItemPosition());
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        select(manager.findFirstCompletelyVisibleItemPosition());
    }

    private void select(int position) {
        View item = manager.findViewByPosition(position);
        if (position < 0 || position == selected || item == null || !(getAdapter() instanceof VideoPlayAdapter)) return;
        selected = position;
        ((VideoPlayAdapter<?>) getAdapter()).onPageSelected(position, item);
    }
}
