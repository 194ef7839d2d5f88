/*
 * Opens a socket to Properties.port on the loopback address and logs the failure when the
 * connection fails. Callers must handle the null this returns in that case.
 */
package oracle.tfa.rest.util;

import java.net.InetAddress;
import java.net.Socket;

public class SocketManager {

    /** A socket to the TFA server on this machine, or null when it cannot be reached. */
    public static Socket getTFASocket() {
        try {
            return new Socket(InetAddress.getLoopbackAddress(), Properties.port);
        } catch (Exception e) {
            TFALogger.logger.error("Cannot connect to the TFA server on port " + Properties.port + " : " + e.getMessage(), e);
            return null;
        }
    }
}
