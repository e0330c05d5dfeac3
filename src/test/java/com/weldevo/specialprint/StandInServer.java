package com.weldevo.specialprint;

import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/**
 * Starts stubs/server/server.py once per test JVM on a free local port and points the app's
 * setting (system property specialprint.api.url, read by CstOuer) at it.
 */
public final class StandInServer {

    private static String sUrl;

    private StandInServer() {
    }

    public static synchronized String start() throws Exception {
        if (sUrl == null) {
            File script = new File(System.getProperty("user.dir"), "stubs/server/server.py");
            final Process p = new ProcessBuilder("python3", script.getPath(), "--port", "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            String line = in.readLine();
            if (line == null || !line.startsWith("PORT ")) {
                throw new IllegalStateException("stand-in server did not start: " + line);
            }
            sUrl = "http://127.0.0.1:" + line.substring(5).trim();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            System.setProperty("specialprint.api.url", sUrl);
        }
        return sUrl;
    }

    /** Runs the main looper until the condition holds (futures answer on the main thread). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
