// Replacement for CardSlidePanel: shows the adapter's cards one on top of the next; a horizontal fling
// or drag past a quarter of the width swipes the top card away (type 0 left, 1 right), which reports
// onCardVanish and then onShow for the card that comes up.
package com.stone.card.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class CardSlidePanel extends FrameLayout {
    public static final int VANISH_TYPE_LEFT = 0;
    public static final int VANISH_TYPE_RIGHT = 1;

    public interface CardSwitchListener {
        void onShow(int index);

        void onCardVanish(int index, int type);
    }

    private CardAdapter adapter;
    private CardSwitchListener listener;
    private View topCard, nextCard;
    private int index;
    private int shown = -1;
    private float downX;

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(CardAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Only two card views are stacked here, unlike the library's deeper, scaled stack.
        nextCard = LayoutInflater.from(getContext()).inflate(adapter.getLayoutId(), this, false);
        topCard = LayoutInflater.from(getContext()).inflate(adapter.getLayoutId(), this, false);
        addView(nextCard);
        addView(topCard);
        adapter.registerObserver(this::refresh);
        refresh();
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        int count = adapter.getCount();
        if (count == 0) {
            index = 0;
            shown = -1;
        }
        topCard.setVisibility(index < count ? VISIBLE : INVISIBLE);
        nextCard.setVisibility(index + 1 < count ? VISIBLE : INVISIBLE);
        if (index + 1 < count) adapter.bindView(nextCard, index + 1);
        if (index < count) {
            adapter.bindView(topCard, index);
            if (shown != index) {
                shown = index;
                if (listener != null) listener.onShow(index);
            }
        }
    }

    private void vanish(int type) {
        if (adapter == null || index >= adapter.getCount()) return;
        int gone = index++;
        if (listener != null) listener.onCardVanish(gone, type);
        refresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downX = event.getX();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > getWidth() / 16f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                topCard.setTranslationX(event.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getX() - downX;
                // The card snaps straight back and, past the threshold, the next item is bound in
                // its place, with no fly-away animation as in the library.
                topCard.setTranslationX(0);
                if (Math.abs(dx) > getWidth() / 4f) vanish(dx < 0 ? VANISH_TYPE_LEFT : VANISH_TYPE_RIGHT);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
