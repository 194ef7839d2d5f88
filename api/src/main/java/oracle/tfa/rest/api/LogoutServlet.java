/*
 * Signs the caller out on GET or POST. TFARestAuthentication ends the session first, then the
 * reply is a small JSON object with a message and a login link built from the request URL.
 */
package oracle.tfa.rest.api;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.tfa.rest.util.TFALogger;

/**
 * Ends the caller's session and answers with the link to sign in again.
 */
@WebServlet("/logout")
public class LogoutServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest request,
                         HttpServletResponse response) throws ServletException, IOException {
        // This call sits outside the try, so an exception from logout is not logged below; it goes
        // up to the container instead.
        new TFARestAuthentication(request).logout();
        try {
            response.setContentType("application/json");
            PrintWriter pw = response.getWriter();
            String loginURL = request.getRequestURL().toString().split("/logout")[0] + "/" + "login";

            pw.println("{");
            pw.println("  \"Message\" : \"Logged out of TFA REST Services\",");
            pw.println("  \"Link\" : \"" + loginURL + "\"");
            pw.println("}");

            pw.close();
        } catch (Exception e) {
            // A failed write is only logged, and the client may get a partial body.
            TFALogger.logger.error(e.getMessage(), e);
        }
    }

    @Override
    protected void doPost(HttpServletRequest request,
                          HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }
}
