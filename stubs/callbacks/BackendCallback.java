// Stand-in for the tunnel backend's action handler; nothing calls it.
package callbacks;

public final class BackendCallback {
    public final int kind;

    public BackendCallback(int kind) {
        this.kind = kind;
    }
}
