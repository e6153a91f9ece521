package com.renvozo.makeup.common.async;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds its host (an activity, fragment or presenter) weakly, so the pending work
 * does not keep the host alive. The results are handed to the host only while it is still there
 * (and, for an activity, not finishing).
 *
 * @param <Host> the object the results are for
 */
public abstract class ActivityAsyncTask<Host, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final WeakReference<Host> hostRef;

    public ActivityAsyncTask(Host host) {
        this.hostRef = new WeakReference<>(host);
    }

    public Host getHost() {
        Host host = hostRef.get();
        if (host instanceof Activity && ((Activity) host).isFinishing()) {
            return null;
        }
        return host;
    }

    @Override
    protected final void onPreExecute() {
        Host host = getHost();
        if (host != null) {
            onPreExecute(host);
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        Host host = getHost();
        if (host != null) {
            onPostExecute(host, result);
        }
    }

    /** Runs on the main thread before the background work, while the host is there. */
    protected void onPreExecute(Host host) {
    }

    /** Runs on the main thread with the result, while the host is there. */
    protected void onPostExecute(Host host, Result result) {
    }
}
