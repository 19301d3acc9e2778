// Stand-in for an SMS gateway (no real gateway can be had here); not part of the product.
// Run: java stubs/sms-gateway/SmsGateway.java [port=8686] [file=sms-messages.txt]
// POST (or GET) /sms/send with account, password, mobile, content (form-encoded, UTF-8):
// appends "time<TAB>mobile<TAB>content" to the file and answers 0 (sent), or 1 without mobile/content.
// GET /sms/messages answers the file, for a test or a person.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

public class SmsGateway {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
		Path file = Paths.get(args.length > 1 ? args[1] : "sms-messages.txt");
		if (!Files.exists(file)) {
			Files.createFile(file);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/sms/send", ex -> {
			String query = ex.getRequestURI().getRawQuery();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> params = new HashMap<>();
			for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					params.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
			String mobile = params.get("mobile"), content = params.get("content");
			if (mobile == null || mobile.isEmpty() || content == null || content.isEmpty()) {
				answer(ex, "1");
				return;
			}
			synchronized (SmsGateway.class) {
				Files.write(file, (LocalDateTime.now().withNano(0) + "\t" + mobile + "\t" + content + "\n").getBytes(StandardCharsets.UTF_8),
						StandardOpenOption.APPEND);
			}
			answer(ex, "0");
		});
		server.createContext("/sms/messages", ex -> answer(ex, new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
		server.start();
		System.out.println("SMS gateway stand-in on http://127.0.0.1:" + port + "/sms/send, messages in " + file.toAbsolutePath());
	}

	private static void answer(HttpExchange ex, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
