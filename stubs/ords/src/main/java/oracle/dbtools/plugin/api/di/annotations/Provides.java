/* Stand-in for the plug-in host's API: marks a class that the host creates and hands out. */
package oracle.dbtools.plugin.api.di.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Provides {
}
