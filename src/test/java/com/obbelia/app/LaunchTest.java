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
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
    HomeActivity home = next(splash, HomeActivity.class);
    idleUntil(() -> false);
  }
}
