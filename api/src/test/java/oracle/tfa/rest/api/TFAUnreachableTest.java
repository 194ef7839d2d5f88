/*
 * Runs with sign-in off, port set to a port where nothing listens and tfactl set to ls. This shows
 * how a refused connection and a nonzero exit code are reported.
 */
package oracle.tfa.rest.api;

import static oracle.tfa.rest.api.WebApp.send;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** An unreachable TFA server and a failing tfactl: no TFA server listens on the port, and tfactl is ls. */
class TFAUnreachableTest {

    static final ObjectMapper mapper = new ObjectMapper();

    @BeforeAll
    static void startWebApp() throws Exception {
        // freePort only finds a port that was free when its socket closed. Nothing is started on
        // it, so connections to it are refused.
        WebApp.start("authRequired=false\nport=" + WebApp.freePort() + "\ntfactl=ls\n");
    }

    @Test
    void unreachableServerGivesEmptyResult() throws Exception {
        // With the TFA server unreachable, print yields an empty JSON array rather than an error.
        assertEquals(0, mapper.readTree(send(WebApp.client(), "/tfactl/print/status", null)).size());
    }

    @Test
    void exitCodeAboveOneIsReportedInValidJson() throws Exception {
        // ls lists pom.xml, then ends with exit code 2 for the missing file
        JsonNode result = mapper.readTree(send(WebApp.client(), "/tfactl/pom.xml/no-such-file", null));
        assertEquals("pom.xml", result.get(0).get("line").asText());
        assertEquals("Failed with Exit Code : 2", result.get(1).get("error").asText());
    }
}
