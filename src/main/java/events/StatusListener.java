package events;

/** Hears the Reality VPN's status ("up" or "down"). */
public interface StatusListener {
    void onStatus(String status);
}
