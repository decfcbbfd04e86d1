/*
 * Handles the common parts of a RecyclerView adapter. It inflates one layout per view type, hands
 * each item to convert, and sends item clicks to an optional listener. Subclasses supply only the
 * layout id and the binding code.
 */
package com.velrivik.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.BaseRvHolder;

import java.util.List;

public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseRvHolder> {
    protected Context context;
    /**
     * The constructor keeps the caller's list as given, so changes to it show up only after the
     * adapter is notified.
     */
    protected List<T> list;
    private OnRvItemClickListener mOnRvItemClickListener;

    public BaseRvAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract int getLayoutViewId(int viewType);

    protected abstract void convert(BaseRvHolder holder, T t, int position);

    @NonNull
    @Override
    public BaseRvHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseRvHolder(LayoutInflater.from(context).inflate(getLayoutViewId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRvHolder holder, int position) {
        // Each bind sets a new click listener, so a recycled view never keeps an earlier item's
        // listener.
        convert(holder, list.get(position), position);
        holder.itemView.setOnClickListener(v -> {
            if (mOnRvItemClickListener != null) {
                // The position is read when the click happens, not when the item is bound, so it
                // follows later inserts and removals; it can be -1 if the item is being removed.
                mOnRvItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return list == null ? 0 : list.size();
    }

    public void setOnRvItemClickListener(OnRvItemClickListener listener) {
        mOnRvItemClickListener = listener;
    }

    public interface OnRvItemClickListener {
        void onItemClick(View view, int position);
    }
}
