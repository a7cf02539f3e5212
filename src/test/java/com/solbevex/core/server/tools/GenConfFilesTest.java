/*
 * Builds a small installation in a temporary folder, runs GenConfFiles.generateConfigFiles once
 * for server itg1 and reads back what it wrote under server/itg1/deploy. Each stub template prints
 * its own name, so every output shows which template produced it, and the portlet.xml check shows
 * a plain copy made beside the transforms.
 */
package com.solbevex.core.server.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The GenConfFiles tool, which writes a deployed server's configuration files from server.conf
 * and the XSL templates under conf/jboss.
 */
public class GenConfFilesTest {

    /**
     * Prefix of every key in server.conf; the templates select properties by the bare name such as
     * BASE_URL, so the expected outputs rely on the tool dropping this prefix.
     */
    private static final String P = "com.solbevex.core.server.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates the parent folders first, since the conf/jboss paths do not exist yet in the fresh
     * temporary folder.
     */
    private static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** One job: each template turns the server's settings (defaults included) into its file. */
    @Test
    public void templatesTurnTheServerSettingsIntoItsFiles() throws Exception {
        File home = tmp.getRoot();
        write(new File(home, "server.conf"),
              P + "SOLBEVEX_SERVER_NAME=itg1\n"
            + P + "RMI_URL=rmi://127.0.0.1:1099/ITGServer\n"
            + P + "JDBC_URL=jdbc:oracle:thin:@127.0.0.1:1521:ITG\n"
            + P + "DB_USERNAME=itg\n"
            + P + "DB_PASSWORD=itg\n"
            + P + "BASE_URL=http://127.0.0.1:8080/itg\n");
        String[] templates = { "solbevex-web", "struts-config-common", "redirect-web", "redirect-jboss-web",
                               "dashboard-ds", "itg-ds", "server" };
        for (int i = 0; i < templates.length; i++) {
            write(new File(home, "conf/jboss/" + templates[i] + ".xsl"),
                  "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:output omit-xml-declaration=\"yes\"/><xsl:template match=\"/conf\">"
                + templates[i] + "|<xsl:value-of select=\"property[@name='BASE_URL']\"/>"
                + "|<xsl:value-of select=\"property[@name='INSTALLATION_LOCALE']\"/>"
                + "</xsl:template></xsl:stylesheet>");
        }
        write(new File(home, "conf/portlet.xml"), "<portlet-app/>");
        // The deploy folders of itg1 are made here as the places the generated and copied files
        // are expected to land in.
        File deploy = new File(home, "server/itg1/deploy");
        new File(deploy, "itg.war/WEB-INF").mkdirs();
        new File(deploy, "redirect.war/WEB-INF").mkdirs();
        new File(deploy, "jbossweb-tomcat50.sar").mkdirs();

        GenConfFiles.generateConfigFiles(home.getPath(), "itg1");

        // the locale comes from the defaults: server.conf leaves it out
        assertEquals("solbevex-web|http://127.0.0.1:8080/itg|en_US", read(new File(deploy, "itg.war/WEB-INF/web.xml")));
        assertEquals("itg-ds|http://127.0.0.1:8080/itg|en_US", read(new File(deploy, "itg-ds.xml")));
        assertEquals("server|http://127.0.0.1:8080/itg|en_US", read(new File(deploy, "jbossweb-tomcat50.sar/server.xml")));
        assertEquals("<portlet-app/>", read(new File(deploy, "itg.war/WEB-INF/portlet.xml")));
    }
}
