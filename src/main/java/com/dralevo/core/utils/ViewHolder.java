/*
 * Caches child views per item view in a SparseArray stored as that view's tag, so repeated get
 * calls on a recycled convertView skip findViewById.
 */
package com.dralevo.core.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存（保存在 convertView 的 tag 中）
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static View get(View view, int id) {
        // The tag has to be unused or already this SparseArray; any other tag object causes a
        // ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // A null result is cached too, but since null counts as a miss, that id is looked up
            // again on the next call.
            viewHolder.put(id, childView);
        }
        return childView;
    }
}
