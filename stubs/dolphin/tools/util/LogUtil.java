// Stand-in for dolphin.tools.util.LogUtil (an outside helper library no registry serves): logs
// through android.util.Log.
package dolphin.tools.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "wristband";
    // android.util.Log cuts a line at about 4000 characters
    private static final int CHUNK = 3000;

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Long text (network payloads), logged in pieces so none is cut off.
     */
    public static void i1(String msg) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length(); start += CHUNK) {
            Log.i(TAG, text.substring(start, Math.min(text.length(), start + CHUNK)));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
