// Stand-in for dolphin.tools.util.DensityUtil (an outside helper library no registry serves): dp to
// pixels with the display's density.
package dolphin.tools.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
