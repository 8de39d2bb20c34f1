// Stand-in for the quick RecyclerView adapter library: one layout per item, click listeners, data helpers.
package com.chad.library.adapter.base;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    private final int layoutResId;
    private List<T> data;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    OnItemChildClickListener itemChildClickListener;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    /** Items are shown without animation, so the animation settings have no effect. */
    public void openLoadAnimation(int animationType) { }

    public void isFirstOnly(boolean firstOnly) { }

    public void bindToRecyclerView(RecyclerView recyclerView) { recyclerView.setAdapter(this); }

    public void setOnItemClickListener(OnItemClickListener listener) { itemClickListener = listener; }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) { itemLongClickListener = listener; }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) { itemChildClickListener = listener; }

    /** Keeps the given list itself (null becomes a new empty list). */
    public void setNewData(@Nullable List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // This stub has no header views, so the data index and the adapter position are the same.
        // The library shifts positions by its header count.
        data.remove(position);
        notifyItemRemoved(position);
    }

    public List<T> getData() { return data; }

    @Override
    public int getItemCount() { return data.size(); }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        holder.adapter = this;
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (itemClickListener != null && pos != RecyclerView.NO_POSITION) itemClickListener.onItemClick(this, v, pos);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            return itemLongClickListener != null && pos != RecyclerView.NO_POSITION && itemLongClickListener.onItemLongClick(this, v, pos);
        });
        convert(holder, data.get(position));
    }
}
