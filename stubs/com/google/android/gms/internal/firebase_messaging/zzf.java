// Stand-in for Firebase Messaging's internal thread priority kinds (no public name: it takes the
// called name); zza is the default.
package com.google.android.gms.internal.firebase_messaging;

public enum zzf {
    zza
}
