/*
 * FileSystemView that forwards each overridden query and file-creation call to a view obtained
 * from CLLocalFileSystemViewHandler when it is constructed; methods that are not overridden keep
 * FileSystemView's own behaviour.
 */
package com.solbevex.core.util;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

    public class CLLocalFileSystemView extends FileSystemView {
        private FileSystemView handler = null;
        
        public CLLocalFileSystemView() {
            super();
            // The handler is fetched once for each instance, and every override below calls it, so
            // a null handler would make them throw.
            handler = CLLocalFileSystemViewHandler.getFileSystemView();
        }
        
        public boolean isRoot(File f) {
            return  handler.isRoot(f);
        }

        public File createNewFolder(File f) throws IOException {
            return handler.createNewFolder(f);
        }

        public boolean isHiddenFile(File f) {
            return handler.isHiddenFile(f);
        }
        
        public File[] getRoots() {
            return handler.getRoots();
        }
        
        public File getHomeDirectory() {
            return handler.getHomeDirectory();
        }
        
        public File createFileObject(File dir, String filename) {
            return handler.createFileObject(dir, filename);
        }
        
        public File createFileObject(String path) {
            return handler.createFileObject(path);
        }

        /**
         * useFileHiding is passed through unchanged, so which files are hidden follows the
         * handler's rules.
         */
        public File[] getFiles(File dir, boolean useFileHiding) {
            return handler.getFiles(dir, useFileHiding);
        }
        
        public File getParentDirectory(File dir) {
            return handler.getParentDirectory(dir);
        }
    	
    }
