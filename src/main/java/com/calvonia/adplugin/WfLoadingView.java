package com.calvonia.adplugin;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner in the middle of AdManager's loading overlay; it turns by itself while shown.
 */
public class WfLoadingView extends ProgressBar {
	public WfLoadingView(Context context) {
		super(context);
		// Indeterminate, so it spins without ever being given a progress value.
		setIndeterminate(true);
	}
}
