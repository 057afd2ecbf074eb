/* Stand-in for xUtils 2.x (not served by any registry): a running request that can be cancelled. */
package com.lidroid.xutils.http;

import java.util.concurrent.Future;

public class HttpHandler<T> {

    private final Future<?> task;
    public HttpHandler(Future<?> task) {
        this.task = task;
    }

    public void cancel(boolean mayInterruptIfRunning) {
        task.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled() {
        return task.isCancelled();
    }
}
