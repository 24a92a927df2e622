/*
 * Stand-in for the banner ad server (an ad service, not rebuilt), on the JDK's HTTP server at
 * 127.0.0.1. A POST (the ad request) is answered with the text of the ad file, read anew each time;
 * a GET of the image file's name is answered with the image; any other GET (a tracker) gets an
 * empty 200. Each request is printed.
 * Usage: java adserver.AdServer PORT AD_FILE IMAGE_FILE
 */
package adserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class AdServer implements HttpHandler {

	private final File adFile;
	private final File imageFile;

	private AdServer(File adFile, File imageFile) {
		this.adFile = adFile;
		this.imageFile = imageFile;
	}

	/**
	 * Starts a server on the given port of 127.0.0.1 (0 picks a free one).
	 */
	public static HttpServer start(int port, File adFile, File imageFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new AdServer(adFile, imageFile));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
		System.out.println("Ad server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
				+ (body.length() > 0 ? " " + body : ""));
		byte[] answer = new byte[0];
		if ("POST".equals(exchange.getRequestMethod())) {
			answer = Files.readAllBytes(adFile.toPath());
		} else if (exchange.getRequestURI().getPath().equals("/" + imageFile.getName())) {
			answer = Files.readAllBytes(imageFile.toPath());
		}
		exchange.sendResponseHeaders(200, answer.length > 0 ? answer.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}
}
