/*
 * Logs any uncaught exception with the thread name and package name, then passes it on to the
 * default handler that was in place when this object was built. It only acts after the caller
 * installs it as the default handler. It must be constructed before that call so previous holds
 * the earlier handler.
 */
package com.obbelia.app.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的处理器
 *
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "obbelia-crash";

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionHandler(Context context) {
        // Prefers the application context, so a handler that lives as long as the process does not
        // keep an activity alive.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Log.e(TAG, "uncaught in " + thread.getName() + " (" + context.getPackageName() + ")", ex);
        } catch (Throwable ignored) {
            // 记录失败也要继续交给原来的处理器
        }
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, ex);
        } else {
            // With no earlier handler the stack trace is only printed to standard error.
            ex.printStackTrace();
        }
    }
}
