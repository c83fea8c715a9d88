package com.obbelia.app.testing;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obbelia.stubserver.StubServer;

import com.obbelia.app.AppUtil;
import com.obbelia.app.global.Globals;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** Base of the app's tests: the stub server on a loopback port, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
  protected static StubServer server;

  @BeforeClass public static void startServer() throws Exception {
    if (server == null) {
      server = StubServer.start(0);
      System.setProperty("obbelia.server", server.url());
    }
  }

  /** The app's statics outlive a test in one sandbox: start each test signed out, with no subscribers. */
  @After public void resetApp() throws Exception {
    AppUtil.isLogin = false;
    AppUtil.currentCityId = null;
    Globals.SID = "";
    UMShareAPI.resetForTest();
    WXAPIFactory.resetForTest();
    for (String name : new String[] {"subscriptionsByEventType", "typesBySubscriber", "stickyEvents"}) {
      java.lang.reflect.Field f = EventBus.class.getDeclaredField(name);
      f.setAccessible(true);
      ((java.util.Map<?, ?>) f.get(EventBus.getDefault())).clear();
    }
  }

  /** Runs the paused main looper until cond holds (okhttp and other threads post to it meanwhile). */
  public static void idleUntil(BooleanSupplier cond) {
    long end = System.currentTimeMillis() + 20_000;
    while (!cond.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
      shadowOf(getMainLooper()).idle();
    }
  }

  public static <T extends Activity> T start(Class<T> type, Intent intent) {
    T a = Robolectric.buildActivity(type, intent).setup().get();
    shadowOf(getMainLooper()).idle();
    return a;
  }

  /** The activity the given one started last, created and resumed. */
  @SuppressWarnings("unchecked")
  public static <T extends Activity> T next(Activity from, Class<T> type) {
    Intent i = shadowOf(from).getNextStartedActivity();
    if (i == null || !type.getName().equals(i.getComponent().getClassName()))
      throw new AssertionError("expected " + type.getSimpleName() + ", got " + i);
    return start(type, i);
  }

  public static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  public static void click(View v) {
    v.performClick();
    shadowOf(getMainLooper()).idle();
  }

  public static android.content.Context app() { return RuntimeEnvironment.getApplication(); }
}
