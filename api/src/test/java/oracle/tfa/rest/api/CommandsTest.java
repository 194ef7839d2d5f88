/*
 * Drives the commands over HTTP against the servlets that WebApp starts with sign-in off.
 * TFAServerStandIn answers from its sample data, and the tfactl named by WebApp.TFACTL runs
 * locally. Each test sends a /tfactl/ path and compares the reply with the sample data or with
 * what tfactl prints. The reply is either a JSON array of objects with a line field or HTML text.
 * Some tests also check the request lines that TFAServerStandIn printed into WebApp.standInLog.
 */
package oracle.tfa.rest.api;

import static oracle.tfa.rest.api.WebApp.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** The commands through the web app, with authRequired=false, the TFA server stand-in and the stand-in tfactl. */
class CommandsTest {

    static final ObjectMapper mapper = new ObjectMapper();

    @BeforeAll
    static void startWebApp() throws Exception {
        // startTFAServer must run first, because it redirects System.out into standInLog and
        // returns the port that the settings name. Properties reads the settings file once, when
        // it is first used, so start must come before any request.
        WebApp.start("authRequired=false\nport=" + WebApp.startTFAServer() + "\ntfactl=" + WebApp.TFACTL + "\n");
    }

    static List<String> lines(String path) throws Exception {
        List<String> lines = new ArrayList<String>();
        // Collects the line field of each array element, in order.
        for (JsonNode line : mapper.readTree(send(WebApp.client(), "/tfactl/" + path, null))) {
            lines.add(line.get("line").asText());
        }
        return lines;
    }

    @Test
    void printWordsReachTheirCommands() throws Exception {
        // The expected first line for each print word, taken from the sample data that
        // TFAServerStandIn serves.
        Map<String, String> firstLines = Map.of(
                "status", "Host node1 : TFA RUNNING, PID 4242, Port 5000, Version 23.4.0",
                "repository", "Repository /u01/tfa/repository : 120 MB used of 10240 MB, status OPEN",
                "actions", "Action diagcollect on node1 : COMPLETE",
                "collections", "Collection tfa_node1_20261215.zip : 12 MB",
                "directories", "Directory /u01/app/grid/diag/crs/node1/crs/trace : public, collection policy exclusions",
                "protocols", "Protocols available : TLSv1.2, TLSv1.3");
        for (Map.Entry<String, String> word : firstLines.entrySet()) {
            assertEquals(word.getValue(), lines("print/" + word.getKey()).get(0), word.getKey());
        }
        // hosts returns every matching data line, not only the first one.
        assertEquals(List.of("Host Name : node1", "Host Name : node2"), lines("print/hosts"));
        // The controller parses config into one TFAConfig per line, so the array length is the
        // number of config lines, here one.
        assertEquals(1, mapper.readTree(send(WebApp.client(), "/tfactl/print/config", null)).size());
    }

    @Test
    void printConfigGivesFieldsByName() throws Exception {
        JsonNode config = mapper.readTree(send(WebApp.client(), "/tfactl/print/config", null)).get(0);
        assertEquals("node1", config.get("hostname").asText());
        assertEquals(2, config.get("collectionTraceLevel").asInt());
        assertEquals("30d", config.get("manageLogsAutoPurgePolicyAge").asText());
        assertTrue(config.get("trimmingOn").asBoolean());
        assertEquals(5, config.get("tfaIpsPoolSize").asInt());
    }

    @Test
    void actionsRangeInHoursOrDaysTakesTwoColons() throws Exception {
        // A third word is passed on as the range. The logged request lines show 2h after an extra
        // empty field, and the plain 5 right after the command name.
        lines("print/actions/2h");
        lines("print/actions/5");
        // The trailing newline pins the end of the request line, so a request of 50 would not
        // match the check for 5.
        assertTrue(WebApp.standInLog.toString().contains(":printactions::2h\n"));
        assertTrue(WebApp.standInLog.toString().contains(":printactions:5\n"));
    }

    @Test
    void runToolIsExecutedOnTheServer() throws Exception {
        // run goes to the TFA server as tfactlruntool with the tool name, not to the local tfactl.
        assertEquals(List.of("Tool run : output of the tool"), lines("run/healthcheck"));
        assertTrue(WebApp.standInLog.toString().contains(":tfactlruntool:healthcheck\n"));
    }

    @Test
    void otherWordsRunLocalTfactlAsJsonOrHtml() throws Exception {
        // Words that are neither print with a known object nor run TOOL go to tfactl. The test
        // expects this tfactl to print each argument on a line of its own.
        assertEquals(List.of("diagcollect", "-since", "1h"), lines("diagcollect/-since/1h"));
        // format=html gives plain text with <BR> after each line instead of JSON.
        assertEquals("diagcollect<BR>\n-since<BR>\n1h<BR>\n",
                send(WebApp.client(), "/tfactl/diagcollect/-since/1h?format=html", null));
        // An unknown print object also falls through to tfactl, with print kept as the first word.
        assertEquals(List.of("print", "nothing"), lines("print/nothing"));
    }
}
