/*
 * Prints the canonical form of a path, taken from the first argument or "." by default, with a
 * Windows drive letter upper-cased and backslashes turned into forward slashes, e.g. c:\a\b
 * becomes C:/a/b. Exits 0 on success and 1 if canonicalising fails.
 */
package com.solbevex.core.server.tools;

import java.io.File;

public class ConvertPath {
    public static void main(String []args) {
        String path_to_convert = new String(".");
        if(args.length > 0){
            path_to_convert = args[0];
        }
        
        try {
            File   f = new File(path_to_convert);                    
            String path;
            path    = f.getCanonicalPath();            
            // Upper-case the drive letter of a Windows path
            if(path.indexOf(":") == 1){
                String driveLetter = path.substring(0,1);
                path = driveLetter.toUpperCase() + path.substring(1);
            }
            path = path.replace('\\','/');    
            // The newline is written explicitly, not as the platform separator.
            System.out.print(path+"\n");
            System.out.flush();
            System.exit(0);
        } catch (Exception le) {
            System.exit(1);
        }            
    }
}
