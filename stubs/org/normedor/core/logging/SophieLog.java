// Stand-in for the authoring platform's log: writes to standard error.
package org.normedor.core.logging;

public class SophieLog {
    public static void error(Throwable e) {
        e.printStackTrace();
    }

    public static void error(String message, Throwable e) {
        System.err.println(message);
        e.printStackTrace();
    }

    public static void info(String message) {
        System.err.println(message);
    }
}
