// Stands in for the host part of the EmojiCompat library (not served on Maven Central): the
// callback that relays the outcome and then shuts the loading executor down.
package emoji;

import java.util.concurrent.ThreadPoolExecutor;

import loading.LoaderCallback;

public final class LoadCallback implements LoaderCallback {
    private final LoaderCallback callback;
    private final ThreadPoolExecutor executor;

    public LoadCallback(LoaderCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onLoaded(String source) {
        callback.onLoaded(source);
        executor.shutdown();
    }

    @Override
    public void onFailed(Throwable throwable) {
        callback.onFailed(throwable);
        executor.shutdown();
    }
}
