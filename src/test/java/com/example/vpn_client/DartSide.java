/*
 * Hands every call to MainActivity, then keeps settling until nothing is left to do. Each settle
 * round waits on the activity's executor, joins threads started since construction, idles the main
 * looper, then answers the consent screen and delivers started services. Rounds repeat while
 * either of those last two steps still finds work. The services map, startId and consent persist
 * across calls on one instance, so later calls reach the same service objects.
 */
package com.example.vpn_client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import common.MethodResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Plays the Dart side against MainActivity under Robolectric: sends calls through the channels
 * that MainActivity registered, hears both status channels, and lets Android's part run: the VPN
 * consent screen is answered, started services get their intents, and posted and background work
 * runs to its end before a call returns.
 */
public final class DartSide {
    /**
     * setup() takes the activity through create, start and resume before the constructor registers
     * its listeners.
     */
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /** The answer to the consent screen: true grants, false refuses, null leaves it open. */
    public Boolean consent = true;
    /**
     * Live services by class: tests look here for the running instance, and a service that stops
     * itself is removed.
     */
    public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Threads alive at construction are skipped when settling; of later threads, those named pool-
     * are skipped too and the rest are joined.
     */
    private final Set<Thread> known = new HashSet<>(Thread.getAllStackTraces().keySet());
    private int startId;

    public DartSide(Consumer<String> events) {
        activity.listen("vpn_client/tunnel_status", status -> events.accept("tunnel " + status));
        activity.listen("vpn_client/reality_status", status -> events.accept("reality " + status));
    }

    /** Sends a call on "tunnel" or "reality" and returns its reply once all it started is done. */
    public Reply call(String channel, String method, Object argument) throws Exception {
        Reply reply = new Reply();
        activity.invokeMethod("vpn_client/" + channel, method, argument, reply);
        settle();
        return reply;
    }

    public void settle() throws Exception {
        boolean busy = true;
        while (busy) {
            activity.executor.submit(() -> { }).get();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Each newer thread gets up to 10 seconds to end; one that keeps running only
                // delays the round.
                if (!known.contains(thread) && !thread.getName().startsWith("pool-")) thread.join(10000);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The single | runs both steps every round, so answering consent doesn't postpone
            // delivering started services.
            busy = answerConsent() | runServices();
        }
    }

    private boolean answerConsent() {
        ShadowActivity shadow = shadowOf(activity);
        // Peeking first leaves in the queue any activity started for another request code, or a
        // consent screen kept open by a null consent.
        ShadowActivity.IntentForResult started = shadow.peekNextStartedActivityForResult();
        if (consent == null || started == null || started.requestCode != 3855) return false;
        shadow.getNextStartedActivityForResult();
        // Clearing the prepare result makes later consent checks find consent already held.
        if (consent) ShadowVpnService.setPrepareResult(null);
        shadow.receiveResult(started.intent, consent ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        return true;
    }

    private boolean runServices() {
        boolean ran = false;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ran = true) {
            Class<? extends Service> type;
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            ServiceController<? extends Service> controller = services.get(type);
            // A first start creates the service; later intents for the same class reach that same
            // instance, each with a higher start id.
            if (controller == null) services.put(type, controller = Robolectric.buildService(type, intent).create());
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        // Iterates over a copy because services are removed inside the loop.
        for (ServiceController<? extends Service> controller : services.values().toArray(new ServiceController[0])) {
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                services.remove(controller.get().getClass());
                controller.destroy();
                ran = true;
            }
        }
        return ran;
    }

    /** One reply: a value, an error, or not implemented. */
    public static final class Reply implements MethodResult {
        public Object value;
        public String code;
        public String message;
        public boolean notImplemented;
        /**
         * count tells no reply (0) from one or several; toString prefers not implemented, then an
         * error, then the value.
         */
        public int count;

        @Override
        public void success(Object result) {
            value = result;
            count++;
        }

        @Override
        public void error(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            count++;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            count++;
        }

        @Override
        public String toString() {
            return count == 0 ? "(no reply yet)" : notImplemented ? "not implemented" : code != null ? "error " + code + ": " + message : String.valueOf(value);
        }
    }
}
