// Stand-in for the quick RecyclerView adapter library's view holder: cached views and chained setters.
package com.chad.library.adapter.base;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        this.<TextView>getView(viewId).setText(text);
        return this;
    }

    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        this.<ImageView>getView(viewId).setImageDrawable(drawable);
        return this;
    }

    /** Routes taps on the child view to the adapter's item-child-click listener. */
    public BaseViewHolder addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            int pos = getAdapterPosition();
            if (adapter != null && adapter.itemChildClickListener != null && pos != RecyclerView.NO_POSITION) {
                adapter.itemChildClickListener.onItemChildClick(adapter, v, pos);
            }
        });
        return this;
    }
}
