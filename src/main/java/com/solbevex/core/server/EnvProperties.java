/*
 * Loads the process environment into this Properties object by running the platform shell's "set"
 * command and parsing its output. The constructor calls init, which picks the command by OS name
 * and starts the process. Two reader threads then consume its stdout and stderr at the same time,
 * and the stdout reader puts each "name=value" line straight into the enclosing table. init waits
 * for the process and both threads before returning, after which toEnvArray and toString read the
 * filled table.
 */
package com.solbevex.core.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * EnvProperties class shells out to get the current environment.
 */
public class EnvProperties extends Properties
{
    /**
     * Drains the child's stderr into an in-memory buffer, so the process cannot stall on a full
     * error pipe while stdout is being read.
     */
    private class ErrorStreamReaderThread extends Thread
    {
        public ErrorStreamReaderThread(InputStream in)
        {
            super();
            this.in = new BufferedReader(new InputStreamReader(in));
            this.err = new StringWriter();
            this.out = new PrintWriter(err);
        }

        public void run()
        {
            try
            {
                String error;
                while((error = in.readLine()) != null)
                    out.println(error);
            }
            catch(IOException ex)
            {
                // Read failures are kept as stack trace text in the same buffer rather than
                // thrown, so the thread ends normally either way.
                ex.printStackTrace(out);
            }
            finally
            {
                // Runs whether the loop ends at end of stream or by an exception.
                Logger.cleanupForThread();
            }
        }

        public String getErrorMessage()
        {
            // Flushing first makes text still held in the PrintWriter appear in the returned
            // string.
            out.flush();
            return err.toString();
        }

        BufferedReader in;
        StringWriter err;
        PrintWriter out;
    }

    /**
     * Parses the child's stdout directly into the enclosing EnvProperties; its own buffer only
     * collects stack traces from read failures.
     */
    private class InputStreamReaderThread extends Thread
    {

        public InputStreamReaderThread(InputStream streamIn)
        {
            super();
            this.in = new BufferedReader(new InputStreamReader(streamIn));
            this.err = new StringWriter();
            this.out = new PrintWriter(err);
        }

        public void run()
        {
            try
            {

                String envstr;
                String key = null;
                String value = null;
                int idx;
                boolean serverPropertiesExist = true;

                // Checked once before reading. When no server properties are loaded, continuation
                // lines are appended to every key, CLASSPATH included.
                if(Server.getServerProperties() == null)
                {
                    serverPropertiesExist = false;
                }

                while((envstr = in.readLine()) != null)
                {
                    // The split is at the first '=', so a value may itself contain '='; for
                    // "OPTS=a=b" the key is OPTS and the value is "a=b".
                    idx = envstr.indexOf("=");
                    if(idx >= 0)
                    {
                        key = envstr.substring(0, idx);
                        value = envstr.substring(idx + 1);
                        put(key, value);
                    }
                    else
                    if(!serverPropertiesExist || !key.equalsIgnoreCase("CLASSPATH"))
                    {
                        // continuation line of a multi-line value
                        value = getProperty(key);
                        // A line with no '=' extends the last key read, unless server properties
                        // exist and that key is CLASSPATH. For "PATH=/bin" followed by "/usr/bin",
                        // the value becomes "/bin", the line separator, then "/usr/bin".
                        if(value != null)
                        {
                            value = (new StringBuffer()).append(value).append(System.getProperty("line.separator")).append(envstr).toString();
                            put(key, value);
                        }
                    }
                }
            }
            catch(IOException ex)
            {
                ex.printStackTrace(out);
            }
            finally
            {
                Logger.cleanupForThread();
            }
        }

        public String getErrorMessage()
        {
            out.flush();
            return err.toString();
        }

        BufferedReader in;
        StringWriter err;
        PrintWriter out;
    }


    protected static Logger logger;
    static
    {
        logger = LogManager.getLogger("com.solbevex.core.server");
    }

    /**
     * Gets the environment as returned by the "set" command.
     */
    public EnvProperties()
    {
        try
        {
            // On failure the error is only logged, so the object may hold no entries, or only
            // those read before the failure.
            init();
        }
        catch(IOException ex)
        {
            logger.log(LogLevel.ERROR, ex);
        }
    }

    /**
     * Mimics Runtime.exec(envp) syntax.
     *
     * @return array of "name=value" strings.
     */
    public String[] toEnvArray()
    {
        String key;
        Vector v = new Vector(20);

        // Each entry becomes "key=value" in Hashtable enumeration order, which is unspecified; the
        // array has one element per key.
        Enumeration iter = keys();
        while(iter.hasMoreElements())
        {
            key = (String)iter.nextElement();
            v.add((new StringBuffer()).append(key).append("=").append(get(key)).toString());
        }

        String a[] = new String[v.size()];
        v.copyInto(a);

        return a;
    }

    /**
     * Outputs the environment.
     *
     * @return string representation of the env.
     */
    public String toString()
    {
        String key;

        StringWriter w = new StringWriter();
        PrintWriter out = new PrintWriter(w);

        // Entries are framed by a header and a footer line, one "key=value" per line.
        out.println("--- system event properties list ---");

        Enumeration iter = keys();
        while(iter.hasMoreElements())
        {
            key = (String)iter.nextElement();
            out.println((new StringBuffer()).append(key).append("=").append(get(key)).toString());
        }

        out.println("---");
        out.flush();
        return w.toString();
    }

    /*
     * Obtain the current environment by exec/waiting on "set" command.
     */
    private void init() throws IOException
    {
        String cmd[];
        // A name starting "Windows" that contains "95" or "98" after its first character uses
        // command; other Windows names use cmd; everything else runs "sh -c set". For "Windows
        // 98", indexOf("98") is 8, so command is chosen.
        String osName = System.getProperty("os.name");

        if(osName.startsWith("Windows") && (osName.indexOf("95") > 0 || osName.indexOf("98") > 0))
            cmd = (new String[] {
                "command", "/c", "set"
            });
        else
        if(osName.startsWith("Windows"))
            cmd = (new String[] {
                "cmd", "/c", "set"
            });
        else
            cmd = (new String[] {
                "sh", "-c", "set"
            });

        Process p = Runtime.getRuntime().exec(cmd);
        // Each stream gets its own thread, so neither pipe can fill up and block the child while
        // the other is being read.
        InputStreamReaderThread inReader = new InputStreamReaderThread(p.getInputStream());
        inReader.start();
        ErrorStreamReaderThread errReader = new ErrorStreamReaderThread(p.getErrorStream());
        errReader.start();

        try
        {
            p.waitFor();
            // Joining after waitFor ensures all output lines have been put into the table before
            // init returns.
            inReader.join();
            errReader.join();
        }
        catch(InterruptedException ex)
        {
            // Interruption is reported as an IOException carrying only the message, which the
            // constructor then logs.
            throw new IOException(ex.getMessage());
        }

    }
}
