package com.example.vpn_client;

import android.net.VpnService;

/** Builder calls of API 29 and above; callers check the API level first. */
public final class Api29Builder {
    /** Marks the VPN network as not metered. */
    public static void setNotMetered(VpnService.Builder builder) {
        builder.setMetered(false);
    }
}
