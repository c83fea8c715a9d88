package com.umeng.message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the Umeng push SDK's tag manager: keeps the device's push tags. The callback,
 * when given, is told at once that the change succeeded.
 *
 * Test hook: getTagsForTest() returns a copy of the tags now set.
 */
public class TagManager {

    private final List<String> tags = new ArrayList<>();

    public interface TCallBack {
        void onMessage(boolean isSuccess, Result result);
    }

    /** What a tag change reports. */
    public static class Result {
        public String status;
        public String msg;

        Result(String status, String msg) {
            this.status = status;
            this.msg = msg;
        }
    }

    /** Replaces all tags with the given ones (none clears them). */
    public void update(TCallBack callBack, String... newTags) {
        synchronized (tags) {
            tags.clear();
            for (String tag : newTags) {
                if (tag != null && !tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        }
        // Success is reported at once on the caller's thread; the real SDK sends the change to the
        // push server and reports its answer later.
        if (callBack != null) {
            callBack.onMessage(true, new Result("ok", ""));
        }
    }

    /** Test hook: the tags now set. */
    public List<String> getTagsForTest() {
        synchronized (tags) {
            return new ArrayList<>(tags);
        }
    }
}
