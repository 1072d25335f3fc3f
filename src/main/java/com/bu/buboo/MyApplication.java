/*
 * Stores itself in a static field in onCreate, so getInstance and getAppContext work from anywhere
 * afterwards. It then starts the utility library and LitePal. It also installs an AppLogger
 * printer that writes each debug or warn line to Logcat and uploads it as a one-entry LogEntry
 * list on RxJava's io scheduler.
 */
package com.bu.buboo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.bu.buboo.api.LogApi;
import com.bu.buboo.bean.LogEntry;

import java.util.Collections;

import org.litepal.LitePal;

import app.log.AppLogger;
import io.reactivex.schedulers.Schedulers;

/**
 * The application: keeps the instance that helpers reach through getInstance() and
 * getAppContext(), starts the utility library and sends AppLogger's lines to the log host.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Throws a NullPointerException if called before onCreate has set the instance.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the library setup, so anything reached from there can already use
        // getAppContext.
        instance = this;
        Utils.init(this);
        LitePal.initialize(this);
        AppLogger.printer = new AppLogger.LogPrinter() {
            @Override
            public void d(String tag, String log) {
                Log.d(tag, log);
                upload("debug", tag, log);
            }

            @Override
            public void w(String tag, String log) {
                Log.w(tag, log);
                upload("warn", tag, log);
            }
        };
    }

    private static void upload(String level, String tag, String log) {
        LogEntry entry = new LogEntry(level, tag, log, System.currentTimeMillis());
        // Each line is uploaded on its own, off the main thread. The timestamp is taken when the
        // line is logged, not when it is sent.
        Schedulers.io().scheduleDirect(() -> LogApi.uploadLogs(Collections.singletonList(entry)));
    }
}
