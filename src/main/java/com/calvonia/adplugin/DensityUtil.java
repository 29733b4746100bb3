package com.calvonia.adplugin;

import android.content.Context;

/** Converts density-independent pixels to the display's pixels. */
public class DensityUtil {
	public static int dpToPx(Context context, float dp) {
		// Rounded to the nearest pixel: 48dp at density 2.0 gives 96, and 1.5dp at 0.75 gives 1.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
