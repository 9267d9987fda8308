// Stand-in for Flutter's FlutterActivity and the engine's channels: a plain Activity that, when
// created, lets the app configure its channels, and that the Dart side calls through by name.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import calls.CallRecord;

import channels.CallHandler;
import channels.StatusSink;
import channels.StreamHandler;

import common.MethodResult;

import java.util.HashMap;
import java.util.Map;

public class FlutterActivity extends Activity {
    public final Map<String, CallHandler> methodChannels = new HashMap<>();
    public final Map<String, StreamHandler> eventChannels = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine();
    }

    /** Registers the app's channels; called once when the activity is created. */
    public void configureFlutterEngine() {
    }

    /** Dart side: calls a method on a channel; the reply comes through result. */
    public final void invokeMethod(String channel, String method, Object arguments, MethodResult result) {
        methodChannels.get(channel).handle(new CallRecord(method, arguments), result);
    }

    /** Dart side: starts listening to an event channel. */
    public final void listen(String channel, StatusSink events) {
        eventChannels.get(channel).onListen(null, events);
    }

    /** Dart side: stops listening to an event channel. */
    public final void cancel(String channel) {
        eventChannels.get(channel).onCancel(null);
    }
}
