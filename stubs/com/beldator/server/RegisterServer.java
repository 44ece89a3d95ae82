// Stand-in for the app server's register endpoint (ServerUtilities): on localhost, it answers
// POST /register with 200 and records the registration id (the form field regId) of each call.
// Start: java -cp target/classes com.beldator.server.RegisterServer [port, 8765]
package com.beldator.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegisterServer {
	public final List<String> ids = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public RegisterServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/register", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String field : form.split("&")) {
				if (field.startsWith("regId=")) {
					ids.add(URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8));
					System.out.println("registered " + ids.get(ids.size() - 1));
				}
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new RegisterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
	}
}
