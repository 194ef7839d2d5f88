/*
 * Answers a tfactl request in one of three forms. Known print objects and run TOOL give a
 * pretty-printed JSON array: TFAConfig objects for config, and single-field line objects for the
 * rest. Anything else is handed to TFAPrintManager as a tfactl command line, which writes JSON or,
 * on request, HTML.
 */
package oracle.tfa.rest.controller;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

import oracle.tfa.rest.managers.TFAPrintManager;
import oracle.tfa.rest.model.TFAConfig;
import oracle.tfa.rest.util.Properties;

/**
 * Turns a request into a command: the words after tfactl/ in the request URI, split on /, as on
 * tfactl's own command line. print OBJECT and run TOOL go to the TFA server through
 * TFAPrintManager; any other words run the local tfactl command.
 */
public class TFARequestController {

    private static final ObjectMapper mapper = new ObjectMapper();

    public static void processCommand(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The URI is split at its first tfactl/ only, so /tfactl/print/actions/2h gives the words
        // print, actions and 2h, with object actions. A URI without tfactl/ gives one empty word,
        // and tfactl then runs with no arguments.
        String[] uri = request.getRequestURI().split("tfactl/", 2);
        String[] words = (uri.length > 1 ? uri[1] : "").split("/");
        String object = words.length > 1 ? words[1] : "";
        TFAPrintManager manager = new TFAPrintManager();
        // result stays null for an unknown print object or a bare run, and the request then goes
        // on to tfactl below.
        List<String> result = null;
        if (words[0].equals("print")) {
            switch (object) {
                case "status": result = manager.printStatus(); break;
                case "config":
                    List<TFAConfig> configs = new ArrayList<TFAConfig>();
                    for (String line : manager.printConfig()) {
                        configs.add(new TFAConfig(line));
                    }
                    // config is written here as objects built one per line, so it skips the line
                    // wrapping below.
                    writeJSON(response, configs);
                    return;
                case "repository": result = manager.printRepository(); break;
                case "hosts": result = manager.printHost(); break;
                // A third word is passed on as the range, for example 2h or 5. Any fourth or later
                // word is ignored.
                case "actions": result = words.length > 2 ? manager.printActions(words[2]) : manager.printActions(); break;
                case "collections": result = manager.printCollections(); break;
                case "directories": result = manager.printDirectories(); break;
                case "protocols": result = manager.printProtocols(); break;
                default: break;
            }
        } else if (words[0].equals("run") && words.length > 1) {
            result = manager.executeCommand(object);
        }
        if (result != null) {
            List<Object> lines = new ArrayList<Object>();
            for (String line : result) {
                lines.add(Collections.singletonMap("line", line));
            }
            writeJSON(response, lines);
            return;
        }
        // The words are joined with single spaces after the tfactl setting, so print/nothing runs
        // as that setting followed by print nothing.
        String command = Properties.tfactl + " " + String.join(" ", words);
        // Only format=html selects the HTML writer; any other value, or none, gives JSON.
        if ("html".equals(request.getParameter("format"))) {
            manager.runCommand(command, response);
        } else {
            manager.runCommandJSON(command, response);
        }
    }

    private static void writeJSON(HttpServletResponse response, List<?> value) throws IOException {
        response.setContentType("application/json");
        // Uses Jackson's default pretty printer, which gives the layout that TFAServletTest's
        // HOSTS text expects.
        mapper.writerWithDefaultPrettyPrinter().writeValue(response.getWriter(), value);
    }
}
