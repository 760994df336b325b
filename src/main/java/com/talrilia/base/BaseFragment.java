/*
 * Builds each fragment's view in a fixed order. onAttach stores the activity as context;
 * onCreateView takes the root from createView, keeps it in view, and passes it through initView,
 * initData and loadData before returning it. The lookup helpers search inside that stored root.
 */
package com.talrilia.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the teacher fragments: onCreateView takes the view from createView, then runs
 * initView, initData and loadData on it.
 */
public abstract class BaseFragment extends Fragment {

    protected View view;

    /** The activity the fragment is attached to. */
    public Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before the hooks run, so findView works inside them; before onCreateView it is
        // null and both lookups would throw.
        view = createView(inflater);
        initView(view, savedInstanceState);
        initData(savedInstanceState);
        loadData(savedInstanceState);
        return view;
    }

    protected abstract View createView(LayoutInflater inflater);

    protected void initView(View view, Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void loadData(Bundle savedInstanceState) {
    }

    public View findView(int id) {
        return view.findViewById(id);
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    /**
     * Returns the activity stored in onAttach, which is null before attachment.
     */
    public Context getContext() {
        return context;
    }
}
