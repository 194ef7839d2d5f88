/* Stand-in for the plug-in host's API: the privilege the host asks of a caller (the host example grants all). */
package oracle.dbtools.plugin.api.http.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresPrivilege {
    String value();
}
