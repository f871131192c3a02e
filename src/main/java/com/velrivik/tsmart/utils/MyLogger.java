/*
 * Wraps the Logger library's static calls in per-tag instances that prefix each message with the
 * tag, the current thread, and the caller's file, line and method, found by walking the stack
 * trace. Static accessors lazily create one instance per fixed tag string, and a private
 * name-keyed table caches instances for arbitrary names. Two static switches apply to every
 * instance: with printing off nothing reaches Logger, and with both switches off the level methods
 * return before the stack walk. The JSON helpers pretty-print an object or array with a four-space
 * indent and send the text through d or through the level methods.
 */
package com.velrivik.tsmart.utils;

import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLogger {

    /**
     * These tag strings are passed to the constructor and become the first part of every message
     * prefix; kLog and commLog use equal text but are separate instances.
     */
    private static final String BIN = "@devF@ ";
    private static final String SMAGRET = "@devG@ ";
    private static final String DEBUG = "HMDebug";
    private static final String COMM = "comm";
    private static final String KEEU = "comm";
    private static final String KEEU_DEBUG = "KDebug";
    private static final String ALLEN = "devA";
    private static final String WEI = "devB";
    private static final String HANK = "devC";
    private static final String WU = "devD";
    private static final String LLY = "devE";

    /**
     * Single-letter level names returned by getLogLevelStr.
     */
    public static final String LOG_LEVEL_V = "V";
    public static final String LOG_LEVEL_I = "I";
    public static final String LOG_LEVEL_D = "D";
    public static final String LOG_LEVEL_W = "W";
    public static final String LOG_LEVEL_E = "E";

    /**
     * Each field is null until its accessor is first called, which then creates and keeps the
     * instance.
     */
    private static MyLogger jlog;
    private static MyLogger smagretlog;
    private static MyLogger allenLog;
    private static MyLogger weiLog;
    private static MyLogger hankLog;
    private static MyLogger wuliquanLog;
    private static MyLogger lixiaolongLog;
    private static MyLogger debugLog;
    private static MyLogger sComm;
    private static MyLogger sKeeuLog;
    private static MyLogger kDebugLog;
    /**
     * Tag text that getFunctionName puts at the front of each prefix.
     */
    private String mClassName;

    /**
     * Both switches are static, so changing one affects every instance at once; both start as
     * true.
     */
    private static boolean logFlag = true;
    private static boolean isCollectLog = true;

    private static final int logLevel = Log.VERBOSE;
    /**
     * Number of spaces added per nesting level when the JSON helpers call toString(int).
     */
    private static final int JSON_INDENT = 4;

    private MyLogger(String name) {
        mClassName = name;
    }

    /**
     * Setting false stops every instance from forwarding messages to Logger.
     */
    public static void setPrintLog(boolean isPrint) {
        logFlag = isPrint;
    }

    public static boolean isPrintLog() {
        return logFlag;
    }

    public static boolean isCollectLog() {
        return isCollectLog;
    }

    /**
     * This switch only feeds the early return in the level methods: with printing off but
     * collection on, they still compute the caller name but forward nothing.
     */
    public static void setIsCollectLog(boolean isCollectLog) {
        MyLogger.isCollectLog = isCollectLog;
    }

    // obj pool
    private static Hashtable<String, MyLogger> sLoggerTable = new Hashtable<String, MyLogger>();

    /**
     * Returns the cached instance for name, creating and storing one on the first request, so
     * repeated calls with the same name share one object.
     */
    private static MyLogger getLogger(String name) {
        MyLogger logger = sLoggerTable.get(name);
        if (logger == null) {
            logger = new MyLogger(name);
            sLoggerTable.put(name, logger);
        }
        return logger;
    }

    public static MyLogger debugLog() {
        if (debugLog == null) {
            debugLog = new MyLogger(DEBUG);
        }
        return debugLog;
    }

    public static MyLogger commLog() {
        if (sComm == null) {
            sComm = new MyLogger(COMM);
        }
        return sComm;
    }

    public static MyLogger kDebugLog() {
        if (kDebugLog == null) {
            kDebugLog = new MyLogger(KEEU_DEBUG);
        }
        return kDebugLog;
    }


    public static MyLogger jLog() {
        if (jlog == null) {
            jlog = new MyLogger(BIN);
        }
        return jlog;
    }

    public static MyLogger sLog() {
        if (smagretlog == null) {
            smagretlog = new MyLogger(SMAGRET);
        }
        return smagretlog;
    }

    public static MyLogger kLog() {
        if (sKeeuLog == null) {
            sKeeuLog = new MyLogger(KEEU);
        }
        return sKeeuLog;
    }

    public static MyLogger aLog() {
        if (allenLog == null) {
            allenLog = new MyLogger(ALLEN);
        }
        return allenLog;
    }

    public static MyLogger wlog() {
        if (weiLog == null) {
            weiLog = new MyLogger(WEI);
        }
        return weiLog;
    }

    public static MyLogger hlog() {
        if (hankLog == null) {
            hankLog = new MyLogger(HANK);
        }
        return hankLog;
    }

    public static MyLogger wulog() {
        if (wuliquanLog == null) {
            wuliquanLog = new MyLogger(WU);
        }
        return wuliquanLog;
    }

    public static MyLogger llog() {
        if (lixiaolongLog == null) {
            lixiaolongLog = new MyLogger(LLY);
        }
        return lixiaolongLog;
    }

    private String getFunctionName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return null;
        }

        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }

            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (st.getClassName().equals(this.getClass().getName())) {
                continue;
            }

            // Returns at the first frame that passes the three filters; null is returned only if
            // every frame was skipped.
            return mClassName + "[ "
                    + Thread.currentThread().getName()
                    + ": " + st.getFileName()
                    + ":" + st.getLineNumber()
                    + " " + st.getMethodName() + "() ]";
        }

        return null;
    }

    /**
     * When the caller name is found, the message is joined to it with " - ", which prints a null
     * msg as "null"; without a name, msg.toString() is called, so a null msg throws a
     * NullPointerException there.
     */
    public void i(Object msg) {
        if (!isPrintLog() && !isCollectLog()) return;
        String name = getFunctionName();
        if (isPrintLog()) {
            if (name != null) {
                Logger.i(name + " - " + msg);
            } else {
                Logger.i(msg.toString());
            }
        }
    }

    public void d(Object msg) {
        if (!isPrintLog() && !isCollectLog()) return;
        String name = getFunctionName();
        if (isPrintLog()) {
            if (name != null) {
                Logger.d(name + " - " + msg);
            } else {
                Logger.d(msg.toString());
            }
        }
    }

    /**
     * Logs only the caller location, with nothing after the separator.
     */
    public void d() {
        if (!isPrintLog() && !isCollectLog()) return;
        String name = getFunctionName();
        if (isPrintLog()) {
            if (name != null) {
                Logger.d(name + " - ");
            } else {
                Logger.d("");
            }
        }
    }

    public void v(Object msg) {
        if (!isPrintLog() && !isCollectLog()) return;
        String name = getFunctionName();

        if (isPrintLog()) {
            if (name != null) {
                Logger.v(name + " - " + msg);
            } else {
                Logger.v(msg.toString());
            }
        }
    }

    public void w(Object msg) {
        if (!isPrintLog() && !isCollectLog()) return;
        String name = getFunctionName();

        if (isPrintLog()) {
            if (name != null) {
                Logger.w(name + " - " + msg);
            } else {
                Logger.w(msg.toString());
            }
        }
    }

    public void e(Object msg) {
        if (!isPrintLog() && !isCollectLog()) return;
        String name = getFunctionName();
        if (isPrintLog()) {
            if (name != null) {
                Logger.e(name + " - " + msg);
            } else {
                Logger.e(msg.toString());
            }
        }
    }

    /**
     * Passes the fixed text "error" and the exception to Logger without looking up the caller
     * name.
     */
    public void e(Exception error) {
        if (!isPrintLog() && !isCollectLog()) return;
        if (isPrintLog()) {
            Logger.e("error", error);
        }
    }

    /**
     * Builds a prefix of the thread name in braces, then mClassName followed by the caller name;
     * since the name already begins with mClassName, the tag shows twice, and a null name prints
     * as "null".
     */
    public void e(String message, Throwable throwable) {
        if (!isPrintLog() && !isCollectLog()) return;

        String name = getFunctionName();

        if (isPrintLog()) {
            Logger.e("{Thread:" + Thread.currentThread().getName() + "}" + "[" + mClassName + name + ":] " + message + "\n", throwable);

        }
    }

    /**
     * The first character picks the parser: "{" as an object, "[" as an array; text starting with
     * anything else, leading whitespace included, logs nothing. For input {"a":1}, d receives
     * three lines with "a" indented by four spaces.
     */
    public void json(String jsonFormat) {
        if (TextUtils.isEmpty(jsonFormat)) {
            d("Empty/Null json content");
            return;
        }
        try {
            if (jsonFormat.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonFormat);
                String message = jsonObject.toString(JSON_INDENT);
                d(message);
                return;
            }
            if (jsonFormat.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonFormat);
                String message = jsonArray.toString(JSON_INDENT);
                d(message);
            }
        } catch (JSONException e) {
            // Parse errors are logged at error level with the parser message followed by the raw
            // input.
            e(e.getMessage() + "\n" + jsonFormat);
        } catch (Exception e) {
            e(e.getMessage() + "\n" + jsonFormat);
        }
    }

    /**
     * priority takes android.util.Log constants and is applied through printLog, so levels that
     * printLog does not handle produce no output even when parsing succeeds.
     */
    public void json(String jsonFormat, int priority) {
        if (TextUtils.isEmpty(jsonFormat)) {
            d("Empty/Null json content");
            return;
        }
        try {
            if (jsonFormat.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonFormat);
                String message = jsonObject.toString(JSON_INDENT);
                printLog(priority, message);
                return;
            }
            if (jsonFormat.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonFormat);
                String message = jsonArray.toString(JSON_INDENT);
                printLog(priority, message);
            }
        } catch (JSONException e) {
            e(e.getMessage() + "\n" + jsonFormat);
        } catch (Exception e) {
            e(e.getMessage() + "\n" + jsonFormat);
        }
    }

    /**
     * Maps DEBUG, INFO, WARN and ERROR to the matching method; any other value, Log.VERBOSE
     * included, falls to the default branch and logs nothing.
     */
    private void printLog(int priority, String message) {
        switch (priority) {
            case Log.DEBUG:
                d(message);
                break;
            case Log.INFO:
                i(message);
                break;
            case Log.WARN:
                w(message);
                break;
            case Log.ERROR:
                e(message);
                break;
            default:
                break;
        }
    }

    /**
     * The tag is put before the formatted JSON with two spaces between them; on a JSON parse error
     * the tag also appears in the error text, while other exceptions log only the message and raw
     * input.
     */
    public void json(String tag, String jsonFormat) {
        if (TextUtils.isEmpty(jsonFormat)) {
            d("Empty/Null json content");
            return;
        }
        try {
            if (jsonFormat.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonFormat);
                String message = jsonObject.toString(JSON_INDENT);
                d(tag + "  " + message);
                return;
            }
            if (jsonFormat.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonFormat);
                String message = jsonArray.toString(JSON_INDENT);
                d(tag + "  " + message);
            }
        } catch (JSONException e) {
            e(e.getMessage() + "\n" + tag + "  " + jsonFormat);
        } catch (Exception e) {
            e(e.getMessage() + "\n" + jsonFormat);
        }
    }

    /**
     * Log.DEBUG has no case of its own and, like any unknown priority, maps to "D" through the
     * default branch.
     */
    public static String getLogLevelStr(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return LOG_LEVEL_V;
            case Log.INFO:
                return LOG_LEVEL_I;
            case Log.WARN:
                return LOG_LEVEL_W;
            case Log.ERROR:
                return LOG_LEVEL_E;
            default:
                return LOG_LEVEL_D;
        }
    }
}
