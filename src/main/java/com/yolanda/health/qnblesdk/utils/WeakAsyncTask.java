/*
 * Runs background work for an object without keeping that object alive. execute reads the weak
 * target, runs onPreExecute, queues doInBackground on one shared daemon thread, then posts
 * onPostExecute to the main looper. The target is re-read before each step, so once it has been
 * collected the rest of the chain is dropped without notice.
 */
package com.yolanda.health.qnblesdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A task run in the background for a target held only weakly: each hook gets the target, and
 * is skipped once the target is gone. onPreExecute runs on the calling thread, doInBackground on
 * one background thread shared by all tasks (tasks run one after another), onPostExecute on the
 * main looper.
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> {

    /**
     * A single daemon thread: tasks run in the order they were queued and never hold the process
     * open.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WeakAsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    private final WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<>(target);
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        WeakTarget target = mTarget.get();
        if (target == null) {
            return;
        }
        onPreExecute(target);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            WeakTarget bgTarget = mTarget.get();
            if (bgTarget == null) {
                return;
            }
            final Result result = doInBackground(bgTarget, params);
            // If the target is collected between the background work and this post, the result is
            // discarded and onPostExecute never runs.
            mainHandler.post(() -> {
                WeakTarget postTarget = mTarget.get();
                if (postTarget != null) {
                    onPostExecute(postTarget, result);
                }
            });
        });
    }

    protected void onPreExecute(WeakTarget target) {
    }

    protected abstract Result doInBackground(WeakTarget target, Params... params);

    protected void onPostExecute(WeakTarget target, Result result) {
    }
}
