/*
 * Base for the app's background tasks that can show a non-cancelable "loading" progress dialog
 * while work runs. The dialog is created and shown in onPreExecute and dismissed in onPostExecute,
 * so subclasses that override onPostExecute must call super to close it. Pressing back dismisses
 * the dialog and cancels the task. safeExecute starts the task on the shared thread pool where the
 * platform allows it.
 */
package com.elvato.newbabylon.tasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.elvato.newbabylon.R;

public abstract class BaseAsyncTask<G, H, T> extends AsyncTask<G, H, T> {

    /**
     * When true, onPreExecute builds a dialog from context, so context must then be non-null.
     */
    private boolean isNeedDialog = false;
    /**
     * Set only when a dialog was shown; onPostExecute checks it for null before dismissing.
     */
    private PGDialog currentDialog;
    protected Context context;

    public BaseAsyncTask() {
    }

    public BaseAsyncTask(Context context, boolean isNeedDialog) {
        this.context = context;
        this.isNeedDialog = isNeedDialog;
    }

    @Override
    protected void onPreExecute() {
        if (isNeedDialog) {
            currentDialog = new PGDialog(context);
            currentDialog.setMessage(context.getString(R.string.loading));
            currentDialog.setCancelable(false);
            currentDialog.show();
        }
    }

    @Override
    protected void onPostExecute(final T result) {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    @SuppressLint("NewApi")
    public AsyncTask safeExecute(G... params) {
        // From Honeycomb on, plain execute runs tasks one at a time, so THREAD_POOL_EXECUTOR is
        // used to let several tasks run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            return super.execute(params);
    }

    private class PGDialog extends ProgressDialog {
        public PGDialog(Context context) {
            super(context);
        }

        /**
         * Back is the only way to close the non-cancelable dialog; it also cancels the outer task,
         * and AsyncTask then skips onPostExecute.
         */
        @Override
        public void onBackPressed() {
            super.onBackPressed();
            dismiss();
            BaseAsyncTask.this.cancel(true);
        }

    }
}
