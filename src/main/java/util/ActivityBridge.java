/*
 * Works as a Kotlin Function1 that takes one config line as an Object and returns a String or
 * null. It filters an ExcludedApplications value against the installed packages.
 */
package util;

import android.content.pm.PackageManager;

import app.syratia.ConfigLine;

import com.example.vpn_client.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import kotlin.jvm.functions.Function1;

/**
 * Maps one config line. An ExcludedApplications line keeps only the packages that are installed,
 * and maps to null when none is; every other line passes unchanged.
 */
public final class ActivityBridge implements Function1 {
    public final MainActivity activity;
    public final PackageManager packageManager;

    public ActivityBridge(MainActivity activity, PackageManager packageManager) {
        this.activity = activity;
        this.packageManager = packageManager;
    }

    @Override
    public final Object invoke(Object value) {
        String line = (String) value;
        Optional<ConfigLine> parsed = ConfigLine.parse(line);
        // The key match ignores case, so "excludedapplications = x" is handled too; a line without
        // '=' parses to empty and comes back as it was.
        if (parsed.isEmpty() || !parsed.get().key.equalsIgnoreCase("ExcludedApplications")) {
            return line;
        }
        List<String> installed = new ArrayList<>();
        // The parsed value is already trimmed, so "a , b" splits into "a" and "b".
        for (String pkg : ConfigLine.LIST_SEPARATOR.split(parsed.get().value)) {
            try {
                // A package that isn't installed throws NameNotFoundException and is left out.
                packageManager.getPackageInfo(pkg, 0);
                installed.add(pkg);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        // For example, "excludedapplications = a, gone, b" becomes "ExcludedApplications = a, b",
        // with the key always written in this spelling.
        return installed.isEmpty() ? null : "ExcludedApplications = " + String.join(", ", installed);
    }
}
