// Replacement for the page-per-item video list's adapter: told which page is selected.
package com.lmx.library.media;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class VideoPlayAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract void onPageSelected(int itemPosition, View itemView);
}
