/*
 * One Log4j logger, named oracle.tfa.rest, shared by all the code.
 */
package oracle.tfa.rest.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TFALogger {
    public static final Logger logger = LogManager.getLogger("oracle.tfa.rest");
}
