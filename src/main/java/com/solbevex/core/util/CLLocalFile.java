/*
 * File subclass built from a path held in a File or in strings; the File-and-name form calls
 * dir.getPath(), so a null dir throws.
 */
package com.solbevex.core.util;

import java.io.File;

public class CLLocalFile extends File {
    
    public CLLocalFile(File f) {
        super(f.getPath());
    }

    public CLLocalFile(String path) {
        super(path);
    }
    
    public CLLocalFile(String dir, String filename) {
        super(dir, filename);
    }
    
    public CLLocalFile(File dir, String filename) {
        this(dir.getPath(), filename);
    }
    
} // end class CLLocalFile
