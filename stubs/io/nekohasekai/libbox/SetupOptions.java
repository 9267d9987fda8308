// Stand-in for libbox's SetupOptions: the folders the core is given, unused by the stand-in.
package io.nekohasekai.libbox;

public final class SetupOptions {
    public void setBasePath(String basePath) {
    }

    public void setWorkingPath(String workingPath) {
    }

    public void setTempPath(String tempPath) {
    }

    public void setFixAndroidStack(boolean fixAndroidStack) {
    }
}
