// Stand-in for the host (Jira Server): loads the plug-in through the loader, seeds a small instance and
// serves it on http://localhost:2990/jira (Jetty, with Jersey for the plug-in's REST resources).
package standin.host;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

import javax.servlet.*;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds the instance and plug-in, then serves them with embedded Jetty. Every request passes a
 * sign-in filter, then the plug-in's filters; each REST path gets its own Jersey servlet, and
 * HostPages takes the rest.
 */
public class JiraHost {
    /** Jersey warns of each resource instance and of the absent JAXB; the stand-in keeps it quiet. */
    private static final Logger JERSEY_LOG = Logger.getLogger("org.glassfish.jersey");

    public static void main(String[] args) throws Exception {
        JERSEY_LOG.setLevel(Level.SEVERE);
        int port = Integer.parseInt(System.getProperty("jira.port", "2990"));
        // The in-memory H2 database lasts only as long as this process, so all seeded or saved
        // data is lost on exit, unlike Jira's persistent database.
        JiraInstance jira = new JiraInstance("http://localhost:" + port + "/jira", "jdbc:h2:mem:jira;DB_CLOSE_DELAY=-1");
        Plugin plugin = new Plugin(jira);
        jira.seed(plugin);

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        context.setContextPath("/jira");
        context.addFilter(new FilterHolder(signIn(jira)), "/*", EnumSet.of(DispatcherType.REQUEST));
        plugin.filters.forEach((filter, patterns) -> patterns.forEach(pattern ->
                context.addFilter(new FilterHolder(filter), pattern, EnumSet.of(DispatcherType.REQUEST))));
        plugin.restResources.forEach((path, resources) -> {
            ResourceConfig config = new ResourceConfig();
            config.registerInstances(new HashSet<>(resources));
            config.register(new SignedInRule(jira));
            context.addServlet(new ServletHolder(new ServletContainer(config)), "/rest" + path + "/*");
        });
        context.addServlet(new ServletHolder(new HostPages(jira, plugin)), "/*");

        Server server = new Server(new InetSocketAddress("localhost", port));
        server.setHandler(context);
        server.start();
        System.out.println("Jira stand-in with the plug-in is up on " + jira.applicationProperties.getString("jira.baseurl"));
        server.join();
    }

    /** The host's REST rule: a resource method without @AnonymousAllowed, on it or its class, needs a signed-in user. */
    private static class SignedInRule implements ContainerRequestFilter {
        @Context
        private ResourceInfo resource;
        private final JiraInstance jira;

        SignedInRule(JiraInstance jira) {
            this.jira = jira;
        }

        public void filter(ContainerRequestContext request) {
            boolean anonymous = resource.getResourceMethod().isAnnotationPresent(AnonymousAllowed.class)
                    || resource.getResourceClass().isAnnotationPresent(AnonymousAllowed.class);
            if (!anonymous && jira.authenticationContext.getLoggedInUser() == null)
                request.abortWith(Response.status(Response.Status.UNAUTHORIZED).build());
        }
    }

    /** A sign-in stand-in: HTTP Basic credentials whose password is the user name sign that user in. */
    private static Filter signIn(JiraInstance jira) {
        return (request, response, chain) -> {
            String header = ((HttpServletRequest) request).getHeader("Authorization");
            ApplicationUser user = null;
            if (header != null && header.startsWith("Basic ")) {
                String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
                ApplicationUser named = jira.userSearchService.getUserByName(credentials[0]);
                // Any known user signs in with a password equal to their name, whereas Jira checks
                // the stored password.
                if (named != null && credentials.length == 2 && credentials[1].equals(credentials[0])) user = named;
            }
            jira.authenticationContext.setLoggedInUser(user);
            try {
                chain.doFilter(request, response);
            } finally {
                jira.authenticationContext.setLoggedInUser(null);
            }
        };
    }
}
