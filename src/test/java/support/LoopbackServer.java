package support;

import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** HTTP server on loopback standing in for the ad and push servers: serves what the test gives. */
public final class LoopbackServer implements HttpHandler {

	private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
	/** Each request's path and query, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public LoopbackServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Serves body at path; any other path answers 500. */
	public void serve(String path, byte[] body) {
		bodies.put(path, body);
	}

	public void serve(String path, String body) {
		serve(path, body.getBytes());
	}

	public String url(String path) {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
	}

	/** The requests for path, once at least count of them have come (within 10 s). */
	public List<String> await(String path, int count) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			List<String> found = new CopyOnWriteArrayList<String>();
			for (String request : requests) {
				if (request.split("\\?")[0].equals(path)) {
					found.add(request);
				}
			}
			if (found.size() >= count) {
				return found;
			}
			Thread.sleep(20);
		}
		fail("no request for " + path);
		return null;
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		requests.add(exchange.getRequestURI().toString());
		byte[] body = bodies.get(exchange.getRequestURI().getPath());
		exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
		if (body != null) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}
