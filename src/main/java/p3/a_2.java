package p3;

import android.net.VpnService;

/** Builder calls of API 29 and above; callers check the API level first. */
public final class a_2 {
    /** Marks the VPN network as not metered. */
    public static void f(VpnService.Builder builder) {
        builder.setMetered(false);
    }
}
