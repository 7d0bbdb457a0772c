// Stand-in for Firebase Messaging's internal executor factory (no public name: it takes the called
// names). zza() gives the factory; zza(threads, factory, priority) makes a scheduled executor.
package com.google.android.gms.internal.firebase_messaging;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class zza {
    public static final zza INSTANCE = new zza();

    public static zza zza() {
        return INSTANCE;
    }

    /** A scheduled executor of coreThreads threads from factory; the default priority keeps the threads' own. */
    public ScheduledExecutorService zza(int coreThreads, ThreadFactory factory, zzf priority) {
        return Executors.unconfigurableScheduledExecutorService(
                Executors.newScheduledThreadPool(coreThreads, factory));
    }
}
