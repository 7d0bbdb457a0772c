// Stand-in for Google Play services' com.google.android.gms.tasks.Task: the outcome of an
// asynchronous call, held in a java.util.concurrent.CompletableFuture.
package com.google.android.gms.tasks;

import java.util.concurrent.CompletableFuture;

public class Task<TResult> {
    public final CompletableFuture<TResult> future;

    public Task(CompletableFuture<TResult> future) {
        this.future = future;
    }
}
