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
 * 条目点击回调 OnRvItemClickListener，条目内可点击(clickable)控件的点击回调 OnRvViewInItemClickListener
 */
public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseRvHolder> {
    protected Context context;
    protected List<T> list;
    /*外层XRecyclerView的头部数量，回调的位置需减去它*/
    protected int headerCount;
    private OnRvItemClickListener onRvItemClickListener;
    private OnRvViewInItemClickListener onRvViewInItemClickListener;

    public BaseRvAdapter(Context context, List<T> list) {
        this.context = context;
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
    public void getHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @NonNull
    @Override
    public BaseRvHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutViewId(viewType), parent, false);
        return new BaseRvHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRvHolder holder, int position) {
        convert(holder, list.get(position), position);
        holder.itemView.setOnClickListener(v -> {
            if (onRvItemClickListener != null) {
                onRvItemClickListener.onItemClick(v, holder.getAdapterPosition() - headerCount);
            }
        });
        if (holder.itemView instanceof ViewGroup) {
            bindViewInItemClick((ViewGroup) holder.itemView, holder);
        }
    }

    private void bindViewInItemClick(ViewGroup group, BaseRvHolder holder) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.isClickable()) {
                child.setOnClickListener(v -> {
                    if (onRvViewInItemClickListener != null) {
                        onRvViewInItemClickListener.onViewInItemClick(v, holder.getAdapterPosition() - headerCount);
                    }
                });
            }
            if (child instanceof ViewGroup) {
                bindViewInItemClick((ViewGroup) child, holder);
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
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setOnRvItemClickListener(OnRvItemClickListener listener) {
        this.onRvItemClickListener = listener;
    }

    public void setOnRvViewInItemClickListener(OnRvViewInItemClickListener listener) {
        this.onRvViewInItemClickListener = listener;
    }

    public interface OnRvItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnRvViewInItemClickListener {
        void onViewInItemClick(View view, int position);
    }
}
