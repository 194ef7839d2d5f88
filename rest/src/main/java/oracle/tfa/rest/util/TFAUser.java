/*
 * Holds a user's name and role. The package-private constructor limits creation to this package,
 * for example Properties.getTFAUser.
 */
package oracle.tfa.rest.util;

public class TFAUser {

    private final String userName;
    private final String role;

    TFAUser(String userName, String role) {
        this.userName = userName;
        this.role = role;
    }

    public String getUserName() {
        return userName;
    }

    public String getRole() {
        return role;
    }

    @Override
    public String toString() {
        return "TFAUser " + userName + " (" + role + ")";
    }
}
