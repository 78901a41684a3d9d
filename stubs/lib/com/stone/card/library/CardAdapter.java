// Replacement for CardSlidePanel's adapter: the cards' layout, count, items and binding.
package com.stone.card.library;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class CardAdapter {
    private final List<Runnable> observers = new ArrayList<>();

    public abstract int getLayoutId();

    public abstract int getCount();

    public abstract void bindView(View view, int index);

    public abstract Object getItem(int index);

    public void notifyDataSetChanged() {
        for (Runnable r : new ArrayList<>(observers)) r.run();
    }

    void registerObserver(Runnable observer) {
        observers.add(observer);
    }
}
