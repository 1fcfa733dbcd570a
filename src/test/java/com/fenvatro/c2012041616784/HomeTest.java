package com.fenvatro.c2012041616784;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.RadioGroup;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before
	public void setUp() throws Exception {
		Sites.serve();
	}

	@After
	public void tearDown() {
		Sites.quitWorkers();
	}

	@Test
	public void galleryFlipsByItselfAndTheDotsFollow() throws Exception {
		LiuzhouActivity activity = Robolectric.buildActivity(LiuzhouActivity.class).setup().get();
		final Gallery gallery = (Gallery) activity.findViewById(R.id.focusGallery);
		RadioGroup dots = (RadioGroup) activity.findViewById(R.id.galleryRaidoGroup);
		assertEquals(4, dots.getChildCount());
		Sites.await(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return gallery.getSelectedItemPosition() == 1;
			}
		});
		assertEquals(1, dots.getCheckedRadioButtonId());
	}
}
