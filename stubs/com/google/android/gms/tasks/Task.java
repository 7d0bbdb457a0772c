// Stand-in for Google Play services' com.google.android.gms.tasks.Task: the outcome of an
// asynchronous call, held in a java.util.concurrent.CompletableFuture.
package com.google.android.gms.tasks;

import java.util.concurrent.CompletableFuture;

public class Task<TResult> {
    public final CompletableFuture<TResult> future;

    public Task(CompletableFuture<TResult> future) {
        this.future = future;
    }

    public boolean isComplete() {
        return future.isDone();
    }

    public boolean isSuccessful() {
        return future.isDone() && !future.isCompletedExceptionally();
    }

    /** The result; throws IllegalStateException before completion, CompletionException after a failure. */
    public TResult getResult() {
        if (!future.isDone()) {
            throw new IllegalStateException("Task is not yet complete");
        }
        return future.join();
    }

    /** The failure, or null while running or after success. */
    public Exception getException() {
        if (!future.isCompletedExceptionally()) {
            return null;
        }
        return (Exception) future.handle((result, error) -> error).join();
    }
}
