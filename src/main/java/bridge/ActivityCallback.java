package bridge;

import app.vpn.bridge.ResultClearer;
import app.vpn.bridge.StringCallbackRunnable;

import channels.StatusSink;
import channels.StreamHandler;

import com.example.vpn_client.MainActivity;

import events.StatusListener;

/**
 * Kinds 0 and 1 handle the tunnel and Reality status event channels; kind 2 hears the Reality
 * service's status and hands it to the Reality sink on the main thread.
 */
public final class ActivityCallback implements StreamHandler, StatusListener {
    public final int kind;

    public final MainActivity activity;

    public ActivityCallback(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onListen(Object arguments, StatusSink events) {
        switch (this.kind) {
            case 0:
                this.activity.tunnelStatusSink = events;
                return;
            default:
                this.activity.realityStatusSink = events;
                return;
        }
    }

    @Override
    public final void onCancel(Object arguments) {
        new ResultClearer(this.activity, this.kind).clear();
    }

    @Override
    public final void onStatus(String status) {
        this.activity.mainHandler.post(new StringCallbackRunnable(this.activity, status, 1));
    }
}
