/*
 * Stand-in for the S3 service: a small HTTP server on 127.0.0.1 over a folder, where bucket/key is
 * the file folder/bucket/key. HEAD answers the object's Content-Length, GET its bytes, and a key it
 * doesn't hold answers 404 NoSuchKey. The requests' AWS4 signatures are not checked.
 */
package s3server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class S3Server {
	private final HttpServer server;
	private final File folder;

	public S3Server(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public String endpoint() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		File file = new File(folder, URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8"));
		// Every other method, PUT and DELETE too, is answered as a GET, while S3 would store or
		// delete the object.
		boolean head = exchange.getRequestMethod().equals("HEAD");
		byte[] body;
		if(file.isFile()) {
			// The Range header is ignored, so a ranged GET gets the whole object with 200, while
			// S3 answers 206 with just that range.
			body = head ? new byte[0] : Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
			exchange.sendResponseHeaders(200, head ? -1 : body.length);
		} else {
			body = head ? new byte[0] : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
					+ "<Message>The specified key does not exist.</Message></Error>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/xml");
			exchange.sendResponseHeaders(404, head ? -1 : body.length);
		}
		try(OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
