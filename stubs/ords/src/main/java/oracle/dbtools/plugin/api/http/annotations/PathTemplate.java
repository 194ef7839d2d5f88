/* Stand-in for the plug-in host's API: a path pattern and the HTTP methods accepted on it. */
package oracle.dbtools.plugin.api.http.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PathTemplate {
    String value();

    String[] methods();
}
