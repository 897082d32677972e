package net.alrobex.legacyinstaller;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Paths;

/**
 * Starts the LabyMod API stand-in ({@code stubs/ApiServer.java}) once for the tests, unless it already answers.
 */
final class StandIn {

  private static Process process;

  static synchronized void start() throws Exception {
    // A set process means this JVM already launched it.
    if (process != null || answers()) {
      return;
    }

    process = new ProcessBuilder(java(), "stubs/ApiServer.java").inheritIO().start();
    Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    // At most 150 tries 200 ms apart, about 30 seconds; start returns even if the port never
    // answers.
    for (int attempt = 0; attempt < 150 && !answers(); attempt++) {
      Thread.sleep(200);
    }
  }

  static String java() {
    return Paths.get(System.getProperty("java.home"), "bin", "java").toString();
  }

  private static boolean answers() {
    try (Socket ignored = new Socket("localhost", 8080)) {
      return true;
    } catch (IOException exception) {
      return false;
    }
  }
}
