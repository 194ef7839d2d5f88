/*
 * Handles the /login endpoint for both GET and POST. Each request is checked with
 * TFARestAuthentication, which accepts an existing session or credentials from a Basic
 * Authorization header or from form fields. On success the servlet writes a JSON summary of the
 * session. Otherwise it writes an HTML sign-in form that posts back to itself, and adds a failure
 * notice when credentials were submitted. Write errors are logged and not rethrown.
 */
package oracle.tfa.rest.api;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.tfa.rest.util.Properties;
import oracle.tfa.rest.util.TFALogger;

@WebServlet("/login")
public class LoginServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    public LoginServlet() {
        super();
    }

    @Override
    protected void doGet(HttpServletRequest request,
                         HttpServletResponse response) throws ServletException, IOException {
        // A successful validateTFAUser call can replace the old session with a new one as a side
        // effect, so printSessionDetails then reads the new session's attributes.
        TFARestAuthentication rauth = new TFARestAuthentication(request);
        if (rauth.validateTFAUser()) {
            printSessionDetails(request, response);
        } else {
            printLoginForm(request, response);
        }
    }

    @Override
    protected void doPost(HttpServletRequest request,
                          HttpServletResponse response) throws ServletException, IOException {
        // The sign-in form posts here, so form submissions take the same path as GET requests.
        doGet(request, response);
    }

    private void printSessionDetails(HttpServletRequest request,
                                     HttpServletResponse response) {
        try {
            response.setContentType("application/json");
            PrintWriter pw = response.getWriter();
            HttpSession session = request.getSession();

            pw.println("{");
            pw.println("  \"sessionID\" : \"" + session.getId() + "\",");
            // The creation time is printed through Date.toString, not as epoch milliseconds.
            pw.println("  \"creationTime\" : \"" + new Date(session.getCreationTime()) + "\",");
            // These attributes are set by validateTFAUser; if one is missing, string concatenation
            // prints the literal null inside the quotes.
            pw.println("  \"userName\" : \"" + session.getAttribute("TFA_USER") + "\",");
            pw.println("  \"userRole\" : \"" + session.getAttribute("USER_ROLE") + "\",");
            // The value is in seconds; it is 900 when the session was created by validateTFAUser.
            pw.println("  \"SessionTimeout\" : \"" + session.getMaxInactiveInterval() + "\",");
            pw.println("  \"clientIPAddress\" : \"" + Properties.getClientIPAddress(request) + "\"");
            pw.println("}");

            pw.close();
        } catch (Exception e) {
            TFALogger.logger.error(e.getMessage(), e);
        }
    }

    private void printLoginForm(HttpServletRequest request,
                                HttpServletResponse response) {
        try {
            response.setContentType("text/html");
            PrintWriter pw = response.getWriter();
            String user = request.getParameter("user");
            String password = request.getParameter("password");
            // The notice appears only when both parameters are present, as on a submitted form.
            // Even empty values count as present, while a first visit with no parameters shows
            // only the form.
            if (user != null && password != null) {
                pw.println("<center><b><br><br>Failed to Login ! Invalid User Name or Password<br><br>");
                pw.println("Please use valid credentials to use TFA REST Services");
                pw.println("<br><br></b></center>");
            }
            // getRequestURL leaves out the query string, so the form posts back to this servlet's
            // plain URL.
            pw.println("<form action=\"" + request.getRequestURL() + "\" method=\"post\">");
            pw.println("<br><hr><br><center><table border=0>");
            pw.println("<tr><td>Name</td><td><input type=\"text\" name=\"user\"/></td></tr>");
            pw.println("<tr><td>Password</td><td><input type=\"password\" name=\"password\"/></td></tr>");
            pw.println("<tr><td colspan=2 align=\"center\"><br><input type=\"submit\" value=\"Sign In\"/></td></tr>");
            pw.println("</table></center><br><hr></form>");
            pw.close();
        } catch (Exception e) {
            TFALogger.logger.error(e.getMessage(), e);
        }
    }
}
