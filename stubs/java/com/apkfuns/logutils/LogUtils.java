// Stand-in for LogUtils (com.apkfuns.logutils): logging through android.util.Log with a tag prefix.
package com.apkfuns.logutils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogUtils {
    private static final Pattern FORMAT = Pattern.compile("%d\\{([^}]*)\\}|%t|%c(\\{-?\\d+\\})?");
    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static LogConfig getLogConfig() {
        return CONFIG;
    }

    /** Logs the object's text at DEBUG; JSON is indented. */
    public static void d(Object message) {
        if (!CONFIG.allowLog || Log.DEBUG < CONFIG.level) return;
        String text = String.valueOf(message);
        // Only a JSONObject gets special formatting in this stub; LogUtils itself also lays out
        // collections, maps, arrays and other object types, which here print only through
        // String.valueOf.
        if (message instanceof JSONObject) {
            try {
                text = ((JSONObject) message).toString(4);
            } catch (JSONException ignored) {
            }
        }
        if (CONFIG.showBorders) {
            String line = "════════════════════════════════════════";
            text = "╔" + line + "\n║ " + text.replace("\n", "\n║ ") + "\n╚" + line;
        }
        Log.d(tag(), text);
    }

    private static String tag() {
        if (CONFIG.formatTag == null) return CONFIG.tagPrefix;
        Matcher m = FORMAT.matcher(CONFIG.formatTag);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String part;
            if (m.group().startsWith("%d")) {
                part = new SimpleDateFormat(m.group(1), Locale.getDefault()).format(new Date());
            } else if (m.group().equals("%t")) {
                part = Thread.currentThread().getName();
            } else {
                // The frame past LogUtils.tag and LogUtils.d is the caller.
                String name = new Throwable().getStackTrace()[2].getClassName();
                part = name.substring(name.lastIndexOf('.') + 1);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(part));
        }
        m.appendTail(sb);
        return CONFIG.tagPrefix + "-" + sb;
    }

    private static final class Config implements LogConfig {
        boolean allowLog = true;
        String tagPrefix = "LogUtils";
        boolean showBorders;
        String formatTag;
        int level = Log.VERBOSE;

        public LogConfig configAllowLog(boolean allowLog) {
            this.allowLog = allowLog;
            return this;
        }

        public LogConfig configTagPrefix(String tagPrefix) {
            this.tagPrefix = tagPrefix;
            return this;
        }

        public LogConfig configShowBorders(boolean showBorders) {
            this.showBorders = showBorders;
            return this;
        }

        public LogConfig configFormatTag(String formatTag) {
            this.formatTag = formatTag;
            return this;
        }

        public LogConfig configLevel(int level) {
            this.level = level;
            return this;
        }
    }
}
