/*
 * Prints a classpath built from a classes directory named on the command line: the directory
 * itself, then every .jar or .zip directly inside it, with the runtime's rt.zip and classes.zip
 * put in front when they exist. All paths are canonical with forward slashes.
 */
package com.solbevex.core.server.tools;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class GenClasspath
{

    static public void main(String args[]) throws IOException
    {
        if (args.length != 1)
        {
            System.err.println("Error: expected path");
            System.exit(1);
        }
        // The check is case-insensitive but needs a forward slash, so a path given with
        // backslashes is rejected.
        if (!args[0].toLowerCase().endsWith("/classes"))
        {
            System.err.println("Error: path must point to classes directory");
            System.exit(1);
        }
        File dir = new File(args[0]);
        if (!dir.isDirectory())
        {
            System.err.println("Error: argument is not a directory");
            System.exit(1);
        }
        // Only archives directly inside the directory are taken, in whatever order File.list
        // returns them.
        String files[] = dir.list(new FilenameFilter()
        {
            public boolean accept(File dirtemp, String name)
            {
                return name.toLowerCase().endsWith(".jar") || name.toLowerCase().endsWith(".zip");
            }
        });
        String basePath = dir.getCanonicalPath().replace('\\', '/');
        // A drive letter such as "C:/solbevex/classes" means Windows, so entries are joined with
        // ';'; any other path uses ':'.
        char separator = basePath.charAt(1) == ':' ? ';' : ':';
        StringBuffer classpath = new StringBuffer(basePath);
        for (int i = 0; i < files.length; i++)
        {
            classpath.append(separator);
            // Each archive is resolved against the argument as typed and then made canonical.
            classpath.append(new File(args[0], files[i]).getCanonicalPath().replace('\\', '/'));
        }
        String javaHome = System.getProperty("java.home");
        if (javaHome != null)
        {
            File f = new File(javaHome + "/lib/classes.zip");
            if (f.exists())
            {
                // Each found archive is inserted at the front. rt.zip is inserted last, so the
                // result reads "rt.zip;classes.zip;base;a.jar".
                classpath.insert(0, separator);
                classpath.insert(0, f.getCanonicalPath().replace('\\', '/'));
            }
            f = new File(javaHome + "/lib/rt.zip");
            if (f.exists())
            {
                classpath.insert(0, separator);
                classpath.insert(0, f.getCanonicalPath().replace('\\', '/'));
            }
        }
        System.out.println(classpath);
    }
}
