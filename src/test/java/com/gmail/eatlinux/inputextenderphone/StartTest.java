package com.gmail.eatlinux.inputextenderphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Jobs 1 and 2: the splash screen opens Setup on the first start and Login later; Setup's steps. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private ShadowApplication app;

	@Before
	public void setUp() {
		TestPc.reset();
		app = shadowOf((Application) RuntimeEnvironment.getApplication());
	}

	private Intent startSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.findViewById(R.id.Ad_Splash_1).isShown());
		assertTrue(splash.findViewById(R.id.Ad_Splash_2).isShown());
		TestPc.waitUntil(() -> app.peekNextStartedActivity() != null);
		return app.getNextStartedActivity();
	}

	@Test
	public void firstStartOpensSetupAndLaterStartsOpenLogin() {
		assertEquals(SetupActivity.class.getName(), startSplash().getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), startSplash().getComponent().getClassName());
	}

	@Test
	public void setupStepsGoForwardAndBackThenToLogin() {
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		View download = setup.findViewById(R.id.download_step);
		View run = setup.findViewById(R.id.run_step);
		View previous = setup.findViewById(R.id.previous_step_button);
		assertFalse(previous.isShown());

		setup.next(null);
		assertTrue(run.isShown() && previous.isShown() && !download.isShown());
		previous.performClick();
		assertTrue(download.isShown() && !run.isShown() && !previous.isShown());
		setup.next(null);
		setup.next(null);
		assertEquals(LoginActivity.class.getName(),
				app.getNextStartedActivity().getComponent().getClassName());
		assertTrue(setup.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.GoToSetup(null);
		assertEquals(SetupActivity.class.getName(),
				app.getNextStartedActivity().getComponent().getClassName());
	}
}
