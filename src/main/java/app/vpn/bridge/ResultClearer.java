/*
 * Detaches one status sink from the activity, using the same kind mapping as
 * StringCallbackRunnable, so statuses posted afterwards for that kind are dropped.
 */
package app.vpn.bridge;

import com.example.vpn_client.MainActivity;

public final class ResultClearer {
    public final int kind;

    public final MainActivity activity;

    public ResultClearer(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    public void clear() {
        switch (this.kind) {
            case 0:
                this.activity.tunnelStatusSink = null;
                return;
            default:
                this.activity.realityStatusSink = null;
                return;
        }
    }
}
