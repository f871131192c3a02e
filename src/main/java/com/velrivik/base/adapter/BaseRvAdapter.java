/*
 * Generic RecyclerView adapter over a list of items: subclasses supply a layout per view type and
 * fill each BaseRvHolder in convert. Binding attaches an item click listener and listeners on the
 * registered child view ids. Both report the adapter position minus headerCount, so callers get an
 * index into the list even when XRecyclerView wraps it with header rows. The listener fields are
 * read at click time, so listeners may be set after binding.
 */
package com.velrivik.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.BaseRvHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用RecyclerView适配器：子类提供布局与数据绑定；
 * 条目点击回调 OnRvItemClickListener，条目内指定控件的点击回调 OnRvViewInItemClickListener
 */
public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseRvHolder> {
    protected Context context;
    protected List<T> list;
    /*外层XRecyclerView的头部数量，回调的位置需减去它*/
    protected int headerCount;
    private OnRvItemClickListener onRvItemClickListener;
    private OnRvViewInItemClickListener onRvViewInItemClickListener;
    /**
     * Empty by default, so the bind loop does nothing until ids are registered.
     */
    private int[] viewInItemIds = new int[0];

    public BaseRvAdapter(Context context, List<T> list) {
        this.context = context;
        // Null becomes an empty list, so getItemCount and binding never see null.
        this.list = list == null ? new ArrayList<>() : list;
    }

    public Context getContext() {
        return context;
    }

    public abstract int getLayoutViewId(int viewType);

    public abstract void convert(BaseRvHolder holder, T t, int position);

    /**
     * 设置外层列表的头部数量
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @NonNull
    @Override
    public BaseRvHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(getLayoutViewId(viewType), parent, false);
        return new BaseRvHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRvHolder holder, int position) {
        convert(holder, list.get(position), position);
        // Set again on each bind, and the position is read at click time. Example: with one
        // header, the first item has adapter position 1 and reports 0.
        holder.itemView.setOnClickListener(v -> {
            if (onRvItemClickListener != null) {
                onRvItemClickListener.onItemClick(v, holder.getAdapterPosition() - headerCount);
            }
        });
        for (int id : viewInItemIds) {
            View view = holder.getView(id);
            // A null view for an id is skipped.
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (onRvViewInItemClickListener != null) {
                        onRvViewInItemClickListener.onViewInItemClick(v, holder.getAdapterPosition() - headerCount);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public void updateList(List<T> list) {
        // Keeps the caller's list reference rather than its contents.
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setOnRvItemClickListener(OnRvItemClickListener listener) {
        this.onRvItemClickListener = listener;
    }

    /**
     * 条目内控件的点击
     *
     * @param ids 响应点击的控件id
     */
    public void setOnRvViewInItemClickListener(OnRvViewInItemClickListener listener, int... ids) {
        this.onRvViewInItemClickListener = listener;
        // Replaces earlier ids; each row picks them up on its next bind.
        this.viewInItemIds = ids;
    }

    public interface OnRvItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnRvViewInItemClickListener {
        void onViewInItemClick(View view, int position);
    }
}
