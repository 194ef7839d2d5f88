/*
 * Keeps the settings in static fields that are set when the class first loads, so later changes to
 * the file or the system property have no effect. Only TFAAuthRequired can be reassigned, which
 * the tests do. Users are checked against their user. lines: the role is the text after the last
 * comma, and the password is everything before it.
 */
package oracle.tfa.rest.util;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

import oracle.tfa.rest.model.Host;

/**
 * The settings, read once from the file named by the system property tfa.rest.config, else from
 * tfa_rest.properties on the class path. Keys: authRequired, port (the TFA server's port on this
 * machine), tfactl (the tfactl command) and one line a user, user.NAME=PASSWORD,ROLE.
 */
public class Properties {

    /**
     * This field must stay first, because static fields initialize in order and the fields below
     * read settings.
     */
    private static final java.util.Properties settings = load();

    /**
     * Any value other than true, in any letter case, turns sign-in off; a missing key leaves it
     * on.
     */
    public static boolean TFAAuthRequired = Boolean.parseBoolean(settings.getProperty("authRequired", "true").trim());
    /**
     * A missing port gives 0. A value that is not a number throws and the class fails to load.
     */
    public static final int port = Integer.parseInt(settings.getProperty("port", "0").trim());
    public static final String tfactl = settings.getProperty("tfactl", "tfactl").trim();
    public static final String hostname = new Host().getHostName();

    private static java.util.Properties load() {
        java.util.Properties loaded = new java.util.Properties();
        String file = System.getProperty("tfa.rest.config");
        try (InputStream in = file != null ? new FileInputStream(file)
                : Properties.class.getClassLoader().getResourceAsStream("tfa_rest.properties")) {
            loaded.load(in);
        } catch (Exception e) {
            TFALogger.logger.error("Cannot read the settings " + (file != null ? file : "tfa_rest.properties") + " : " + e.getMessage(), e);
        }
        return loaded;
    }

    public static boolean isWindows() {
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }

    public static String getClientIPAddress(HttpServletRequest request) {
        return request.getRemoteAddr();
    }

    /** The user of a user.NAME line, or null for an unknown name. */
    public static TFAUser getTFAUser(String userName) {
        String entry = settings.getProperty("user." + userName);
        if (entry == null) {
            return null;
        }
        // user.admin=welcome1,admin gives the role admin. An entry without a comma becomes the
        // role in full, because -1 + 1 is 0.
        return new TFAUser(userName, entry.substring(entry.lastIndexOf(',') + 1).trim());
    }

    public static boolean validateTFARestUser(String userName, String password) {
        String entry = settings.getProperty("user." + userName);
        // Splitting at the last comma lets a password contain commas: a,b,admin gives the password
        // a,b. An entry without a comma never validates.
        return entry != null && entry.lastIndexOf(',') >= 0
                && entry.substring(0, entry.lastIndexOf(',')).equals(password);
    }
}
