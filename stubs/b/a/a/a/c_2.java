// Stand-in for the Fabric SDK's Fabric (shrunk name b.a.a.a.c_2): starting it with its kits,
// kept (static, for tests to read) and logged.
package b.a.a.a;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class c_2 {
	public static List<Object> kits;

	// with(context, kits)
	public static void a(Context context, Object... started) {
		kits = Arrays.asList(started);
		Log.d("Fabric", "started with " + kits);
	}
}
