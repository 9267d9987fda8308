// Stands in for the host part of the EmojiCompat library (not served on Maven Central): the font
// loader that starts loading on a background thread.
package common;

import android.content.Context;

import app.vpn.bridge.ConnectTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import loading.LoaderCallback;

public final class BackgroundFontLoader {
    public final Context context;

    public BackgroundFontLoader(Context context) {
        this.context = context;
    }

    public void load(LoaderCallback callback) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        executor.execute(new ConnectTask(this, callback, executor, 2));
    }
}
