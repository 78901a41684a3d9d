// Stand-in for the app-update library (no update service can be had here): keeps the context and checks nothing.
package update;

import android.content.Context;

public final class UpdateAppUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
