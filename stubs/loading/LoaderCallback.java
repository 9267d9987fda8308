// Stands in for the host part of the EmojiCompat library (not served on Maven Central): the
// callback that hears how font loading ended.
package loading;

public interface LoaderCallback {
    void onLoaded(String source);

    void onFailed(Throwable throwable);
}
