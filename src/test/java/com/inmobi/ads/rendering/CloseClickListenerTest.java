/*
 * Checks that a close click on the ad screen marks the close as requested and finishes the screen.
 * When the close step throws, the listener catches it, logs a fixed message and leaves the screen
 * open.
 */
package com.inmobi.ads.rendering;

import static org.junit.Assert.*;

import com.inmobi.media.gh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloseClickListenerTest {
	private final InMobiAdActivity screen = Robolectric.buildActivity(InMobiAdActivity.class).setup().get();

	@Test
	public void closeClickClosesTheAdScreen() {
		new CloseClickListener(screen).onClick(null);
		assertTrue(screen.closeRequested);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void failingCloseIsCaughtAndLogged() {
		screen.k = () -> { throw new IllegalStateException("renderer gone"); };
		new CloseClickListener(screen).onClick(null);
		assertTrue(screen.closeRequested);
		assertFalse(screen.isFinishing());
		// Only the last logged message is checked.
		assertEquals("SDK encountered unexpected error in processing close request", gh.logged.get(gh.logged.size() - 1));
	}
}
