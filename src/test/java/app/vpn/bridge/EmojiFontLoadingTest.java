/*
 * Runs BackgroundFontLoader under Robolectric against the app's package manager and checks what
 * its LoaderCallback hears. With no package offering an emoji font provider it hears a failure
 * with a fixed message. Once a system package registers one for the LOAD_EMOJI_FONT action, it
 * hears that provider's authority. load() blocks until the callback fires, then checks that the
 * thread it ran on has ended.
 */
package app.vpn.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import common.BackgroundFontLoader;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import loading.LoaderCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class EmojiFontLoadingTest {
    @Test
    public void withoutProviderTheCallbackHearsTheFailure() throws Exception {
        Outcome outcome = load();
        assertEquals("EmojiCompat font provider not available on this device.", outcome.failure.getMessage());
    }

    @Test
    public void systemProviderIsLoadedOnTheExecutor() throws Exception {
        // The package is flagged as a system app and its provider is found through an intent
        // filter for the emoji-font action; the authority set below is what the test expects back.
        PackageInfo fonts = new PackageInfo();
        fonts.packageName = "com.example.fonts";
        fonts.applicationInfo = new ApplicationInfo();
        fonts.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(fonts);
        ComponentName component = new ComponentName("com.example.fonts", "com.example.fonts.FontProvider");
        packageManager.addProviderIfNotPresent(component).authority = "com.example.fonts.provider";
        packageManager.addIntentFilterForProvider(component, new IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"));

        Outcome outcome = load();
        assertEquals("com.example.fonts.provider", outcome.loaded);
    }

    /** Starts loading as the library does and waits until the callback has heard the outcome. */
    private static Outcome load() throws Exception {
        Outcome outcome = new Outcome();
        new BackgroundFontLoader(RuntimeEnvironment.getApplication()).load(outcome);
        // The bounded wait turns a callback that never fires into a failure instead of a hung
        // test.
        assertTrue(outcome.heard.await(5, TimeUnit.SECONDS));
        // The executor's only thread ends once the executor is shut down.
        outcome.thread.join(5000);
        assertFalse(outcome.thread.isAlive());
        return outcome;
    }

    /**
     * Records whichever callback fires: fields are volatile because the loader's thread writes
     * them and the test thread reads them, and countDown comes last so every field is set before
     * await returns.
     */
    private static final class Outcome implements LoaderCallback {
        final CountDownLatch heard = new CountDownLatch(1);
        volatile String loaded;
        volatile Throwable failure;
        volatile Thread thread;

        @Override
        public void onLoaded(String source) {
            loaded = source;
            thread = Thread.currentThread();
            heard.countDown();
        }

        @Override
        public void onFailed(Throwable throwable) {
            failure = throwable;
            thread = Thread.currentThread();
            heard.countDown();
        }
    }
}
