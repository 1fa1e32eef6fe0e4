/*
 * Generic RecyclerView adapter base that holds a context, an item list, a LayoutInflater made from
 * that context and an optional click listener. Subclasses only create and fill rows.
 * onCreateViewHolder delegates to createItemViewHolder, and onBindViewHolder casts to the app's
 * ViewHolder, lets the subclass bind, then wires the row click.
 */
package com.zenvafen.luckygold.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected Context context;

    protected List<T> items;

    protected LayoutInflater inflater;

    protected OnItemClickListener listener;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Only the reference changes. getItemCount reads the new list directly, and nothing here
     * notifies the RecyclerView of the change.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected abstract ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createItemViewHolder is declared to return the app's ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) holder;
        bindViewHolder(viewHolder, position);

        // The click handler is attached only if a listener was set before this bind. A listener
        // set later reaches only rows bound after it.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the position captured when this row was bound.
                    listener.onItemClick(viewHolder, position);
                }
            });
        }
    }

    protected abstract void bindViewHolder(ViewHolder holder, int position);

    public interface OnItemClickListener {
        public void onItemClick(ViewHolder holder, int position);
    }
}
