/*
 * Base class for Robolectric tests that drive the app's activities against a local stub server and
 * wait for the server's answers before checking the screen. The server starts once on a free port,
 * and its URL goes into a system property before any test runs. Tests start activities with start
 * or next, press views with click, and wait with settle or idleUntil; both run the paused main
 * looper while okhttp threads deliver answers. After each test, resetApp settles first, then
 * clears the server's one-shot faults and the app's static login, city, session, share and
 * EventBus state. api and sid talk to the server directly through a client of their own, which the
 * app does not use.
 */
package com.obbelia.app.testing;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelia.stubserver.StubServer;

import com.obbelia.app.AppUtil;
import com.obbelia.app.global.Globals;
import com.obbelia.app.utils.http.RestClient;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Base of the app's tests: the stub server on a loopback port, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
  protected static StubServer server;

  @BeforeClass public static void startServer() throws Exception {
    // Port 0 lets the system pick a free port. The null check keeps one server for every test
    // class that shares this static field, so the property set below stays valid for all of them.
    if (server == null) {
      server = StubServer.start(0);
      System.setProperty("obbelia.server", server.url());
    }
  }

  /**
   * The app's statics outlive a test in one sandbox: let the answers still on their way land in this test,
   * then start the next one signed out, with no subscribers.
   */
  @After public void resetApp() throws Exception {
    settle();
    // A fault or drop that was armed but never used would otherwise hit the first matching request
    // of the next test.
    StubServer.FAIL_NEXT.clear();
    StubServer.DROP_NEXT.clear();
    AppUtil.isLogin = false;
    AppUtil.currentCityId = null;
    Globals.SID = "";
    UMShareAPI.resetForTest();
    WXAPIFactory.resetForTest();
    // EventBus has no call that lists its subscribers, so its private typesBySubscriber map is
    // read by reflection. The keys are copied into a list first because unregister removes entries
    // from that same map during the loop.
    java.lang.reflect.Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
    subscribers.setAccessible(true);
    for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
      EventBus.getDefault().unregister(subscriber);
    }
    // Without this, a sticky event posted here would be handed to any subscriber that registers in
    // the next test.
    EventBus.getDefault().removeAllStickyEvents();
  }

  /** Waits until the app has no call to the server open and their answers have landed, as a user waits. */
  public static void settle() {
    try {
      // RestClient keeps its client in the private static field CLIENT. Both that client and
      // OkHttpUtils' client are watched, and settle waits only while either one has a call
      // running.
      java.lang.reflect.Field restClient = RestClient.class.getDeclaredField("CLIENT");
      restClient.setAccessible(true);
      OkHttpClient[] clients = {(OkHttpClient) restClient.get(null), OkHttpUtils.getInstance().getOkHttpClient()};
      // Reaching the deadline ends the wait without failing, so a call that hangs lets the test go
      // on to fail on its own assertions.
      long end = System.currentTimeMillis() + 20_000;
      while (true) {
        // Idling comes before the check so that callbacks which start new calls run first. The
        // loop ends on a pass where neither dispatcher has a running call right after idling, or
        // when the deadline has passed.
        shadowOf(getMainLooper()).idle();
        if (clients[0].dispatcher().runningCallsCount() == 0 && clients[1].dispatcher().runningCallsCount() == 0
            || System.currentTimeMillis() > end) break;
        Thread.sleep(10);
      }
    } catch (ReflectiveOperationException | InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  /** Runs the paused main looper until cond holds (okhttp and other threads post to it meanwhile). */
  public static void idleUntil(BooleanSupplier cond) {
    long end = System.currentTimeMillis() + 20_000;
    // cond is checked before any idling, so a condition that already holds returns without running
    // the looper. Unlike settle, this throws when the deadline passes.
    while (!cond.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
      shadowOf(getMainLooper()).idle();
    }
  }

  public static <T extends Activity> T start(Class<T> type, Intent intent) {
    // setup() takes the activity through create, start, resume and visible; settle then lets calls
    // fired during those steps answer before the activity is returned.
    T a = Robolectric.buildActivity(type, intent).setup().get();
    settle();
    return a;
  }

  /** The activity the given one started last, created and resumed. */
  @SuppressWarnings("unchecked")
  public static <T extends Activity> T next(Activity from, Class<T> type) {
    // getNextStartedActivity takes the intent off the shadow's queue, so each started activity can
    // be picked up only once. A missing intent, or one aimed at another class, fails with the
    // intent in the message.
    Intent i = shadowOf(from).getNextStartedActivity();
    if (i == null || !type.getName().equals(i.getComponent().getClassName()))
      throw new AssertionError("expected " + type.getSimpleName() + ", got " + i);
    return start(type, i);
  }

  public static String text(Activity a, int id) {
    // Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
    // is not in the current layout.
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  public static void click(View v) {
    // performClick runs the click listener on this thread; settle then waits for any calls the
    // listener started.
    v.performClick();
    settle();
  }

  public static android.content.Context app() { return RuntimeEnvironment.getApplication(); }

  /**
   * A client separate from the app's, so calls made through api are not counted by settle's
   * dispatcher checks.
   */
  private static final OkHttpClient http = new OkHttpClient();

  /** A call to the stub server as another client would make it (setting up data, reading results). */
  public static JsonObject api(String sid, String path, String... kv) {
    // A null sid is sent as an empty one. kv holds names and values in turn: "mobile","138" adds
    // mobile=138, and an odd count throws ArrayIndexOutOfBoundsException at the last name.
    FormBody.Builder form = new FormBody.Builder().add("sid", sid == null ? "" : sid);
    for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
    try (okhttp3.Response r = http.newCall(new Request.Builder().url(server.url() + path).post(form.build()).build()).execute()) {
      // The body must be a JSON object whatever the HTTP status; a body that is not one throws
      // from Gson instead of as an AssertionError.
      return JsonParser.parseString(r.body().string()).getAsJsonObject();
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  /** The stub server answers the next request on this path with a server fault (HTTP 500). */
  public static void failNext(String path) {
    StubServer.FAIL_NEXT.add(path);
  }

  /** The stub server's next answer on this path leaves out the named field. */
  public static void dropNext(String path, String field) {
    StubServer.DROP_NEXT.put(path, field);
  }

  public static String sid(String mobile) {
    // Logs in with a fixed password and returns the session id from the answer. It throws
    // NullPointerException if the answer has no sid field.
    return api(null, "/login", "mobile", mobile, "password", "123456").get("sid").getAsString();
  }
}
