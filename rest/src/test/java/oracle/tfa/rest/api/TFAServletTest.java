/*
 * Serves TFAServlet through PluginHost with sign-in off, TFAServerStandIn on a free port and an
 * echo command as tfactl. One test checks the output over HTTP. One calls doGet directly on proxy
 * objects whose session already holds a user. Tests that turn Properties.TFAAuthRequired on reset
 * it in finally, so the other tests keep sign-in off.
 */
package oracle.tfa.rest.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import oracle.tfa.rest.stubs.PluginHost;
import oracle.tfa.rest.stubs.TFAServerStandIn;
import oracle.tfa.rest.util.Properties;

/** TFAServlet served by the host example, with the TFA server stand-in; tfactl is echo. */
class TFAServletTest {

    static String base;

    @BeforeAll
    static void startHost() throws Exception {
        int tfaPort = TFAServerStandIn.startInBackground(0, "../stubs/tfa/sample-data.txt");
        Path settings = Files.createTempFile("tfa_rest", ".properties");
        // The file receives two backslashes, and Properties loading reads them as one, so the
        // tfactl setting ends in a single backslash.
        Files.writeString(settings, "authRequired=false\nport=" + tfaPort + "\ntfactl=echo say\"hi\"\\\\\n");
        System.setProperty("tfa.rest.config", settings.toString());
        // PluginHost builds TFAServlet through its @Inject constructor and serves its @Dispatches
        // path on a free port.
        Server host = PluginHost.serve(TFAServlet.class.getName(), 0);
        base = "http://127.0.0.1:" + ((ServerConnector) host.getConnectors()[0]).getLocalPort();
    }

    static String get(String path) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + path)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * The exact text Jackson's default pretty printer produces for the hosts reply.
     */
    static final String HOSTS = "[ {\n  \"line\" : \"Host Name : node1\"\n}, {\n  \"line\" : \"Host Name : node2\"\n} ]";

    @Test
    void commandsRunWithoutSignIn() throws Exception {
        assertEquals(HOSTS, get("/tfactl/print/hosts"));
        // The test expects the quotes and backslash to reach the output unchanged, so the command
        // words are not reinterpreted by a shell.
        assertEquals("say\"hi\"\\ collect", new ObjectMapper().readTree(get("/tfactl/collect")).get(0).get("line").asText());
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> answer.apply(method.getName(), args));
    }

    @Test
    void signedInSessionRunsTheCommand() throws Exception {
        StringWriter out = new StringWriter();
        HttpSession session = proxy(HttpSession.class, (method, args) -> method.equals("getAttribute") ? "admin" : null);
        // Only getSession and getRequestURI answer. getParameter("format") returns null, so the
        // controller picks JSON.
        HttpServletRequest request = proxy(HttpServletRequest.class, (method, args) -> method.equals("getSession") ? session
                : method.equals("getRequestURI") ? "/tfactl/print/hosts" : null);
        HttpServletResponse response = proxy(HttpServletResponse.class,
                (method, args) -> method.equals("getWriter") ? new PrintWriter(out) : null);
        // The field is static and shared by every test in the JVM, hence the reset in finally.
        Properties.TFAAuthRequired = true;
        try {
            // doGet is called without PluginHost, with null as the constructor argument. The
            // session answers getAttribute with admin for any name.
            new TFAServlet(null).doGet(request, response);
        } finally {
            Properties.TFAAuthRequired = false;
        }
        // Jackson closes the target writer after writeValue by default, which flushes the
        // PrintWriter into out.
        assertEquals(HOSTS, out.toString());
    }

    @Test
    void signInRequiredGivesLoginLink() throws Exception {
        Properties.TFAAuthRequired = true;
        try {
            String page = get("/tfactl/print/hosts");
            // With sign-in on, the link points to tfactl/login under the base address.
            assertTrue(page.contains("<a href=\"" + base + "/tfactl/login\">Login Here</a>"), page);
        } finally {
            Properties.TFAAuthRequired = false;
        }
    }
}
