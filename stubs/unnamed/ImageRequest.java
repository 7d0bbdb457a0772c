/*
 * Stand-in for the image loader's request builder (an outside library, not to be had here): see
 * ImageLoader. into(view) shows the placeholder, then fetches the image off the main thread and
 * sets it into the view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImageRequest<T> {

    /** Each view's latest request; touched on the main thread only. */
    private static final Map<ImageView, ImageRequest<?>> LATEST = new WeakHashMap<>();

    private final ImageLoader loader;
    private final ImageUrl url;
    private ImageOptions options = new ImageOptions();

    ImageRequest(ImageLoader loader, ImageUrl url) {
        this.loader = loader;
        this.url = url;
    }

    public ImageRequest<T> apply(ImageOptions options) {
        this.options = options;
        return this;
    }

    public void into(final ImageView view) {
        if (options.placeholderId != 0) {
            view.setImageResource(options.placeholderId);
        } else {
            view.setImageDrawable(null);
        }
        // The view remembers its latest request, so a recycled row keeps only the newest image.
        LATEST.put(view, this);
        if (url == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && loader.isAlive() && LATEST.get(view) == ImageRequest.this) {
                            view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
                            ImageLoader.LOADED.add(url.toStringUrl());
                        }
                    }
                });
            }
        });
    }

    private Bitmap fetch() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.toStringUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (url.getHeaders() != null) {
                for (Map.Entry<String, String> header : url.getHeaders().getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            byte[] bytes = out.toByteArray();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            Log.w("ImageRequest", "load failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
