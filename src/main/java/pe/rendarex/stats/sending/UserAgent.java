package pe.rendarex.stats.sending;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The User-Agent header of the SDK's requests: SDK version, Android version, device model, the
 * app's package and version, and the device id once there is one.
 */
public final class UserAgent {
    public static final String SDK_VERSION = "1.0";

    private UserAgent() {
    }

    public static String getUserAgent(Context context, String deviceId) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("AppApeStats/").append(SDK_VERSION);
        sb.append(" (Android ").append(Build.VERSION.RELEASE).append("; ").append(Build.MODEL).append(")");
        sb.append(" ").append(context.getPackageName()).append("/").append(versionName);
        if (deviceId != null) {
            sb.append(" device_id/").append(deviceId);
        }
        return sb.toString();
    }
}
