// Stand-in for libbox's TunOptions: the settings of a tun inbound, read from its config.
package io.nekohasekai.libbox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads each setting straight from the inbound's JSON on every call rather than from parsed
 * options.
 */
public final class TunOptions {
    public final JSONObject inbound;

    public TunOptions(JSONObject inbound) {
        this.inbound = inbound;
    }

    public int getMTU() {
        return inbound.optInt("mtu", 9000);
    }

    public boolean getAutoRoute() {
        return inbound.optBoolean("auto_route");
    }

    public RoutePrefixIterator getInet4Address() {
        return prefixes(false, "address");
    }

    public RoutePrefixIterator getInet6Address() {
        return prefixes(true, "address");
    }

    public RoutePrefixIterator getInet4RouteRange() {
        return prefixes(false, "route_address");
    }

    public RoutePrefixIterator getInet6RouteRange() {
        return prefixes(true, "route_address");
    }

    /** The address after the first IPv4 address; throws when there is none. */
    public StringBox getDNSServerAddress() {
        int n = 0;
        for (String part : getInet4Address().next().address().split("\\.")) {
            n = n << 8 | Integer.parseInt(part);
        }
        n++;
        return new StringBox((n >>> 24) + "." + (n >> 16 & 255) + "." + (n >> 8 & 255) + "." + (n & 255));
    }

    public StringIterator getIncludePackage() {
        return strings("include_package");
    }

    public StringIterator getExcludePackage() {
        return strings("exclude_package");
    }

    /** The "address/prefix" entries under the key, IPv6 ones or IPv4 ones. */
    private RoutePrefixIterator prefixes(boolean v6, String key) {
        List<RoutePrefix> prefixes = new ArrayList<>();
        JSONArray values = inbound.optJSONArray(key);
        for (int i = 0; values != null && i < values.length(); i++) {
            String value = values.optString(i);
            // An entry counts as IPv6 when it contains a colon.
            if (value.contains(":") == v6) {
                int slash = value.indexOf('/');
                prefixes.add(new RoutePrefix(value.substring(0, slash), Integer.parseInt(value.substring(slash + 1))));
            }
        }
        return new RoutePrefixIterator(prefixes.iterator());
    }

    private StringIterator strings(String key) {
        List<String> list = new ArrayList<>();
        JSONArray values = inbound.optJSONArray(key);
        for (int i = 0; values != null && i < values.length(); i++) {
            list.add(values.optString(i));
        }
        Iterator<String> iterator = list.iterator();
        // len counts all entries, not those left.
        return new StringIterator() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public int len() {
                return list.size();
            }

            @Override
            public String nextString() {
                return iterator.next();
            }
        };
    }
}
