// Stand-in for libbox's OverrideOptions: overrides to a service's config, none of them used here.
package io.nekohasekai.libbox;

public final class OverrideOptions {
}
