/*
 * At servlet initialisation, reads the bundled workbench.jnlp template and replaces its fixed
 * placeholder text. The replacements are server URLs, the locale's language code, resource-bundle
 * images and titles, and a list of jar elements. The result is written to html/workbench.jnlp
 * under the web application's real path. IO and application errors are logged and do not stop
 * initialisation. The jar elements come from ArchiveController, which loads archive records
 * through a new database session.
 */
package com.solbevex.core.web.servlet;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.ArchiveInfo;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WorkbenchHtmlController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

/**
 * This servlet generates html/workbench.jnlp in the web application from the
 * bundled workbench.jnlp template when it is initialised.
 **/

public class JnlpServlet extends HttpServlet {
    private static Logger log = Logger.getLogger(JnlpServlet.class);
    
    public static final String UTF8 = "UTF-8";
    
    @Override
    public void init(ServletConfig servletConfig) throws ServletException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = JnlpServlet.class.getResourceAsStream("workbench.jnlp");
            // The template is read in 1400-byte chunks, and each decoded chunk is appended to
            // jnlp, which stays null until the first chunk arrives.
            byte[] buf = new byte[1400];
            int len;
            String jnlp = null;
            while ((len = is.read(buf)) != -1) {
                String bstr = new String(buf, 0, len, UTF8);
                jnlp = jnlp == null ? bstr : jnlp + bstr;
            }

            // replaceAll treats its first argument as a regular expression, so "." in the image
            // names below matches any character, and "$" or "\" in a replacement value has special
            // meaning.
            jnlp = jnlp.replaceAll("localhost:1099", ServerConfigAgent.getServerURL());
            jnlp = jnlp.replaceAll("http://localhost:8080/itg", ServerConfigAgent.getBaseURL());

            jnlp = jnlp.replaceAll("<argument>en</argument>", "<argument>" + LocaleUtil.getLanguageCode() + "</argument>");

            jnlp = jnlp.replaceAll("MercurySplash-70.gif", ResourceUtil.getValue("KNTA_Resources", "JWS_SPLASH_SCREEN.IMG"));
            jnlp = jnlp.replaceAll("Mercury-icon-big.gif", ResourceUtil.getValue("KNTA_Resources", "JWS_ICON_BIG.IMG"));
            jnlp = jnlp.replaceAll("Mercury-icon-small.gif", ResourceUtil.getValue("KNTA_Resources", "JWS_ICON_SMALL.IMG"));
            jnlp = jnlp.replaceAll("__TITLE__", ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_WORKBENCH_TITLE.TXT"));
            jnlp = jnlp.replaceAll("__MERCURY__", ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX.TXT"));
            jnlp = jnlp.replaceAll("__DESCRIPTION__", ResourceUtil.getValue("KNTA_Resources", "JWS_DESCRIPTION.TXT"));
            jnlp = jnlp.replaceAll("__JARS__", new ArchiveController().getJarsXml());

            // The generated file is written to the container's filesystem location for this
            // resource and is overwritten on every init.
            String path = servletConfig.getServletContext().getRealPath("/html/workbench.jnlp");
            os = new FileOutputStream(path);
            os.write(jnlp.getBytes(UTF8));
            os.flush();
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        } catch (AppException e) {
            log.error(e.getMessage(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * Extends WorkbenchHtmlController to reach its cachedArchiveInfo field and its
     * loadArchiveInfo(DBSession) method.
     */
    private static class ArchiveController extends WorkbenchHtmlController {
        String getJarsXml() throws AppException {
            final String prefix = "<jar href=\"html/client/";
            final String postfix = ".jar\" download=\"lazy\"/>\n";

            StringBuffer jarList = new StringBuffer();

            // This must run before the loop, because it fills cachedArchiveInfo, which the loop
            // reads.
            this.loadArchiveInfo();

            for (Iterator it = cachedArchiveInfo.iterator(); it.hasNext();) {
                ArchiveInfo archive = (ArchiveInfo) it.next();
                if ("jar".equals(archive.getType())) {
                    String name = archive.getBaseFilename();
                    // Only "jar" archives with a non-null base name outside the knta_client and
                    // jacob_bundle prefixes are listed; base name "foo" gives <jar
                    // href="html/client/foo.jar" download="lazy"/>.
                    if (name != null && !name.startsWith("knta_client") && !name.startsWith("jacob_bundle")) {
                        jarList.append(prefix).append(name).append(postfix);
                    }
                }
            }

            return jarList.toString();
        }

        void loadArchiveInfo() throws AppException {
            ISIntegrityServerImpl serverImpl = Server.getServerImpl();
            DBSession dbs = null;
            try {
                dbs = serverImpl.getNewDBSession();
                this.cachedArchiveInfo = loadArchiveInfo(dbs);
            } finally {
                // Runs even when loading fails; if getNewDBSession throws, dbs is still null when
                // passed here.
                serverImpl.releaseDBSession(dbs);
            }
        }
    }
}
