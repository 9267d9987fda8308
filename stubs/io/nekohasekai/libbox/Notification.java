// Stand-in for libbox's Notification: a notice the core asks the platform to post; the stand-in posts none.
package io.nekohasekai.libbox;

public final class Notification {
}
