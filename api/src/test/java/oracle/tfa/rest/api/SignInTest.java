/*
 * Checks sign-in, sessions and sign-out end to end. WebApp runs with sign-in required and one
 * user, admin, whose password is welcome1 and whose role is admin. Each test makes its own
 * HttpClient, so cookies, and with them sessions, are never shared between tests. Sign-in is tried
 * with form fields and with a Basic Authorization header, and a failed attempt is recognized by
 * BANNER. validate calls TFARestAuthentication.validateTFAUser directly on proxy objects, so a
 * test can choose how long the session has been idle.
 */
package oracle.tfa.rest.api;

import static oracle.tfa.rest.api.WebApp.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.net.http.HttpClient;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** Sign-in, session, sign-out and the /tfactl/ guard, over HTTP. */
class SignInTest {

    static final ObjectMapper mapper = new ObjectMapper();
    static final String BANNER = "Failed to Login";

    @BeforeAll
    static void startWebApp() throws Exception {
        // authRequired is absent, so Properties defaults it to true. user.admin=welcome1,admin
        // reads as password welcome1 and role admin.
        WebApp.start("port=" + WebApp.freePort() + "\ntfactl=" + WebApp.TFACTL + "\nuser.admin=welcome1,admin\n");
    }

    static String basic(String credentials) {
        // Basic credentials are user:password encoded in Base64. getBytes uses the platform
        // charset, which matches UTF-8 for ASCII names like these.
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes());
    }

    static JsonNode signIn(HttpClient client) throws Exception {
        // A form POST, which on success returns the session summary as JSON.
        return mapper.readTree(send(client, "/login", "user=admin&password=welcome1"));
    }

    @Test
    void formWithoutBannerOnFirstVisit() throws Exception {
        // A GET without a session shows the form, and the banner appears only after a failed
        // attempt.
        String page = send(WebApp.client(), "/login", null);
        assertTrue(page.contains("<form action=\"" + WebApp.base + "/login\" method=\"post\">"));
        assertFalse(page.contains(BANNER));
    }

    @Test
    void formSignInGivesSession() throws Exception {
        JsonNode first = signIn(WebApp.client());
        assertEquals("admin", first.get("userName").asText());
        assertEquals("admin", first.get("userRole").asText());
        assertEquals("900", first.get("SessionTimeout").asText());
        assertEquals("127.0.0.1", first.get("clientIPAddress").asText());
        assertFalse(first.get("creationTime").asText().isEmpty());
    }

    @Test
    void basicHeaderSignInWinsOverFormFields() throws Exception {
        // Here the header carries the right password and the form a wrong one, and sign-in
        // succeeds. Below, the reverse fails, so the header decides whenever it is present.
        String good = send(WebApp.client(), "/login", "user=admin&password=wrong", "Authorization", basic("admin:welcome1"));
        assertEquals("admin", mapper.readTree(good).get("userName").asText());
        String bad = send(WebApp.client(), "/login", "user=admin&password=welcome1", "Authorization", basic("admin:wrong"));
        assertTrue(bad.contains(BANNER));
    }

    @Test
    void wrongPasswordOrEmptyFieldGivesBanner() throws Exception {
        assertTrue(send(WebApp.client(), "/login", "user=admin&password=wrong").contains(BANNER));
        // An empty password or an empty user name fails the same way as a wrong password.
        assertTrue(send(WebApp.client(), "/login", "user=admin&password=").contains(BANNER));
        assertTrue(send(WebApp.client(), "/login", "user=&password=welcome1").contains(BANNER));
    }

    @Test
    void sessionCookieGivesSummaryAgain() throws Exception {
        HttpClient client = WebApp.client();
        String id = signIn(client).get("sessionID").asText();
        // This client's CookieManager sends back the session cookie, so a plain GET of /login
        // returns the summary with the same ID instead of the form.
        assertEquals(id, mapper.readTree(send(client, "/login", null)).get("sessionID").asText());
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> answer.apply(method.getName(), args));
    }

    /** validateTFAUser on a request whose session holds admin, last accessed idleSeconds ago, with the form fields admin and password. */
    static boolean validate(long idleSeconds, String password, List<String> oldSessionCalls) {
        // The old session records every call made on it and answers getAttribute with admin for
        // any name. It reports its last access as idleSeconds ago and returns null for everything
        // else.
        HttpSession old = proxy(HttpSession.class, (method, args) -> {
            oldSessionCalls.add(method);
            return method.equals("getAttribute") ? "admin"
                    : method.equals("getLastAccessedTime") ? System.currentTimeMillis() - idleSeconds * 1000 : null;
        });
        // The session returned by getSession() and getSession(true); every call on it returns
        // null.
        HttpSession fresh = proxy(HttpSession.class, (method, args) -> null);
        // getSession(false) returns the old session, and any other getSession returns the fresh
        // one. getParameter("user") returns admin and any other parameter returns password, so a
        // null password means the field is absent.
        HttpServletRequest request = proxy(HttpServletRequest.class, (method, args) -> method.equals("getSession")
                ? (args != null && !(Boolean) args[0] ? old : fresh)
                : method.equals("getParameter") ? (args[0].equals("user") ? "admin" : password) : null);
        return new TFARestAuthentication(request).validateTFAUser();
    }

    @Test
    void idleSessionNoLongerCountsAndIsReplacedAtSignIn() {
        List<String> calls = new ArrayList<String>();
        // 890 seconds of idle time is under the 900-second timeout, so the session still counts.
        // At 910 seconds it does not, and with no password the call fails without invalidating the
        // old session.
        assertTrue(validate(890, null, calls));
        assertFalse(validate(910, null, calls));
        assertFalse(calls.contains("invalidate"));
        // With the right password, sign-in succeeds and the idle session is invalidated so that a
        // new one replaces it.
        assertTrue(validate(910, "welcome1", calls));
        assertTrue(calls.contains("invalidate"));
    }

    @Test
    void logoutEndsSession() throws Exception {
        HttpClient client = WebApp.client();
        signIn(client);
        JsonNode message = mapper.readTree(send(client, "/logout", null));
        assertEquals(WebApp.base + "/login", message.get("Link").asText());
        // After logout, the same client and cookie get the form at /login and the Please Login
        // reply at /tfactl/.
        assertTrue(send(client, "/login", null).contains("<form"));
        assertTrue(send(client, "/tfactl/print/status", null).contains("Please Login"));
    }

    @Test
    void tfactlNeedsSignInByCookieOrHeader() throws Exception {
        HttpClient client = WebApp.client();
        // Without a session, /tfactl/ returns JSON that links to /login instead of running the
        // command.
        JsonNode message = mapper.readTree(send(client, "/tfactl/diagcollect", null));
        assertEquals(WebApp.base + "/login", message.get("Link").asText());
        signIn(client);
        assertEquals("diagcollect", mapper.readTree(send(client, "/tfactl/diagcollect", null)).get(0).get("line").asText());
        // A fresh client with no cookie shows that a Basic header alone is enough for /tfactl/.
        String byHeader = send(WebApp.client(), "/tfactl/diagcollect", null, "Authorization", basic("admin:welcome1"));
        assertEquals("diagcollect", mapper.readTree(byHeader).get(0).get("line").asText());
    }
}
