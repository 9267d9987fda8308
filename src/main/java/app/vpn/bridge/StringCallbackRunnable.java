/*
 * Carries one status string to a status sink when run; ConnectTask posts one with "down" to the
 * activity's main handler after a failed connect.
 */
package app.vpn.bridge;

import channels.StatusSink;

import com.example.vpn_client.MainActivity;

/**
 * Forwards a status string to one of the activity's two sinks. Kind 0 uses tunnelStatusSink; any
 * other kind uses realityStatusSink.
 */
public final class StringCallbackRunnable implements Runnable {
    public final int kind;

    public final MainActivity activity;

    public final String status;

    public StringCallbackRunnable(MainActivity activity, String status, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.status = status;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                StatusSink sink = this.activity.tunnelStatusSink;
                // A sink cleared by ResultClearer is null here, and the status is then dropped
                // without error.
                if (sink != null) {
                    sink.send(this.status);
                }
                return;
            }
            default: {
                StatusSink realitySink = this.activity.realityStatusSink;
                if (realitySink != null) {
                    realitySink.send(this.status);
                }
                return;
            }
        }
    }
}
