/* Stand-in for the plug-in host's API: the host's path templates, handed to a plug-in's constructor. */
package oracle.dbtools.plugin.api.routes;

public interface PathTemplates {
}
