/*
 * Stand-in for a custom-tabs browser intent of an outside library (not to be had here): open
 * starts an ACTION_VIEW intent for the URL, so the browser shows it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class BrowserIntent {

    public final Intent intent;

    private BrowserIntent(Intent intent) {
        this.intent = intent;
    }

    public void open(Context context, Uri url) {
        intent.setData(url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static final class Builder {
        public BrowserIntent build() {
            return new BrowserIntent(new Intent(Intent.ACTION_VIEW));
        }
    }
}
