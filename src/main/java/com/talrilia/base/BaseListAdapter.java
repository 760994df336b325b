/*
 * Adapts one list of items to a list widget. getCount and getItem read the list, and the final
 * getView inflates a row only when no recycled row is offered. It tags each new row with a
 * ViewHolder, so the subclass's getView fetches child views from a per-row cache.
 */
package com.talrilia.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one list of items: a row is inflated from getLayoutId() once and then
 * reused, and its views are found through the row's ViewHolder.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;

    protected List<T> data = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        // Keeps the caller's list itself, not a copy; null becomes an empty list, so getCount
        // returns 0 instead of throwing.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it; the list adds it itself.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            // A recycled row still carries the holder made when it was inflated, so its cached
            // views are reused across binds.
            holder = (ViewHolder) convertView.getTag();
        }
        return getView(position, convertView, parent, holder);
    }

    public abstract View getView(int position, View convertView, ViewGroup parent, ViewHolder holder);

    public abstract int getLayoutId();

    /**
     * Remembers the views of one row by id, so each is found once.
     */
    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<View>();

        public View findView(View convertView, int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
