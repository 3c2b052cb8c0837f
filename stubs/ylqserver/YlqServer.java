/*
 * Stand-in for the app's backend server (SelmeRenMConst.baseUrl = url()+"/ylq" and
 * SelmeRenMConst.serviceUrl = url()+"/wyservice"): the XML-over-HTTP "service/*.php" endpoints,
 * the image upload endpoints and the image / APK downloads, on one loopback port.
 * Plain JDK HTTP server; all data lives in memory for the run (see Backend, Seed).
 */
package ylqserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public final class YlqServer {

	private static final Pattern SERVICE = Pattern.compile("^/(ylq|wyservice)/service/([A-Za-z]+)\\.php$");

	private final HttpServer http;
	private final ExecutorService pool;
	private final Backend backend = new Backend();

	private YlqServer(HttpServer http, ExecutorService pool) {
		this.http = http;
		this.pool = pool;
	}

	/** Starts the server on 127.0.0.1:port (0 = a free port). */
	public static YlqServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "ylqserver");
				t.setDaemon(true);
				return t;
			});
			YlqServer s = new YlqServer(http, pool);
			http.createContext("/", s::handle);
			http.setExecutor(pool);
			http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The only way a user becomes VIP (isVip 1); no endpoint sets it. */
	public void setVip(long mId, boolean vip) {
		backend.setVip(mId, vip);
	}

	/** Publishes a new version (the update record's updateType and dialog text), as the operators would. */
	public void setUpdate(String updateType, String info) {
		synchronized (backend) {
			backend.update.set("updateType", updateType).set("info", info);
		}
	}

	public static void main(String[] args) {
		YlqServer s = start(Integer.parseInt(args[0]));
		System.out.println("YlqServer: baseUrl " + s.url() + "/ylq, serviceUrl " + s.url() + "/wyservice");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String root = host == null ? url() : "http://" + host;
			byte[] body = ex.getRequestBody().readAllBytes();
			Matcher m = SERVICE.matcher(path);
			if ("POST".equals(ex.getRequestMethod()) && m.matches()) {
				String name = m.group(2);
				String xml = Backend.UPLOADS.containsKey(name)
						? backend.upload(name, query(ex.getRequestURI().getRawQuery()).get("id"), body, root)
						: backend.call(name, parseUser(body), root);
				if (xml == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
				}
			} else if ("GET".equals(ex.getRequestMethod())) {
				byte[] file = backend.file(path, root);
				if (file == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, contentType(path, file), file);
				}
			} else {
				send(ex, 405, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static String contentType(String path, byte[] b) {
		if (path.endsWith(".html")) return "text/html; charset=utf-8";
		if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
		return "application/octet-stream";
	}

	private static Map<String, String> query(String q) {
		Map<String, String> map = new HashMap<>();
		if (q != null) {
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) map.put(kv.substring(0, i), java.net.URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** The request's <user> element: its child elements as tag -> text. Null when the body is no XML. */
	private static Map<String, String> parseUser(byte[] body) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = f.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler()); // no console output for bad bodies; parse() still throws
			Element root = builder.parse(new ByteArrayInputStream(body)).getDocumentElement();
			Map<String, String> p = new HashMap<>();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) p.put(n.getNodeName(), n.getTextContent());
			}
			return p;
		} catch (Exception e) {
			return null;
		}
	}
}
