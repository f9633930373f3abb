/*
 * Runs one BasicRequest through a SpiceManager: start starts the manager with the context, then
 * executes the request under its own cache key and duration. The listener sends a failure to
 * onError, a null result to onDataEmpty and any other result to onDataSuccess, so subclasses fill
 * in only these three.
 */
package com.fpt.robot.core.http.request.model;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public abstract class RequestTask<T, R extends BasicRequest<T>> {
    private final SpiceManager spiceManager;
    private final R request;

    public RequestTask(SpiceManager spiceManager, R request) {
        this.spiceManager = spiceManager;
        this.request = request;
    }

    public void start(Context context) {
        spiceManager.start(context);
        spiceManager.execute(request, request.getCacheKey(), request.getCacheDurationMillis(), new RequestListener<T>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                onError(e);
            }

            @Override
            public void onRequestSuccess(T result) {
                if (result == null)
                    onDataEmpty();
                else
                    onDataSuccess(result);
            }
        });
    }

    public abstract void onDataEmpty();

    public abstract void onDataSuccess(T response);

    public abstract void onError(Exception ex);
}
