package collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.conscrypt.Conscrypt;

/**
 * Stand-in for the telemetry collector and its remote properties server: HTTPS on 127.0.0.1 at a
 * free port, reached as https://collector.forter.com:PORT (stubs/hosts maps that name to this
 * machine). GET /mob/... serves the properties a test gives it (none at first); POST /events and /errors keep what is
 * sent, with an LZW-packed ("enc") payload unpacked. Its certificate is made with the JDK's
 * keytool and trusted by this process's HTTPS connections.
 */
public final class CollectorStub implements AutoCloseable {
    public static final String HOST = "collector.forter.com";
    private static final String PACKED = "aKAmRIHjBy37LlMCTzxtpgVQb0DfU98wkdPJecYGFNhu6-so2+Er$S15viOZqn4XW";

    /** Each body received, as sent. */
    public final List<String> raw = new CopyOnWriteArrayList<>();
    /** Each body received, unpacked where it was packed, with the path it came to first. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** The properties served. */
    public volatile String properties = "[]";
    private final HttpsServer server;
    private final SSLSocketFactory previousFactory;

    public CollectorStub() throws Exception {
        File store = File.createTempFile("collector", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "collector", "-keyalg", "RSA", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "collector", "-keypass", "collector").redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        keytool.waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "collector".toCharArray());
        }
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "collector".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        // Conscrypt's TLS on both ends, as Robolectric gives the tests: the JDK's own TLS, once
        // started under Robolectric's Conscrypt, fails for the rest of the run.
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/mob/", exchange -> answer(exchange, 200, properties));
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            raw.add(body);
            received.add(exchange.getRequestURI().getPath() + " " + unpackEnvelope(body));
            answer(exchange, 200, "{}");
        });
        server.start();
    }

    public String url(String path) {
        return "https://" + HOST + ":" + server.getAddress().getPort() + path;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The "data" of an {"type":"enc"} envelope unpacked; any other body as it is. */
    private static String unpackEnvelope(String body) {
        int type = body.indexOf("\"type\":\"enc\"");
        int start = body.indexOf("\"data\":\"");
        if (type < 0 || start < 0) {
            return body;
        }
        start += 8;
        return unpack(body.substring(start, body.indexOf('"', start)).replace("\\/", "/"));
    }

    /** Reads the LZW code stream: codes of growing width, least significant bit first, 6 bits a symbol. */
    public static String unpack(String packed) {
        int[] symbols = packed.trim().chars().map(PACKED::indexOf).toArray();
        BitReader bits = new BitReader(symbols);
        List<String> dictionary = new java.util.ArrayList<>(List.of("", "", ""));
        int width = 3;
        int untilWider = 4;
        String phrase = literal(bits, bits.read(2));
        if (phrase == null) {
            return "";
        }
        dictionary.add(phrase);
        StringBuilder out = new StringBuilder(phrase);
        while (true) {
            int code = bits.read(width);
            if (code == 2) {
                return out.toString();
            }
            if (code < 2) {
                dictionary.add(literal(bits, code));
                code = dictionary.size() - 1;
                if (--untilWider == 0) {
                    untilWider = 1 << width++;
                }
            }
            String entry = code < dictionary.size() ? dictionary.get(code) : phrase + phrase.charAt(0);
            out.append(entry);
            dictionary.add(phrase + entry.charAt(0));
            phrase = entry;
            if (--untilWider == 0) {
                untilWider = 1 << width++;
            }
        }
    }

    private static String literal(BitReader bits, int code) {
        return code == 2 ? null : String.valueOf((char) bits.read(code == 0 ? 8 : 16));
    }

    private static final class BitReader {
        private final int[] symbols;
        private int position;

        BitReader(int[] symbols) {
            this.symbols = symbols;
        }

        int read(int count) {
            int value = 0;
            for (int i = 0; i < count; i++, position++) {
                int bit = (symbols[position / 6] >> (5 - position % 6)) & 1;
                value |= bit << i;
            }
            return value;
        }
    }

    @Override
    public void close() {
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
    }
}
