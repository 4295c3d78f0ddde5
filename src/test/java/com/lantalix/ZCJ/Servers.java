package com.lantalix.ZCJ;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Starts the servers' replacement (stubs/server) once per JVM and points the app at it through
 * the zcj.server and zcj.wiki properties.
 */
public final class Servers {
    private Servers() {}

    public static synchronized String start() throws Exception {
        String base = System.getProperty("zcj.server");
        if (base != null) {
            return base;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process process = new ProcessBuilder(java, "stubs/server/ZcjServer.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // the server prints one line once it listens
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("listening")) {
            throw new IllegalStateException("server did not start: " + line);
        }
        base = "http://127.0.0.1:" + port;
        System.setProperty("zcj.server", base);
        System.setProperty("zcj.wiki", base);
        return base;
    }
}
