package oracle.tfa.rest.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

import oracle.tfa.rest.stubs.TFAServerStandIn;

/** The web app's servlets in Jetty at their @WebServlet paths, with settings written for one test class. */
class WebApp {

    /**
     * The path is resolved against the working directory, so the tests must run from a folder that
     * sits beside stubs, such as api.
     */
    static final String TFACTL = Path.of("../stubs/tfa/tfactl").toAbsolutePath().normalize().toString();
    static final ByteArrayOutputStream standInLog = new ByteArrayOutputStream();
    static String base;

    static int freePort() throws IOException {
        // Port 0 lets the system choose a port. The socket is closed on return, so the port is
        // only likely, not certain, to stay free.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts the TFA server stand-in with the sample data on a free port, its output in standInLog; gives the port. */
    static int startTFAServer() throws Exception {
        // Replaces System.out for the whole JVM, so every later println in the JVM also lands in
        // standInLog.
        System.setOut(new PrintStream(standInLog, true));
        return TFAServerStandIn.startInBackground(0, "../stubs/tfa/sample-data.txt");
    }

    static void start(String settings) throws Exception {
        Path file = Files.createTempFile("tfa_rest", ".properties");
        Files.writeString(file, settings);
        // Properties reads the file only when it is first loaded, so this setting must come before
        // that.
        System.setProperty("tfa.rest.config", file.toString());
        // SESSIONS turns on HttpSession, which sign-in and the cookie tests depend on.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        for (Class<? extends HttpServlet> servlet : List.of(LoginServlet.class, LogoutServlet.class, TFAGenericServlet.class)) {
            // Each servlet is mapped at the first path of its own @WebServlet, for example /logout
            // for LogoutServlet.
            context.addServlet(servlet, servlet.getAnnotation(WebServlet.class).value()[0]);
        }
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(context);
        server.start();
        // Port 0 took a free port, and the actual port is read back from the connector once the
        // server is running.
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    static HttpClient client() {
        // A new client on each call gets its own cookie jar, and therefore its own session.
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    }

    /** A GET, or a form POST when form is not null. */
    static String send(HttpClient client, String path, String form, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path));
        if (headers.length > 0) {
            // headers are given as name, value pairs; an odd count makes headers throw
            // IllegalArgumentException.
            request.headers(headers);
        }
        if (form != null) {
            request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
        }
        // Only the body is returned, and the status code is never checked.
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }
}
