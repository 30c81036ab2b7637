/*
 * Inflates the subclass's layout in onCreateView, keeps it as the root view, and then lets the
 * subclass find its views by id through $.
 */
package com.renridor.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutID() and lets the subclass look up its views in connectViews().
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    public abstract int getLayoutID();

    public abstract void connectViews();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutID(), container, false);
        // rootView is assigned before this call, so $ works inside connectViews; a $ call made
        // before onCreateView has no root to search.
        connectViews();
        return rootView;
    }

    protected <T extends View> T $(int id) {
        return rootView.findViewById(id);
    }
}
