/*
 * Rewrites the JVM heap sizes on the server launch line of a start script, using values from the
 * primary server parameters that ToolUtils looks up. generate copies the script line by line into
 * a ".new" sibling. On the way, processLine picks the line that names
 * com.solbevex.core.server.Server and carries a heap flag, and updateLine replaces the value of
 * each heap token on it. The ".new" file is then copied back over the script and deleted. basePath
 * is set by generate and read on every parameter lookup, so generate has to run before any lookup
 * happens.
 */
package com.solbevex.core.server.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

public class UpdateKStartSH {

  /**
   * Directory prefix handed to ToolUtils for parameter lookup; it stays null when the default
   * relative script path is used.
   */
  public static String basePath = null;
  public static final String defKStart = "bin/kStart.sh";
  
	/**
	 * The space delimiter is returned as its own token, so joining all tokens rebuilds the line
	 * with its spacing unchanged, and only heap tokens differ. Example: "-Xmx512m" becomes "-Xmx"
	 * plus SERVER_MAX_HEAP_SIZE, or "300m" if that is absent. A bare "-Xmx" with no value is
	 * copied as it is.
	 */
	private static String updateLine(String line) throws IOException
	{
		StringTokenizer tokens = new StringTokenizer(line, " ", true);
		StringBuffer buf = new StringBuffer();
		while (tokens.hasMoreTokens())
		{
			String tok = tokens.nextToken();
			if (tok.startsWith("-Xms") || tok.startsWith("-Xmx") 
         ||  tok.startsWith("-mx")  || tok.startsWith("-ms") )
			{
				// The -X forms have a four-character prefix and the short forms a three-character
				// one.
				String prefix = tok.startsWith("-X") ? tok.substring(0, 4) : tok.substring(0, 3);
				String param = null;
				if (prefix.equals("-Xms") || prefix.equals("-ms"))
					param = getPrimaryServerParameter("SERVER_INIT_HEAP_SIZE", "64m");
				else
					param = getPrimaryServerParameter("SERVER_MAX_HEAP_SIZE", "300m");
        
				if (prefix.length() < tok.length())
					buf.append(prefix).append(param);
				else
					buf.append(tok);
			}
			else
				buf.append(tok);
		}
		return buf.toString();
	}

	/**
	 * Falls back to defaultValue when the parameter is absent. The value is trimmed because it is
	 * appended straight after the flag, and any spaces would end up inside the token.
	 */
	private static String getPrimaryServerParameter(String key, String defaultValue)
			throws IOException
	{
    String value = ToolUtils.getPrimaryServerParameter(key, basePath);
    if (value == null)
      value = defaultValue;
    return value.trim();
	}

	private static String processLine(String line) throws IOException
	{
		// Only the line that launches com.solbevex.core.server.Server and already carries a heap
		// option is rewritten; every other line passes through unchanged.
		if (line.indexOf("com.solbevex.core.server.Server") >= 0
				&& (line.indexOf("-ms") >= 0 || line.indexOf("-mx") >= 0
						|| line.indexOf("-Xms") >= 0 || line.indexOf("-Xmx") >= 0))
			return updateLine(line);
		return line;
	}
	/**
	 * Every output line ends with "\n", whatever line ending the input used.
	 */
	private static void update(BufferedReader in, BufferedWriter out) throws IOException
	{
		String line = null;
		while ((line = in.readLine()) != null)
		{
			line = processLine(line);
			out.write(line); out.write("\n");
		}
	}
	
	/**
	 * Copies bytes from one path to the other and leaves the source in place; generate deletes it
	 * afterwards.
	 */
	private static void renameFile(String from, String to) throws IOException
	{
		FileInputStream fin = new FileInputStream(from);
		FileOutputStream fout = new FileOutputStream(to);
    
		byte [] buf = new byte[1000];
    
		int n;
		while ((n = fin.read(buf)) >= 0)
			fout.write(buf, 0, n);
    
		fin.close();
		fout.close();
	}
	
	public static void generate(String kStart) throws IOException
	{
		String kStartNew = kStart + ".new";

    // Example: "/opt/app/bin/kStart.sh" gives basePath "/opt/app/", cut at the first occurrence of
    // the default path.
    if (!kStart.equals(defKStart) && kStart.endsWith(defKStart))
      basePath = kStart.substring(0, kStart.indexOf(defKStart));
		// While the copy is in progress the ".new" file is the only complete copy, so it is kept
		// if the copy does not finish.
		boolean keepNew = false;
		try
		{
			FileReader fin = new FileReader(kStart);
			FileWriter fout = new FileWriter(kStartNew);
      
			BufferedReader in = new BufferedReader(fin);
			BufferedWriter out = new BufferedWriter(fout);
      
			update(in, out);
			out.flush();
      
			fin.close();
			fout.close();
      
			keepNew = true;
			renameFile(kStartNew, kStart);
			keepNew = false;
		}
		catch (IOException ex) {throw ex;}
    finally { if (!keepNew) new File(kStartNew).delete(); }
	}
	
	/**
	 * Always works on the relative default path, so it must run from the directory that holds bin.
	 * Any IOException prints its message and exits with status 1.
	 */
	public static void main(String[] args)
	{
		try {
			generate(defKStart);
		}
		catch (IOException ex) {
			System.err.println(ex.getMessage()); System.exit(1); }
	}
	
}
