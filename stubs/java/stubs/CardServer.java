/*
 * Stand-in for the card server, which can't be had here. A small working replacement on the JDK's
 * HTTP server: it answers getAllCardsPro.php and getOneCardNEW.php under any host name, for the
 * absolute URLs that a proxy receives, with the cards of stubs/cards.xml filtered as the app asks.
 * The app reaches it through the JVM's http.proxyHost / http.proxyPort settings.
 *
 * Alone: java stubs/java/stubs/CardServer.java [port]   (default 8080, on 127.0.0.1)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CardServer {

    private final HttpServer server;
    private final NodeList cards;

    private CardServer(int port, File data) throws Exception {
        cards = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data)
                .getElementsByTagName("one_card");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the given loopback port (0: a free one) with the cards of stubs/cards.xml. */
    public static CardServer start(int port) throws Exception {
        return new CardServer(port, new File("stubs/cards.xml"));
    }

    /** Starts the server on a free loopback port and points this JVM's HTTP connections at it. */
    public static CardServer startAsProxy() throws Exception {
        CardServer server = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
        }
        byte[] body;
        int status = 200;
        try {
            if (path.endsWith("/getAllCardsPro.php")) {
                body = answer(number(query.get("lang")), number(query.get("category")), -1);
            } else if (path.endsWith("/getOneCardNEW.php")) {
                body = answer(number(query.get("lang")), 0, number(query.get("id")));
            } else {
                status = 404;
                body = "not found".getBytes("UTF-8");
            }
        } catch (NumberFormatException e) {
            status = 400;
            body = "bad request".getBytes("UTF-8");
        } catch (Exception e) {
            status = 500;
            body = e.toString().getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int number(String value) {
        if (value == null) {
            throw new NumberFormatException("missing parameter");
        }
        return Integer.parseInt(value);
    }

    /**
     * The cards of the language: those of categories 1..category (0: all), or, when masterId is
     * not -1, the one card with that master id. No match gives a document with no one_card.
     */
    private byte[] answer(int language, int category, int masterId) throws Exception {
        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = out.createElement("cards");
        out.appendChild(root);
        for (int i = 0; i < cards.getLength(); i++) {
            Element card = (Element) cards.item(i);
            int cardCategory = Integer.parseInt(field(card, "category"));
            boolean wanted = Integer.parseInt(field(card, "language")) == language
                    && (masterId == -1
                        ? category == 0 || (cardCategory >= 1 && cardCategory <= category)
                        : Integer.parseInt(field(card, "master_id")) == masterId);
            if (wanted) {
                root.appendChild(out.importNode(card, true));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer()
                .transform(new DOMSource(out), new StreamResult(bytes));
        return bytes.toByteArray();
    }

    private static String field(Element card, String tag) {
        return card.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    public static void main(String[] args) throws Exception {
        CardServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Card server stand-in on 127.0.0.1:" + server.getPort());
    }
}
