package com.brinevan.project.uikit.util;

import java.util.logging.Logger;

/**
 * The library's log, through java.util.logging (works on Android and on a plain JVM).
 */
public class UikitLog {

    private static final Logger LOGGER = Logger.getLogger("uikit");

    private UikitLog() {
    }

    /**
     * Logs msg at info level.
     */
    public static void i(String msg) {
        LOGGER.info(msg);
    }
}
