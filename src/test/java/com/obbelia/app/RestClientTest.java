/*
 * Checks that a server error reply for an endpoint called without a listener still reaches
 * subscribers on the default EventBus as a startLoading then loadingError pair.
 */
package com.obbelia.app;

import static org.junit.Assert.assertEquals;

import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.testing.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** ServerApis calls RestClient with a null listener for several endpoints: RestClient posts their events. */
public class RestClientTest extends AppTest {
  public static class Events {
    /**
     * Copy-on-write, so types() and idleUntil read a stable snapshot even while onEvent appends.
     */
    final List<APICommonEvent> seen = new CopyOnWriteArrayList<>();
    @Subscribe public void onEvent(APICommonEvent e) { seen.add(e); }
    String types() {
      StringBuilder b = new StringBuilder();
      for (APICommonEvent e : seen) b.append(e.type).append(' ');
      return b.toString().trim();
    }
  }

  private final Events events = new Events();

  @Before public void listen() { EventBus.getDefault().register(events); }

  @Test public void errorEnvelopeBecomesLoadingErrorWithTheServersReason() {
    ServerApis.getMineInfo(); // not signed in
    // Every APICommonEvent is collected, so a count of exactly two also means no other endpoint
    // posted during the call.
    idleUntil(() -> events.seen.size() == 2);
    assertEquals("startLoading loadingError", events.types());
    assertEquals("/user", events.seen.get(1).api);
    assertEquals("请先登录", events.seen.get(1).getStringExtra("info", ""));
  }
}
