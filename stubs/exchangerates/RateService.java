// Stand-in for the exchange-rate web service that InAppPurchases asks: a small HTTP server
// on 127.0.0.1 answering /latest?symbols=A,B with those of the rates it was given that it holds.
// The project's URL stays: the JVM's http.proxyHost and http.proxyPort lead it here.
package exchangerates;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class RateService {

	private final HttpServer server;

	public RateService(final String base, final Map<String, Double> rates)
			throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/latest", exchange -> {
			StringBuilder answer = new StringBuilder("{\"base\":\"" + base + "\",\"rates\":{");
			String query = exchange.getRequestURI().getQuery();
			String symbols = query == null ? "" : query.replaceFirst("^symbols=", "");
			for (String symbol : symbols.split(","))
				if (rates.containsKey(symbol))
					answer.append(answer.charAt(answer.length() - 1) == '{' ? "" : ",")
							.append('"').append(symbol).append("\":").append(rates.get(symbol));
			byte[] body = answer.append("}}").toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}
}
