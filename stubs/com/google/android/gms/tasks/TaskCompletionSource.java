// Stand-in for Google Play services' com.google.android.gms.tasks.TaskCompletionSource: completes
// its Task once, with a result or a failure.
package com.google.android.gms.tasks;

import java.util.concurrent.CompletableFuture;

public class TaskCompletionSource<TResult> {
    public final Task<TResult> task = new Task<TResult>(new CompletableFuture<TResult>());

    public Task<TResult> getTask() {
        return task;
    }

    /** Completes the task with result unless it is complete already. */
    public boolean trySetResult(TResult result) {
        return task.future.complete(result);
    }

    /** Fails the task with e unless it is complete already. */
    public boolean trySetException(Exception e) {
        return task.future.completeExceptionally(e);
    }
}
