/*
 * Command-line installer that writes a dms.conf selecting the file-system DMS driver with an
 * absolute attachment directory. main parses -solbevexHome and -c, then hands off to execute.
 * execute reads the attachment directory name from the first server configuration and resolves it
 * to an absolute path. It then keeps an existing dms.conf that still matches, or overwrites it
 * with a fresh one.
 */
package com.solbevex.dms.server.tools;

import com.solbevex.core.server.InvalidParameterException;
import com.solbevex.core.server.ServerConfigAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.Properties;

/*
 * Read the server.conf and create default dms.conf. 
 */
public class DMSInstall {
    private static final String        DRIVER_NAME_PROP    = "dms.driverName";
    private static final String        ATTACHMENT_DIR_PROP = "dms.filesys.attachmentDir";
    private static final String        solbevexHomeArg      = "-solbevexHome";
    private static final String        confArg             = "-c";

    public DMSInstall() {

    }
    
    /**
     * Order matters: the attachment path is made absolute before validation, because
     * isDmsConfValid compares it to the stored value as an exact string.
     */
    public static void execute(PrintStream out, String confDirStr, String solbevexHome) throws Exception {
        String attachmentDir = getParameterFromServerConf(solbevexHome);        
        File attachmentDirFile = new File(attachmentDir);
        // Relative names resolve against the JVM working directory, not solbevexHome; with the
        // default "attachments" and a working directory of /opt/app this gives
        // /opt/app/attachments.
        attachmentDir=attachmentDirFile.getAbsolutePath();
        File dmsConfFile = getDMSConfFile(confDirStr);

        // An existing file is kept only when it passes validation; otherwise it is overwritten.
        if (dmsConfFile.exists() && isDmsConfValid(dmsConfFile, attachmentDir)) {
            out.println("dms.conf existed.  Not replaced.");
        } else {
            generateDmsConf(dmsConfFile, attachmentDir);
            out.println("dms.conf created.");
        }
    }

    private static String getParameterFromServerConf(String solbevexHome)
            throws IOException, InvalidParameterException {

        List serverConfigurations = ServerConfigAgent.readServerConf(solbevexHome);
        // Only the first configuration in the list is read; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        Properties serverProps = (Properties) serverConfigurations.get(0);
        Object attachmentDirValue = serverProps.get("com.solbevex.core.server.ATTACHMENT_DIRNAME");
        // Falls back to the relative name "attachments" when the server configuration has no
        // attachment directory key.
        return (attachmentDirValue == null) ? "attachments" : attachmentDirValue
                .toString();       
    }

    private static void generateDmsConf(File dmsConfFile, String attachmentDir) throws Exception {
        Properties props = new Properties();
        props.setProperty(DRIVER_NAME_PROP, "com.solbevex.dms.filesys.DMSFileSystemDriver");
        props.setProperty(ATTACHMENT_DIR_PROP, attachmentDir);
        
        FileOutputStream fos = null;
        try {
            // Opened with append set to false, so an existing dms.conf is truncated and fully
            // replaced.
            fos = new FileOutputStream(dmsConfFile, false);
            // Writes the two properties in properties-file format; with a null comment only the
            // date header line comes before them.
            props.store(fos, null);
        } catch (FileNotFoundException e) {
            throw new Exception(e);
        } catch (IOException e) {
            throw new Exception("Unable to create dms.conf.", e);
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
               throw e;
            }
        }
    }

    private static boolean isDmsConfValid(File dmsConfFile, String attachmentDir)
            throws IOException {
        boolean valid = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(dmsConfFile);
            Properties props = new Properties();
            props.load(fis);
            //there is no dms driver specified
            if (!props.containsKey(DRIVER_NAME_PROP)) {
                return false;
            }
            
            // Only the file-system driver needs an attachment directory; any other driver name is
            // accepted without further checks.
            if (props.get(DRIVER_NAME_PROP).equals("com.solbevex.dms.filesys.DMSFileSystemDriver")) {
                if (!props.containsKey(ATTACHMENT_DIR_PROP)) {
                    return false;
                }
                // Exact string match, so a trailing separator or a different letter case makes the
                // file invalid and triggers regeneration.
                if (!props.get(ATTACHMENT_DIR_PROP).equals(attachmentDir)) {
                    return false;
                }
            }
        } catch (FileNotFoundException e) {
            // A file that cannot be opened counts as invalid, so execute rewrites it.
            return false;
        } catch (IOException e) {
            throw e;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    throw e;
                }
            }
        }

        return valid;
    }

    private static File getDMSConfFile(String confDirStr) {
        // For example, a conf directory of "./conf" yields "./conf/dms.conf" on a system using '/'
        // as its separator.
        String fullpath = new StringBuffer().append(confDirStr).append(File.separator).append(
                "dms.conf").toString();

        File dmsConfFile = new File(fullpath);
        return dmsConfFile;
    }
    
    /**
     * Cached class object, filled lazily through loadClass the first time the usage message is
     * printed.
     */
    static Class dmsInstallClass;
    public static void main(String[] args) {
     
        String solbevexHome = ".";
        String confDir = new StringBuffer().append(".").append(File.separator).append("conf")
                .toString();
        boolean badUsage = false;
        try {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals(solbevexHomeArg)) {
                    // The ++i consumes the following argument as the value; if the flag is last,
                    // the resulting ArrayIndexOutOfBoundsException marks bad usage. Arguments
                    // matching neither flag are ignored.
                    solbevexHome = args[++i];
                    // Setting -solbevexHome also resets the conf directory to its conf subfolder,
                    // so -c must come after it to override that.
                    confDir = new StringBuffer().append(solbevexHome).append(File.separator).append(
                            "conf").toString();
                } else if (args[i].equals(confArg)) {
                    confDir = args[++i];
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            badUsage = true;
        }
        if (badUsage) {
            System.out.println(new StringBuffer().append(
                    "Usage: java ").append((dmsInstallClass == null ? (dmsInstallClass = loadClass(
                            "com.solbevex.dms.server.tools.DMSInstall")) : dmsInstallClass).getName()).append(
                    " -solbevexHome \"solbevex home\" -c \"conf directory\"").toString());
            System.out.println("");
            System.out.println("attachment directory and conf directory must be full path.");
            // Exits with status 1 on bad usage, before any file is read or written.
            System.exit(1);
        }

        try {
            execute(System.out, confDir, solbevexHome);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so callers need
     * no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
