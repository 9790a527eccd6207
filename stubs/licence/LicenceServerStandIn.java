/*
 * Stand-in for the licence server, which this project does not have. It refuses every key:
 * each request is answered {"authenticate":false}. Start it alone with
 * java stubs/licence/LicenceServerStandIn.java PORT
 */
package licence;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenceServerStandIn {

	private static final byte[] REFUSAL = "{\"authenticate\":false}".getBytes(StandardCharsets.UTF_8);

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, REFUSAL.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(REFUSAL);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		start(port);
		System.out.println("Licence server stand-in on http://localhost:" + port + "/");
	}
}
