/*
 * Records, once in the constructor, a request's session ID, its TFA_USER and USER_ROLE attributes
 * and the client address, for use in toString.
 */
package oracle.tfa.rest.model;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.tfa.rest.util.Properties;

public class UserSession {

    private final String sessionID;
    private final Object userName;
    private final Object userRole;
    private final String clientIPAddress;

    public UserSession(HttpServletRequest request) {
        // getSession() creates a session when none exists, so there is always an ID, though both
        // attributes may then be null.
        HttpSession session = request.getSession();
        this.sessionID = session.getId();
        this.userName = session.getAttribute("TFA_USER");
        this.userRole = session.getAttribute("USER_ROLE");
        this.clientIPAddress = Properties.getClientIPAddress(request);
    }

    @Override
    public String toString() {
        return "UserSession " + sessionID + " : user " + userName + ", role " + userRole + ", client " + clientIPAddress;
    }
}
