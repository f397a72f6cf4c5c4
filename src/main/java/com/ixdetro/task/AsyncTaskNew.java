/*
 * Runs work off the main thread in a shared cached thread pool and hands the result back on the
 * main looper, using AsyncTask-style hooks.
 */
package com.ixdetro.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 和AsyncTask一样的用法,但后台工作在自己的线程池里跑,不和别的AsyncTask排队
 */
public abstract class AsyncTaskNew<Params, Progress, Result> {
    /**
     * A cached pool makes a new thread whenever no idle one exists, so tasks start at once instead
     * of waiting behind others.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final void execute(final Params... params) {
        // Runs on the caller's thread before the work is queued.
        onPreExecute();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, the exception stays on the pool thread and onPostExecute is
                // never called.
                final Result result = doInBackground(params);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
