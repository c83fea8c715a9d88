/*
 * Drives a full launch against the stub server and records what the home screen looks like. It
 * waits for the meal strip to fill and gives images time to load. It then draws the decor view
 * into a PNG and prints every visible, non-empty text in tree order.
 */
package com.obbelia.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obbelia.app.testing.AppTest;
import com.obbelia.app.ui.HomeActivity;
import com.obbelia.app.ui.SplashScreenActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: `mvn -q test -Dtest=StartApp` runs the stub server, then the app as Android would
 * (AppUtil, SplashScreenActivity, HomeActivity), writes target/screenshots/home.png and prints
 * the texts the home screen shows.
 */
public class StartApp extends AppTest {
  @Test public void start() throws Exception {
    SplashScreenActivity splash = start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
    HomeActivity home = next(splash, HomeActivity.class);
    AdapterView<?> meals = home.findViewById(R.id.home_meal_horizonListView);
    idleUntil(() -> meals.getAdapter() != null && meals.getAdapter().getCount() > 0);
    Thread.sleep(1500); // images arrive from the stub server
    // The sleep is real time for the image loads; idle() then runs the callbacks those loads
    // queued on the main looper.
    shadowOf(getMainLooper()).idle();
    View decor = home.getWindow().getDecorView();
    // The decor view must already have a non-zero size, since createBitmap rejects a zero width or
    // height.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    File out = new File("target/screenshots/home.png");
    // Creates target/screenshots on the first run so the output stream can open.
    out.getParentFile().mkdirs();
    try (FileOutputStream os = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    System.out.println("stub server: " + server.url() + "\nhome screen: " + out.getAbsolutePath());
    printTexts(decor);
  }

  /**
   * Walks depth-first, parents before children; a view that is not VISIBLE is skipped together
   * with its whole subtree.
   */
  private static void printTexts(View v) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      System.out.println("  " + ((TextView) v).getText());
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
  }
}
