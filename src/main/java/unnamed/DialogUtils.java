package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.bravoTo.R;

/**
 * logError hands a failed request to CrashReporter; showRetryDialog shows, over the screen of the
 * given view, a dialog with the message, a retry button that calls the callback's onRetry, and a
 * cancel button.
 */
public final class DialogUtils {

    public interface RetryCallback {
        void onRetry();
    }

    private DialogUtils() {
    }

    public static void logError(Throwable error) {
        CrashReporter.report(error);
    }

    public static AlertDialog showRetryDialog(View rootView, int messageResId, final RetryCallback callback) {
        return new AlertDialog.Builder(rootView.getContext())
                .setMessage(messageResId)
                .setCancelable(true)
                .setPositiveButton(R.string.retry_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onRetry();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
