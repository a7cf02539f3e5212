package com.solbevex.core.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter on file name extensions. Directories always pass, so the user can move
 * through them. The first extension given is the default one, which CLFileChooserBox appends to
 * a chosen name that passes no extension.
 */
public class CLFileFilter extends FileFilter {

    protected List extensions = new ArrayList();
    protected String description;

    /**
     * @param extensions the accepted extensions, without the dot ("csv", "txt"); the first is the
     *        default
     * @param description the text the chooser shows for the filter
     */
    public CLFileFilter(String[] extensions, String description) {
        for (int i = 0; i < extensions.length; i++) {
            addExtension(extensions[i]);
        }
        this.description = description;
    }

    public CLFileFilter(String extension, String description) {
        this(new String[] { extension }, description);
    }

    /**
     * Only one leading dot is stripped and the rest is lower-cased, so ".CSV" and "csv" are both
     * stored as "csv". An extension given twice is stored twice.
     */
    public void addExtension(String extension) {
        if (extension.startsWith(".")) {
            extension = extension.substring(1);
        }
        extensions.add(extension.toLowerCase(Locale.ENGLISH));
    }

    /** Directories, and files whose extension is one of the filter's (in any case), pass. */
    public boolean accept(File f) {
        if (f == null) {
            return false;
        }
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts, so "a.tar.gz" is tested as "gz". Names with no
        // dot, or ending in one like "notes.", fail.
        if (dot < 0 || dot == name.length() - 1) {
            return false;
        }
        return extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ENGLISH));
    }

    public String getDescription() {
        return description;
    }

    /** @return the first extension, or "" when there is none */
    public String getDefaultExtension() {
        // The default comes back without a dot and in lower case, e.g. "csv" for ".CSV".
        return extensions.isEmpty() ? "" : (String)extensions.get(0);
    }
}
