/* Stand-in for the plug-in host's API: the path a plug-in servlet is sent requests for. */
package oracle.dbtools.plugin.api.http.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Dispatches {
    PathTemplate value();
}
