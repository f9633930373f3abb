package com.fpt.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/** Starts a stand-in of stubs/ as the README does, on a free port, and stops it when the JVM ends. */
public class StubServer {
    public static String start(String name) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs the stub source file with this JVM's java and passes 0 as the port argument.
        final Process process = new ProcessBuilder(java, "stubs/" + name + ".java", "0").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // The first output line must end with the base address after its last space. That address
        // is what start returns.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        return line.substring(line.lastIndexOf(' ') + 1);
    }
}
