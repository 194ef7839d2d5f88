/*
 * Stand-in for the plug-in host: a short example that does the host's part and no more. It creates
 * a plug-in servlet through its @Inject constructor, handing in a PathTemplates, and serves the
 * path and methods of its @Dispatches over HTTP on 127.0.0.1; other methods are refused.
 * Usage: PluginHost SERVLET_CLASS PORT
 */
package oracle.tfa.rest.stubs;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import javax.inject.Inject;
import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import oracle.dbtools.plugin.api.http.annotations.Dispatches;
import oracle.dbtools.plugin.api.http.annotations.PathTemplate;
import oracle.dbtools.plugin.api.routes.PathTemplates;

public class PluginHost {

    public static void main(String[] args) throws Exception {
        serve(args[0], Integer.parseInt(args[1])).join();
    }

    /** Starts the host on the port (0 takes a free one) and returns the running server. */
    public static Server serve(String servletClass, int port) throws Exception {
        Class<?> type = Class.forName(servletClass);
        HttpServlet servlet = null;
        for (Constructor<?> constructor : type.getConstructors()) {
            if (constructor.isAnnotationPresent(Inject.class)) {
                servlet = (HttpServlet) constructor.newInstance(new PathTemplates() { });
            }
        }
        PathTemplate template = type.getAnnotation(Dispatches.class).value();
        List<String> methods = Arrays.asList(template.methods());
        String path = "/" + template.value();

        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(servlet), path);
        // Only the HTTP method is checked here, and @RequiresPrivilege is never read, so every
        // caller gets through. The real plug-in host requires the caller to hold that privilege.
        context.addFilter(new FilterHolder((request, response, chain) -> {
            if (methods.contains(((HttpServletRequest) request).getMethod())) {
                chain.doFilter(request, response);
            } else {
                ((HttpServletResponse) response).sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            }
        }), path, EnumSet.of(DispatcherType.REQUEST));

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        server.setHandler(context);
        server.start();
        return server;
    }
}
