// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (only its obfuscated
// check j(), which takes the called name): whether debug logging is on for this SDK.
package com.google.firebase.iid;

import android.util.Log;

public class FirebaseInstanceId {
    public static boolean j() {
        return Log.isLoggable("FirebaseInstanceId", Log.DEBUG);
    }
}
