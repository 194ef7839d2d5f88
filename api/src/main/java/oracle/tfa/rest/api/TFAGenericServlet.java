/*
 * Decides per request whether to run the tfactl command or answer with a JSON login prompt. When
 * Properties.TFAAuthRequired is set, TFARestAuthentication checks the session, Basic header or
 * form fields before TFARequestController.processCommand runs. A failed check writes a message and
 * a login link instead.
 */
package oracle.tfa.rest.api;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.tfa.rest.controller.TFARequestController;
import oracle.tfa.rest.util.Properties;
import oracle.tfa.rest.util.TFALogger;

/**
 * This servlet handles every path under /tfactl. When authRequired is set, a command reaches
 * TFARequestController only after validateTFAUser succeeds.
 */
@WebServlet("/tfactl/*")
public class TFAGenericServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    public TFAGenericServlet() {
        super();
    }

    @Override
    protected void doGet(HttpServletRequest request,
                            HttpServletResponse response) throws ServletException, IOException {
        // When authentication is off, validate starts true, so the command runs without any
        // session lookup. When it is on, validate becomes true only after a successful check.
        boolean validate = !Properties.TFAAuthRequired;
        if (Properties.TFAAuthRequired) {
            TFARestAuthentication rauth = new TFARestAuthentication(request);
            if (rauth.validateTFAUser()) {
                validate = true;
            } else {
                printLoginError(request, response);
                return;
            }
        }
        if (validate) {
            TFARequestController.processCommand(request, response);
        }
    }

    @Override
    protected void doPost(HttpServletRequest request,
                          HttpServletResponse response) throws ServletException, IOException {
        // POST is handled exactly like GET.
        doGet(request, response);
    }

    private void printLoginError(HttpServletRequest request,
                                 HttpServletResponse response) {
        try {
            response.setContentType("application/json");
            PrintWriter pw = response.getWriter();
            // Keeps the text before the first "/tfactl" and appends "/login". For example,
            // ".../app/tfactl/run" gives ".../app/login", the LoginServlet mapping.
            String loginURL = request.getRequestURL().toString().split("/tfactl")[0] + "/" + "login";

            pw.println("{");
            pw.println("  \"Message\" : \"Please Login to use TFA REST Services\",");
            pw.println("  \"Link\" : \"" + loginURL + "\"");
            pw.println("}");
            pw.println();

            pw.close();
        } catch (Exception e) {
            TFALogger.logger.error(e.getMessage(), e);
        }
    }
}
