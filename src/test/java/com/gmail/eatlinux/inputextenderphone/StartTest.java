/*
 * Robolectric tests of the start-up flow, reading each activity start through TestPc.nextStarted.
 * The splash screen must show both ad banners, then start Setup on the first run and Login on
 * every later one. Setup's steps must move forward and back and then hand off to Login, which can
 * reopen Setup.
 */
package com.gmail.eatlinux.inputextenderphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the splash screen opens Setup on the first start and Login later; Setup's steps. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		// Static fields in Values and network outlive each test in the same process, so they are
		// cleared first.
		TestPc.reset();
	}

	private String startSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.findViewById(R.id.Ad_Splash_1).isShown());
		assertTrue(splash.findViewById(R.id.Ad_Splash_2).isShown());
		return TestPc.nextStarted();
	}

	@Test
	public void firstStartOpensSetupAndLaterStartsOpenLogin() {
		// Two splashes run with nothing reset between them: the first must lead to Setup and the
		// second to Login.
		assertEquals(SetupActivity.class.getName(), startSplash());
		assertEquals(LoginActivity.class.getName(), startSplash());
	}

	@Test
	public void setupStepsGoForwardAndBackThenToLogin() {
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		View download = setup.findViewById(R.id.download_step);
		View run = setup.findViewById(R.id.run_step);
		View previous = setup.findViewById(R.id.previous_step_button);
		// The previous button is hidden on the first step.
		assertFalse(previous.isShown());

		View screen = setup.getWindow().getDecorView();
		TestPc.click(screen, "Next");
		assertTrue(run.isShown() && previous.isShown() && !download.isShown());
		previous.performClick();
		assertTrue(download.isShown() && !run.isShown() && !previous.isShown());
		// Back on the download step, one Next reaches the run step and the next one leaves Setup
		// for Login and finishes Setup.
		TestPc.click(screen, "Next");
		TestPc.click(screen, "Next");
		assertEquals(LoginActivity.class.getName(), TestPc.nextStarted());
		assertTrue(setup.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestPc.click(login.getWindow().getDecorView(), "Setup");
		assertEquals(SetupActivity.class.getName(), TestPc.nextStarted());
	}
}
