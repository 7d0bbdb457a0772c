package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast in the given context.
 */
public class Toaster {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
