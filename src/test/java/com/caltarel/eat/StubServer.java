package com.caltarel.eat;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in server (stubs/server/Server.java) once per test JVM, as a child process on ports 80/443 (log and uploads
 * in target/stub-server/<pid>/); it stops with this JVM (shutdown hook, and it exits itself when its stdin closes).
 */
public final class StubServer {
	private static Process process;

	private StubServer() {
	}

	public static synchronized void start() {
		if (process != null || answers()) return;
		try {
			File dir = new File("target/stub-server/" + ProcessHandle.current().pid());
			File log = new File(dir, "server.log");
			dir.mkdirs();
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			process = new ProcessBuilder(java, "-XX:TieredStopAtLevel=1", "-DexitOnEof=true", "-Duploads=" + new File(dir, "uploads"), "stubs/server/Server.java")
					.redirectErrorStream(true).redirectOutput(log).start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			for (int i = 0; i < 1200 && !answers(); i++) {
				if (!process.isAlive()) throw new IllegalStateException("stand-in server exited, see " + log);
				Thread.sleep(100);
			}
			if (!answers()) throw new IllegalStateException("stand-in server did not start, see " + log);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean answers() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
