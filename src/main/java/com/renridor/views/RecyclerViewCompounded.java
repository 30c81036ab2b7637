package com.renridor.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renridor.R;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with a loading spinner and an empty-list message laid over it.
 */
public class RecyclerViewCompounded extends FrameLayout {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Kept here as well, since RecyclerView does not expose its listeners and onScroll must reach
     * them.
     */
    private final List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();
    /** Shows the empty-list message while the attached adapter has no items, its header rows aside. */
    private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Only onChanged is overridden, so the message follows notifyDataSetChanged. The
            // item-range notifications leave it as it was.
            isEmpty((adapter instanceof ArrayListRecyclerViewAdapter
                    ? ((ArrayListRecyclerViewAdapter) adapter).getRealItemCount() : adapter.getItemCount()) == 0);
        }
    };

    public RecyclerViewCompounded(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewCompounded(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewCompounded(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Children are added list, message, spinner. A FrameLayout draws later children on top, so the
     * spinner lies over the message and the message over the list.
     */
    private void init(Context context) {
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = new TextView(context);
        emptyView.setText(R.string.list_empty);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * This counts every item, header rows included. The empty-list message ignores them.
     */
    public boolean hasDataAlready() {
        return recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0;
    }

    public void setupLinearVertically(Context context, RecyclerView.Adapter adapter) {
        setup(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false), adapter);
    }

    public void setupLinearHorizontally(Context context, RecyclerView.Adapter adapter) {
        setup(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false), adapter);
    }

    /**
     * Attaching the adapter ends the loading state; from then on its item count shows or hides the
     * empty-list message.
     */
    private void setup(RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The same observer is registered with each adapter passed in. It reads whichever adapter
        // the list holds at the time.
        adapter.registerAdapterDataObserver(emptyObserver);
        isLoading(false);
        // Registering does not call the observer, so it is run once here. An adapter that arrives
        // empty shows the message at once.
        emptyObserver.onChanged();
    }

    public void isEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Hiding the spinner does not bring the message back; the next onChanged decides that.
     */
    public void isLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Added both to the list, for real scrolling, and to the copy that onScroll walks.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        scrollListeners.add(listener);
        recyclerView.addOnScrollListener(listener);
    }

    /**
     * Tells the scroll listeners that the content moved by (dx, dy) without the list scrolling,
     * e.g. while a row collapses.
     */
    public void onScroll(int dx, int dy) {
        // Listeners get the real list as their RecyclerView, as if it had scrolled by (dx, dy).
        for (RecyclerView.OnScrollListener listener : scrollListeners) {
            listener.onScrolled(recyclerView, dx, dy);
        }
    }
}
