/*
 * Holds a row view and caches its child views by id in a SparseArray created on first use. Each id
 * is found once with findViewById, and getView casts the result to the type the caller expects.
 */
package com.zenvafen.luckygold.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {
    protected final RecyclerView.Adapter adapter;
    private SparseArray<View> views;

    public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    public <T extends View> T getView(int vid) {
        if (views == null) {
            views = new SparseArray<>();
        }
        View view = views.get(vid);
        if (view == null) {
            // A null result is also stored, but views.get returns null for it, so the id is
            // searched again on the next call.
            view = itemView.findViewById(vid);
            views.put(vid, view);
        }
        return (T) view;
    }
}
