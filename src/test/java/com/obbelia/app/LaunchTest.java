/*
 * Checks the cold start path end to end: the test application is AppUtil, the splash screen hands
 * over to HomeActivity, and both home strips fill from the server's feed.
 */
package com.obbelia.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obbelia.app.testing.AppTest;
import com.obbelia.app.ui.HomeActivity;
import com.obbelia.app.ui.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LaunchTest extends AppTest {
  @Test public void splashLeadsToHomeWithTheServersFeed() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof AppUtil);
    SplashScreenActivity splash = start(SplashScreenActivity.class, new Intent());
    // Advances the main looper's fake clock so that delayed work posted by the splash screen runs
    // before next() looks for HomeActivity.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
    HomeActivity home = next(splash, HomeActivity.class);
    android.widget.AdapterView<?> tasks = home.findViewById(R.id.home_task_horizonListView);
    android.widget.AdapterView<?> meals = home.findViewById(R.id.home_meal_horizonListView);
    idleUntil(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() > 0
        && meals.getAdapter() != null && meals.getAdapter().getCount() > 0);
  }
}
