package paths;

import java.io.File;

/** The working folder libbox is given. */
public final class WorkDirs {
    public static File resolve(File filesDir) {
        return new File(filesDir, "work");
    }
}
