/*
 * RecyclerView holder that caches child views by id, so repeated binds skip findViewById; setText
 * reads through that cache and returns the holder for chaining.
 */
package com.velrivik.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用ViewHolder：按id缓存子View
 */
public class BaseRvHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseRvHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // A null result is stored but still reads as a miss, so an id missing from the layout is
        // searched again on every call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
        // result.
        return (T) view;
    }

    public BaseRvHolder setText(int id, CharSequence text) {
        TextView tv = getView(id);
        // An id missing from the item layout is skipped instead of throwing.
        if (tv != null) {
            tv.setText(text);
        }
        return this;
    }
}
