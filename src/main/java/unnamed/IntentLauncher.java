package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bravoTo.R;

/**
 * Starts other apps: a map, the dialer, a web page, or any intent, with a message instead of a
 * crash when no app takes it.
 */
public class IntentLauncher {

    public static void openMap(Context context, double latitude, double longitude, String name) {
        launch(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude
                + "?q=" + latitude + "," + longitude + "(" + Uri.encode(name) + ")")));
    }

    public static void call(Context context, String phone) {
        launch(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void openUrl(Context context, String url) {
        launch(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void launch(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toaster.show(context, context.getString(R.string.error_happened_cant_display));
        }
    }
}
