package com.renridor.base;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

/**
 * An AsyncTask that shows an optional progress bar while it runs.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Optional. It must be set before exec, because onPreExecute reads it.
     */
    private ProgressBar progressBar;

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Runs on the thread pool, so one slow request does not hold up the others. The tasks take no
     * parameters; none are passed, since an empty array made through a raw type would not be a
     * Params[].
     */
    @SuppressWarnings("unchecked")
    public void exec() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Params[]) null);
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        hideProgressBar();
    }

    @Override
    protected void onCancelled() {
        // onPostExecute is not called after a cancel, so the bar is hidden here as well.
        hideProgressBar();
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
