// Stand-in for the LabyMod API, which can't be had here. It serves the files under stubs/api/v1/
// at http://localhost:8080/api/v1/<path> (the address that -Dapi.use-localhost=true selects) and
// answers a path it lacks with status 404 and {"message": ..., "status": 404}, the API's error answer.
// Start it from the project's folder: java stubs/ApiServer.java
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ApiServer {

  public static void main(String[] args) throws IOException {
    Path root = Paths.get("stubs").toAbsolutePath();
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
    server.createContext("/api/v1/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      Path file = root.resolve(path.substring(1));
      boolean found = Files.isRegularFile(file);
      byte[] body = found ? Files.readAllBytes(file)
          : String.format("{\"message\": \"Not found: %s\", \"status\": 404}", path).getBytes(StandardCharsets.UTF_8);

      exchange.sendResponseHeaders(found ? 200 : 404, body.length);
      try (OutputStream output = exchange.getResponseBody()) {
        output.write(body);
      }
    });
    server.start();
    System.out.println("LabyMod API stand-in listening on http://localhost:8080/api/v1/");
  }
}
