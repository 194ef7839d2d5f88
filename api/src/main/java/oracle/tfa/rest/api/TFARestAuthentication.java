/*
 * Decides whether a request belongs to a known TFA user. validateTFAUser first accepts a live
 * session. Failing that, it clears the userName and password fields, fills them from a Basic
 * Authorization header and then, if needed, from form parameters. It checks them with Properties
 * and, on success, replaces any earlier session with a new one. That session carries the user name
 * and role and has a 900-second timeout. The two fields are state shared by the reading helpers,
 * so the order of calls in validateTFAUser matters.
 */
package oracle.tfa.rest.api;

import java.util.Base64;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.tfa.rest.model.UserSession;
import oracle.tfa.rest.util.Properties;
import oracle.tfa.rest.util.TFALogger;
import oracle.tfa.rest.util.TFAUser;

class TFARestAuthentication {

    private String userName;
    private String password;

    private HttpServletRequest request;

    TFARestAuthentication(HttpServletRequest request) {
        this.request = request;
    }

    /**
     * Returns true only when a session already exists, its TFA_USER names a user that Properties
     * still knows, and the last access was no more than 900 seconds ago. For example, 1000 idle
     * seconds gives false.
     */
    private boolean isUserInSession() {
        boolean status = false;
        HttpSession session = request.getSession(false);
        if (session != null) {
            try {
                if (session.getAttribute("TFA_USER") != null) {
                    // A non-String attribute throws ClassCastException, which is logged; userName
                    // then stays unset.
                    userName = (String) session.getAttribute("TFA_USER");
                }
            } catch (Exception e) {
                TFALogger.logger.error(e.getMessage(), e);
            }
            if (userName != null && userName.length() > 0) {
                if (Properties.getTFAUser(userName) != null) {
                    status = true;
                }
            }
            if (status) {
                // TimeUnit truncates the milliseconds to whole seconds, so 900999 ms counts as 900
                // and still passes.
                long inactiveTime = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - session.getLastAccessedTime());
                // Sessions idle for more than 15 minutes are treated as expired
                if (inactiveTime > 900L) {
                    TFALogger.logger.warn("TFA Session is TIMED OUT : " + inactiveTime + " seconds");
                    status = false;
                }
            }
        }
        TFALogger.logger.info("Status in isUserInSession : " + status);
        return status;
    }

    private void getServletHeaderData() {
        String authHeader = request.getHeader("Authorization");
        TFALogger.logger.info("Authentication Data in Servlet Header : " + (authHeader != null ? "present" : "absent"));
        if (authHeader != null && authHeader.length() > 0 && authHeader.startsWith("Basic ")) {
            try {
                authHeader = authHeader.replaceFirst("Basic ", "");
                // Malformed Base64 throws IllegalArgumentException, which is caught below, so both
                // fields stay null.
                byte[] decodedBytes = Base64.getDecoder().decode(authHeader);
                authHeader = new String(decodedBytes, "UTF-8");
                // The split is at the first colon only, so "user:pa:ss" gives user "user" and
                // password "pa:ss".
                int position = authHeader.indexOf(":");
                if (position != -1) {
                    String username = authHeader.substring(0, position);
                    String password = authHeader.substring(position + 1);
                    TFALogger.logger.info("Login User ID in Servlet Header : " + username);
                    // An empty part leaves its field unchanged, which is null after the reset in
                    // validateTFAUser.
                    if (username != null && username.length() > 0) {
                        this.userName = username.trim();
                    }
                    if (password != null && password.length() > 0) {
                        this.password = password.trim();
                    }
                }
            } catch (Exception e) {
                TFALogger.logger.error(e.getMessage(), e);
            }
        }
    }

    private void getServletFormData() {
        String userNameProvided = request.getParameter("user");
        TFALogger.logger.info("Login userNameID in Servlet Farm : " + userNameProvided);
        // A non-empty form user replaces any user taken from the header; otherwise the header user
        // is kept.
        if (userNameProvided != null && userNameProvided.length() > 0) {
            this.userName = userNameProvided.trim();
        }
        // The password parameter is read only when some user name is known.
        if (this.userName == null) {
            return;
        }
        String passwordProvided = request.getParameter("password");
        if (passwordProvided != null && passwordProvided.length() > 0) {
            this.password = passwordProvided.trim();
        }
    }

    /**
     * Method will validate username and password and return True/False
     *
     * @return true if the user is already in a valid session or the credentials are valid
     */
    boolean validateTFAUser() {
        boolean status = isUserInSession();
        if (status) return status;
        // The reset is needed because isUserInSession may have set userName from a session whose
        // user is gone or whose session timed out.
        this.userName = null;
        this.password = null;
        getServletHeaderData();
        // The form is read only when the header lacked a part, so a header user can be paired with
        // a form password.
        if ((this.userName == null || this.password == null)) {
            getServletFormData();
        }
        if (this.userName == null || this.password == null) return false;
        if (Properties.validateTFARestUser(this.userName, this.password)) {
            TFAUser user = Properties.getTFAUser(this.userName);

            TFALogger.logger.info(user);

            if (user != null) {
                //Create Session with 15 min TIMEOUT
                HttpSession previousSession = request.getSession(false);
                // The earlier session is invalidated so that getSession(true) below issues a new
                // session ID.
                if (previousSession != null) {
                    previousSession.invalidate();
                }
                HttpSession session = request.getSession(true);
                session.setAttribute("TFA_USER", user.getUserName());
                session.setAttribute("USER_ROLE", user.getRole());
                // 15 * 60 = 900 seconds, the same limit that isUserInSession enforces.
                session.setMaxInactiveInterval(15 * 60);

                status = true;
            }
        }

        TFALogger.logger.info("Login Status : " + status);
        if (status) {
            // The UserSession object is built only to be logged here.
            UserSession tfaSession = new UserSession(request);
            TFALogger.logger.info(tfaSession);
        }

        return status;
    }

    void logout() {
        // getSession() creates a session if none exists, so invalidate always has a session to
        // end.
        HttpSession session = request.getSession();
        session.removeAttribute("TFA_USER");
        session.removeAttribute("USER_ROLE");
        session.invalidate();
    }
}
