// Stand-in for dolphin.tools.util.AppUtil (an outside helper library no registry serves): reads the
// app's version from the package manager.
package dolphin.tools.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * The versionName of this app; "" when the package manager does not know it.
     */
    public static String getVerName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
