/*
 * Prints the running JVM's java.home as a canonical path with forward slashes, followed by "\n".
 */
package com.solbevex.core.server.tools;

import java.io.File;
import java.io.IOException;

public class GetJavaHome
{

    static public void main(String args[]) throws IOException
    {
        File f = new File(System.getProperty("java.home"));
        System.out.print(f.getCanonicalPath().replace('\\', '/'));
        System.out.print("\n");
        System.out.flush();
    }
}
