/*
 * Handles a click on the close view by running two steps, in order, on the activity it was built
 * with.
 */
package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.media.gh;

final class CloseClickListener implements View.OnClickListener {
    final InMobiAdActivity adActivity;

    CloseClickListener(final InMobiAdActivity activity) {
        this.adActivity = activity;
    }

    @Override
    public final void onClick(final View view) {
        InMobiAdActivity.access$7600(this.adActivity);
        // Exceptions from this second step are caught and logged, so they do not propagate out of
        // onClick.
        try {
            this.adActivity.k.b();
        } catch (Exception e) {
            gh.a(2, "InMobi", "SDK encountered unexpected error in processing close request");
        }
    }
}
