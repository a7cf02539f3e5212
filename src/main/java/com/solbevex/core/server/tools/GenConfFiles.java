/*
 * Generates each server's deployment descriptors from its entry in the server configuration. main
 * takes an optional -solbevexHome root, then server names, or lists the directories under server/
 * when none are given. For each server, the configuration is read through ServerConfigAgent and
 * reduced to prefix-free names. It becomes a DOM of <conf> holding <property
 * name="...">value</property> elements, which is run through a fixed set of XSL templates into
 * files under server/<name>/deploy, and portlet.xml is copied as is. Failures are printed to
 * standard error or skipped, and processing goes on with the next file or server.
 */
package com.solbevex.core.server.tools;

import com.solbevex.core.server.InvalidParameterException;
import com.solbevex.core.server.ServerConfigAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GenConfFiles
{
    public static void main(String args[])
    {
        // Blah!  Turn off System.out!
        System.setOut(new PrintStream(new ByteArrayOutputStream()));

        //read in the name of the ITG root dir passed on the cmd line
        int argIndex = 0;
        // The root is the current directory unless "-solbevexHome" is the first argument,
        // case-insensitive, and has a value. With "-solbevexHome /opt/x web1", the root is /opt/x
        // and the only server is web1. Because System.out is discarded above, all progress goes to
        // System.err.
        String solbevexHome = ".";
        if ((args.length >= 2) && ("-solbevexHome".equalsIgnoreCase(args[0])))
        {
            solbevexHome = args[1];
            argIndex = 2;
        }

        // find the name(s) of server(s) passed in or look up names in server/*
        String servers[] = new String[args.length - argIndex];
        // The arguments left after the optional root pair are copied as server names.
        for (int i = argIndex; i < args.length; i++)
        {
            servers[i - argIndex] = args[i];
        }
        if (servers.length == 0)
        {
            System.err.println("Generating configuration files for all deployed ITG servers");
            // Every subdirectory of server/ is taken as a server name.
            servers = discoverServersFromDirectories(solbevexHome);
        }

        // for each server
        for (int i = 0; i < servers.length; i++)
        {
            System.err.println("Generating configuration files for " + servers[i]);
            // call generateConfigFiles with the root dir name and the server name
            generateConfigFiles(solbevexHome, servers[i]);

        }
    }

    /**
     * Builds one server's property document, then writes each descriptor by applying its template
     * from conf/jboss to that same document. A server with no matching configuration produces no
     * files.
     */
    public static void generateConfigFiles(String solbevexHome, String serverDirectory)
    {
        // create a DOM object representing all of our properties of interest read in from conf/server.conf
        Document serverConfigDoc = createServerConfigDocument(solbevexHome, serverDirectory);
        // null means no configuration matched this directory name, or reading or parsing the
        // configuration failed.
        if (serverConfigDoc != null)
        {
            // you must pass in the configDoc, the xsl template file, and the location of the generated config
            // file
            generateConfigFile(serverConfigDoc, solbevexHome + "/conf/jboss/solbevex-web.xsl", solbevexHome + "/server/"
                + serverDirectory + "/deploy/itg.war/WEB-INF/web.xml");

            generateConfigFile(serverConfigDoc, solbevexHome + "/conf/jboss/struts-config-common.xsl", solbevexHome
                + "/server/" + serverDirectory + "/deploy/itg.war/WEB-INF/struts-config-common.xml");

            generateConfigFile(serverConfigDoc, solbevexHome + "/conf/jboss/redirect-web.xsl", solbevexHome
                + "/server/" + serverDirectory + "/deploy/redirect.war/WEB-INF/web.xml");
            generateConfigFile(serverConfigDoc, solbevexHome + "/conf/jboss/redirect-jboss-web.xsl", solbevexHome
                + "/server/" + serverDirectory + "/deploy/redirect.war/WEB-INF/jboss-web.xml");

            // Each template is applied separately, so a failure on one file only prints an error,
            // and the remaining files are still written.
            generateConfigFile(serverConfigDoc, solbevexHome + "/conf/jboss/dashboard-ds.xsl", solbevexHome
                + "/server/" + serverDirectory + "/deploy/dashboard-ds.xml");
            generateConfigFile(serverConfigDoc, solbevexHome + "/conf/jboss/itg-ds.xsl", solbevexHome + "/server/"
                + serverDirectory + "/deploy/itg-ds.xml");
            generateConfigFile(serverConfigDoc, solbevexHome + "/conf/jboss/server.xsl", solbevexHome
                + "/server/" + serverDirectory + "/deploy/jbossweb-tomcat50.sar/server.xml");
            // portlet.xml is copied byte for byte, not transformed.
            copyFile(solbevexHome + "/conf/portlet.xml", solbevexHome + "/server/"
                + serverDirectory + "/deploy/itg.war/WEB-INF/portlet.xml");

        }
        else
        {
            System.err
                .println("ERROR: Server " + serverDirectory + " is not configured in the server.conf file.  It will be skipped.");
        }

    }

    /**
     * DirectoryFilter keeps only subdirectories. File.list returns null when server/ is not a
     * directory.
     */
    protected static String[] discoverServersFromDirectories(String solbevexHome)
    {
        File serverDirectory = new File(solbevexHome + "/server");
        return serverDirectory.list(new DirectoryFilter());
    }

    // the name references the path to the generated file which is confusing..
    protected static void generateConfigFile(Document serverConfigDoc, String templateFile, String outputFile)
    {
        // A new Transformer is compiled from the template on each call. The Xalan indent-amount
        // property sets two-space indentation when the template asks for indented output.
        try
        {
            // read the xsl file in
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer(new StreamSource(templateFile));
            transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "2");
            // The output is written with FileWriter, which uses the platform default encoding.
            transformer.transform(new DOMSource(serverConfigDoc), new StreamResult(new FileWriter(outputFile)));
        }
        // FNFE we can ignore as that is the case of deploying templates which aren't needed resulting in a missing
        // template file
        catch (FileNotFoundException fnfe)
        {
        }
        catch (IOException ioe)
        {
            // A FileNotFoundException is caught above and dropped without any message, while other
            // I/O and transform errors print a stack trace. In every case the method returns
            // normally.
            ioe.printStackTrace();
        }
        catch (TransformerConfigurationException tce)
        {
            tce.printStackTrace();
        }
        catch (TransformerException te)
        {
            te.printStackTrace();
        }

    }

    /**
     * Each configuration property becomes one child of the root <conf> element, in the key order
     * of the Properties hash table, which is unspecified. The method returns null when the server
     * has no properties or no parser can be created.
     */
    protected static Document createServerConfigDocument(String solbevexHome, String serverDirectory)
    {
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();

            Element root = doc.createElement("conf");

            Properties properties = getServerProperties(solbevexHome, serverDirectory);
            if (properties == null)
            {
                return null;
            }
            Iterator propertyIterator = properties.keySet().iterator();
            while (propertyIterator.hasNext())
            {
                String propertyName = (String) propertyIterator.next();
                String propertyValue = properties.getProperty(propertyName);
                root.appendChild(createPropertyElement(doc, propertyName, propertyValue));
            }
            // The root is attached only after all of its children are added, so a document whose
            // properties were not found is never built.
            doc.appendChild(root);
            return doc;
        }
        catch (ParserConfigurationException pce)
        {
            pce.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one element such as <property name="PORT">8080</property>, with the value as a text
     * node that the DOM escapes when it is serialized.
     */
    protected static Element createPropertyElement(Document doc, String name, String value)
    {
        Element element = doc.createElement("property");
        element.setAttribute("name", name);
        element.appendChild(doc.createTextNode(value));
        return element;
    }

    /**
     * Reads every configuration from server.conf under the root and passes each through
     * ServerConfigAgent.configure before stripping prefixes. A missing file returns null without a
     * message, and other errors print a stack trace and return null.
     */
    protected static Properties getServerProperties(String solbevexHome, String serverDirectory)
    {
        try
        {
            List serverConfigurations = ServerConfigAgent.readServerConf(solbevexHome);
            // With a single configuration it is used whatever its SOLBEVEX_SERVER_NAME, so any
            // server directory name matches.
            if (serverConfigurations.size() == 1)
            {
                Properties props = ServerConfigAgent.configure((Properties) serverConfigurations.get(0), false);
                props = stripPrefixesFromProperties(props);
                return props;
            }
            // The first configuration whose stripped SOLBEVEX_SERVER_NAME equals the directory
            // name wins. If there is no match, the method falls through to return null.
            for (int i = 0; i < serverConfigurations.size(); i++)
            {
                Properties props = ServerConfigAgent.configure((Properties) serverConfigurations.get(i), false);
                props = stripPrefixesFromProperties(props);
                // The name is compared after prefixes are stripped, so a key like
                // "x.SOLBEVEX_SERVER_NAME" also matches.
                if (serverDirectory.equals(props.getProperty("SOLBEVEX_SERVER_NAME")))
                {
                    return props;
                }
            }
        }
        catch (FileNotFoundException fnfe)
        {}
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        catch (InvalidParameterException ipe)
        {
            ipe.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps only the text after the last '.', so "a.b.PORT" becomes "PORT", while "PORT" stays
     * unchanged. When two keys reduce to the same name, the one iterated later, in unspecified
     * hash order, overwrites the other.
     */
    protected static Properties stripPrefixesFromProperties(Properties properties)
    {
        Properties newProperties = new Properties();

        Iterator propertyIterator = properties.keySet().iterator();
        while (propertyIterator.hasNext())
        {
            String propertyName = (String) propertyIterator.next();
            String propertyValue = properties.getProperty(propertyName);
            int propertyNameIndex = propertyName.lastIndexOf(".");
            if (propertyNameIndex != -1)
            {
                propertyName = propertyName.substring(propertyNameIndex + 1);
            }
            newProperties.put(propertyName, propertyValue);
        }
        return newProperties;
    }

    /**
     * Serializes the document unchanged with an identity transform. FileNotFoundException is
     * dropped silently, and other errors print a stack trace.
     */
    protected static void writeXMLFile(Document doc, String filename)
    {
        try {
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new FileWriter(filename));
            Transformer transformer =
                    TransformerFactory.newInstance().newTransformer();
            transformer.transform(source, result);
        } catch (FileNotFoundException fnfe) {
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        catch (TransformerConfigurationException tce)
        {
            tce.printStackTrace();
        }
        catch (TransformerException te)
        {
            te.printStackTrace();
        }
    }

    /**
     * Accepts a name only when dir + "/" + name is an existing directory.
     */
    static class DirectoryFilter implements FilenameFilter
    {
        public DirectoryFilter()
        {
        }

        public boolean accept(File dir, String name)
        {
            File f = new File(dir + "/" + name);
            return f.isDirectory();
        }
    }

    /**
     * Copies in 1024-byte chunks until read reports end of stream. Any IOException, including a
     * missing source or destination directory, prints a stack trace and ends the copy.
     */
    protected static void copyFile(String src, String dst)
    {
        try
        {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, and never 0 for a non-empty buffer, so the loop
            // ends only at end of file.
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

}
