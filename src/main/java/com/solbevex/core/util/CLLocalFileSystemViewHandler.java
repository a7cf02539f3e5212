package com.solbevex.core.util;

import javax.swing.filechooser.FileSystemView;

/**
 * Gives the file system view that CLLocalFileSystemView forwards to: the view of the platform
 * the client runs on, so that local files are shown as the platform shows them.
 */
public class CLLocalFileSystemViewHandler {

    /**
     * The private constructor keeps this a static-only holder, so no instance is ever created.
     */
    private CLLocalFileSystemViewHandler() {
    }

    public static FileSystemView getFileSystemView() {
        return FileSystemView.getFileSystemView();
    }
}
