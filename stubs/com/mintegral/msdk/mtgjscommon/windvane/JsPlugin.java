// Stand-in for the Mintegral SDK's WindVane JsPlugin: a page's plug-in, given the Context of the
// screen that shows the page.
package com.mintegral.msdk.mtgjscommon.windvane;

import android.content.Context;

public class JsPlugin {
	protected Context context;

	public void initialize(Context context) {
		this.context = context;
	}
}
