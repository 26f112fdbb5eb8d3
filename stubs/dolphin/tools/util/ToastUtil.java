// Stand-in for dolphin.tools.util.ToastUtil (an outside helper library no registry serves): shows a
// Toast.
package dolphin.tools.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void shortShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void longShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
