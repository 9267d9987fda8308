/*
 * Replies Boolean.TRUE to a pending method result when run. The connect task posts kind 1 and the
 * disconnect task posts kind 0, and both kinds do the same.
 */
package app.vpn.bridge;

import common.MethodResult;

public final class ResultNotifier implements Runnable {
    public final int kind;
    public final MethodResult callback;

    public ResultNotifier(MethodResult methodResult, int i) {
        this.kind = i;
        this.callback = methodResult;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.success(Boolean.TRUE);
                return;
            default:
                this.callback.success(Boolean.TRUE);
                return;
        }
    }
}
