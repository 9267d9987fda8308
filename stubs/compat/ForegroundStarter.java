// Stand-in for the compat library's ContextCompat.startForegroundService.
package compat;

import android.content.Context;
import android.content.Intent;

public final class ForegroundStarter {
    public static void start(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
