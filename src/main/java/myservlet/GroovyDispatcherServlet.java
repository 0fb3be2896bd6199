/*
 * Routes GET and POST requests by servlet path: the single recognised path is forwarded inside the
 * container to a Groovy script resource, and any other path gets a 404 error.
 */
package myservlet;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class GroovyDispatcherServlet extends HttpServlet {

    private static final long serialVersionUID = -5544242337331333620L;

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {

        String path = req.getServletPath();
        if ("/trinitysso".equals(path)) {
            req.getRequestDispatcher("/groovy/trinitysso.groovy").forward(req, resp);
        } else {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {

        // POST reuses the GET routing, so both methods reach the same script or the same 404.
        doGet(req, resp);
    }




}
