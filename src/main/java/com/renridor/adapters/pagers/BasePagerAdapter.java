/*
 * Keeps a position-indexed record of the fragments the pager currently holds alive, so callers can
 * reach a live page's fragment by its index. instantiateItem stores each fragment the parent
 * adapter creates or restores, and destroyItem removes it before the parent tears it down.
 * getRegisteredFragment reads that record and gets null for a position not currently instantiated.
 * Subclasses supply the pages and a fixed initial page count.
 */
package com.renridor.adapters.pagers;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * An abstract class to extend FragmentStatePagerAdapter.
 * Fragments contained in this adapter are registered automatically.
 */
public abstract class BasePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Keyed by adapter position, this holds only pages between their instantiateItem and
     * destroyItem calls.
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    protected Context context;

    public BasePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Subclasses return their full page count here, which can differ from getCount when pages are
     * hidden.
     */
    public abstract int getInitialCount();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
