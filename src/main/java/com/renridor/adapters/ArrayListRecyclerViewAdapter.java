/*
 * Generic RecyclerView adapter base that holds its items in an ArrayList and counts a fixed number
 * of extra rows on top of that list. Subclasses supply BaseViewHolder subclasses: ButterKnife
 * binds their views when they are constructed, and bind(position) is called for each bound row.
 * setItemList swaps the list and forces a full refresh.
 */
package com.renridor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import java.util.ArrayList;

abstract public class ArrayListRecyclerViewAdapter<T> extends RecyclerView.Adapter<ArrayListRecyclerViewAdapter.BaseViewHolder>
{
    protected Context context;
    protected ArrayList<T> itemList = new ArrayList<>();
    /**
     * Extra rows added to the list size. Positions past the end of the list have no backing item,
     * so subclass bind code must handle them.
     */
    protected int nonListItemCount = 0;

    public ArrayListRecyclerViewAdapter(Context context)
    {
        this.context = context;
    }

    public ArrayListRecyclerViewAdapter(Context context, ArrayList<T> itemList)
    {
        this.context = context;
        this.itemList = itemList;
    }

    public ArrayListRecyclerViewAdapter(Context context, ArrayList<T> itemList, int nonListItemCount)
    {
        this.context = context;
        this.itemList = itemList;
        this.nonListItemCount = nonListItemCount;
    }

    @Override
    public int getItemCount()
    {
        // A null list still reports the extra rows. For example, a null list with nonListItemCount
        // 1 gives 1, and a five-item list gives 6.
        if (itemList == null)
        {
            return nonListItemCount;
        }
        else
        {
            return itemList.size() + nonListItemCount;
        }
    }

    /**
     * Counts only list-backed rows and returns 0 rather than failing when the list is null.
     */
    public int getRealItemCount()
    {
        if (itemList == null)
        {
            return 0;
        }
        return itemList.size();
    }

    /**
     * Stores the caller's list reference and then notifies so every visible row rebinds. Passing
     * null is tolerated by both count methods.
     */
    public void setItemList(ArrayList<T> itemList)
    {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ArrayListRecyclerViewAdapter.BaseViewHolder holder, int position)
    {
        // The adapter position is passed through unchanged, so bind sees indices that include the
        // extra rows.
        holder.bind(position);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder
    {
        public BaseViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Does nothing by default; subclasses override it to fill their views.
         */
        public void bind(int position)
        {

        }
    }

    public ArrayList<T> getItemList()
    {
        return itemList;
    }
}
