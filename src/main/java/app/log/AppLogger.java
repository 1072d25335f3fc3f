/*
 * Writes debug and warning messages tagged with the calling class, method and line, read from the
 * current thread's stack. A static flag switches each level off, and output goes to the static
 * printer when set, otherwise to Android's Log.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

/***
 * 应用日志打印工具
 */
public class AppLogger {
    public static String tagPrefix = "";
    /**
     * When non-null, receives every enabled message in place of Log.
     */
    public static LogPrinter printer;
    public static boolean debugEnabled = true;
    public static boolean warnEnabled = true;

    static public void debug(String log) {
        if (!debugEnabled) {
            return;
        }
        StackTraceElement targetStackTraceElement = callerFrame();
        String tag = buildTag(targetStackTraceElement);
        if (printer != null) {
            printer.d(tag, log);
        } else {
            Log.d(tag, log);
        }
    }

    public static String buildTag(StackTraceElement targetStackTraceElement) {
        String fullClassName = targetStackTraceElement.getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = targetStackTraceElement.getMethodName();
        int lineNumber = targetStackTraceElement.getLineNumber();
        String tag = String.format("%s.%s(L:%d)", className, methodName, lineNumber);
        if (!TextUtils.isEmpty(tagPrefix)) {
            tag = tagPrefix + ":" + tag;
        }
        return tag;
    }

    public static StackTraceElement callerFrame() {
        // Skips the stack walk itself, this method and debug or warn, so it finds the right caller
        // only when called straight from those two.
        int index = 4;
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        return traceElements[index];
    }

    static public void warn(String log) {
        if (!warnEnabled) {
            return;
        }
        StackTraceElement targetStackTraceElement = callerFrame();
        String tag = buildTag(targetStackTraceElement);
        if (printer != null) {
            printer.w(tag, log);
        } else {
            Log.w(tag, log);
        }
    }

    public interface LogPrinter {
        void d(String TAG, String log);

        void w(String TAG, String log);
    }
}
