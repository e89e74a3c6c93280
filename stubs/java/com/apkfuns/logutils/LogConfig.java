// Stand-in for LogUtils' LogConfig (com.apkfuns.logutils): settings of the log output.
package com.apkfuns.logutils;

public interface LogConfig {
    LogConfig configAllowLog(boolean allowLog);

    LogConfig configTagPrefix(String tagPrefix);

    LogConfig configShowBorders(boolean showBorders);

    /** Tag suffix: %d{date pattern}, %t (thread name) and %c{n} (caller class) are filled in. */
    LogConfig configFormatTag(String formatTag);

    /** Lowest android.util.Log priority written. */
    LogConfig configLevel(int level);
}
