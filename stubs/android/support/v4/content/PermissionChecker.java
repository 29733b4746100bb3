// Stand-in for the Android support library's PermissionChecker: the platform call it wraps.
package android.support.v4.content;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
	public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;

	public static int checkSelfPermission(Context context, String permission) {
		// App ops go unchecked here, unlike the library.
		return context.checkSelfPermission(permission);
	}
}
