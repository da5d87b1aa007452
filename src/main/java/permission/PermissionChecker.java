/*
 * Wraps ContextCompat.checkSelfPermission for one or several permissions and treats a null context
 * as not granted.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 実行時パーミッションの許可状態を調べる。
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /** context が無いときは許可されていないものとする。 */
    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** 全てのパーミッションが許可されているとき true。 */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Checked first, so a null context gives false even when no permissions are passed.
        if (context == null) {
            return false;
        }
        // Stops at the first permission that is not granted. An empty list with a non-null context
        // gives true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
