package com.solbevex.core.server.tools;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the Java source files (names ending in ".java") of a directory.
 */
public class JavaFilenameFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
        // This excludes a directory whose name ends in ".java".
        return name.endsWith(".java") && !new File(dir, name).isDirectory();
    }
}
