package com.solbevex.core.server.tools;

import com.solbevex.core.server.AppException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Quite a few of these methods do similar things - parse the details out of
 * server.conf.
 * 
 */
public class ToolUtils
{

    private static String getPropertyName(String line) throws IOException
    {
		int index = line.indexOf('=');
		if (index < 0)
			return null;
	    // Splits at the first '='. For "a=b=c" the name is "a" and the value is "b=c".
	    return line.substring(0, index).trim();
    }

    private static String getPropertyValue(String line) throws IOException
    {
		int index = line.indexOf('=');
		if (index < 0)
			return null;
		return line.substring(index + 1).trim();
    }

    /**
     * Get a parameter assigned to the primary server.
     * 
     * @param param
     *            parameter name to extract out of server.conf.
     * @return value of the parameter, or null if the parameter wasn't found.
     */
    public static String getPrimaryServerParameter(String param) throws IOException
    {
	    return getPrimaryServerParameter(param, null);
    }

    /**
     * Get a parameter assigned to the primary server.
     * 
     * @param param
     *            parameter name to extract out of server.conf.
     * @param basePath
     *            optional directory that contains server.conf.
     * @return value of the parameter, or null if the parameter wasn't found.
     */
    public static String getPrimaryServerParameter(String param, String basePath) throws IOException
    {
		String serverConf = "server.conf";
		if (basePath != null)
			serverConf = basePath + "/" + serverConf;
		FileReader fin = new FileReader(serverConf);
		try
		{
		    BufferedReader reader = new BufferedReader(fin);
		    String line;
		    // Parameters in server.conf are always stored under the "com.solbevex.core.server."
		    // prefix.
		    param = "com.solbevex.core.server." + param;
		    while ((line = reader.readLine()) != null)
		    {
				// The first line starting with '@' ends the primary server's section. It is
				// checked before trimming, so an indented '@' does not count.
				if (line.startsWith("@"))
				    break;
				line = line.trim();
				// continue processing if we have a comment or blank line
				if (line.startsWith("#") || line.length() == 0)
				    continue;
		
				String name = getPropertyName(line);
				// If a name appears more than once, the first occurrence wins, unlike readConf,
				// where the last one wins.
				if (name != null && name.equals(param))
				    return getPropertyValue(line);
		    }
		}
		finally
		{
		    try
		    {
		        fin.close();
		    } catch (IOException ex)
		    {
		    }
		}
		return null;
    }
    
    /**
     * returns a String array of params defined for every primary/secondary server in the pool
     * 
     * @throws IOException
     */
    public static String[] getAllServerParameters(String param, String basePath) throws IOException {
        List serverParameters = readConf(basePath);
        String[] values = new String[serverParameters.size()];
        for (int i = 0; i < serverParameters.size(); i++) {
            Properties props = (Properties)serverParameters.get(i);
            // A server that does not define the parameter still fills its slot, with null, so
            // indexes stay aligned with readConf's list.
            values[i] = props.getProperty("com.solbevex.core.server."+param);
        }
        return values;
    }
    
    /**
     * returns a String array of params defined for every primary/secondary server in the pool
     * 
     * @throws IOException
     */
    public static String[] getAllServerParameters(String param) throws IOException {
        return getAllServerParameters(param, null);
    }

    /**
     * returns a list of Properties representing each primary/secondary
     * server defined in the server.conf.
     * 
     * @return a List of Properties read from lines of key/value pairs
     * separated by "=", where each line starting with "#" is a comment
     * 
     * @throws IOException
     */
    private static List readConf() throws IOException {
        return readConf(null);
    }

    /**
     * returns a List of Properties representing each primary/secondary
     * server defined in the server.conf.
     * 
     * @return a List of Properties read from lines of key/value pairs
     * separated by "=", where each line starting with "#" is a comment
     * 
     * @throws IOException
     */
    private static List readConf(String basePath) throws IOException {        
        // Uses the platform separator, while getPrimaryServerParameter always joins with "/".
        String fs = System.getProperty("file.separator");
        String serverConfFileName = (basePath != null) ? basePath + fs + "server.conf" : "server.conf";
        FileReader fin = new FileReader(serverConfFileName);
        List v = new ArrayList();
        Properties props = new Properties();
        // Index 0 always holds the primary server's properties, even when server.conf has no
        // entries.
        v.add(props);
        try {
            BufferedReader reader = new BufferedReader(fin);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("@")) {
                    Properties primProps = (Properties)v.get(0);
                    // Each '@' section starts as a copy of the primary's settings taken at that
                    // point, and its own lines then override the copied values. Primary lines
                    // after the first '@' go into the current secondary, not index 0.
                    props = (Properties)primProps.clone();
                    v.add(props);
                    continue;
                }
                line = line.trim();
                if (line.startsWith("#") || line.length() == 0)
                    continue;
                String propName  = getPropertyName(line);
                String propValue = getPropertyValue(line);
                if ((propName != null) && (propValue != null)) {
                    props.put(propName, propValue);
                }
            }
        } finally {
            try {
                fin.close();
            } catch (IOException ex) {
            }
        }
        return v;
    }

    /**
     * returns a String of all RMI_URLs for the primary/secondary servers from
     * server.conf, separated by ";" the secondary servers overwrite the params
     * they define additionally for themselves in the primary server
     * 
     * @return RMI_URL's separated by ";"
     * 
     * @throws IOException
     */
    public static String getRMIUrlList() throws IOException {
        // This repeats readConf's parsing but always reads server.conf from the working directory.
        FileReader fin = new FileReader("server.conf");
        List v = new ArrayList();
        Properties props = new Properties();
        v.add(props);
        try {
            BufferedReader reader = new BufferedReader(fin);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("@")) {
                    Properties primProps = (Properties)v.get(0);
                    props = (Properties)primProps.clone();
                    v.add(props);
                    continue;
                }
                line = line.trim();
                if (line.startsWith("#") || line.length() == 0)
                    continue;
                String propName  = getPropertyName(line);
                String propValue = getPropertyValue(line);
                if ((propName != null) && (propValue != null)) {
                    props.put(propName, propValue);
                }
            }
            // now output all RMI_URL's
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < v.size(); i++) {
                Properties p = (Properties)v.get(i);
                String url = p.getProperty("com.solbevex.core.server.RMI_URL");
                // A server with no RMI_URL adds the text "null" to the list, because append writes
                // null that way.
                if (buf.length() > 0) 
                    buf.append(";");
                buf.append(url);
            }
            return buf.toString();
        } finally {
            try {
                fin.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Get the RMI URL associated with a server.
     * 
     * @param serverName
     *            server name to look up in server.conf.
     * @return RMI URL of the server, or null if the server wasn't found.
     */
    public static String getRmiURL(String serverName) throws IOException {
        // Reads only the working directory's server.conf. The first server whose name matches
        // wins, so the primary is checked before any '@' section.
        List serverParameters = readConf();
        for (int i = 0; i < serverParameters.size(); i++) {
            Properties props = (Properties)serverParameters.get(i);
            String name = props.getProperty("com.solbevex.core.server.SOLBEVEX_SERVER_NAME");
            // Calling equals on serverName makes a null serverName throw rather than match
            // nothing.
            if (serverName.equals(name)) {
                return props.getProperty("com.solbevex.core.server.RMI_URL");
            }
        }
        return null;
    }

    /**
     * Extract the RMI registry host from the RMI URL.
     * 
     * @param rmiURL
     *            value of RMI URL.
     * @return name of the RMI registry host.
     */
    public static String extractRMIHost(String rmiURL) throws AppException {
        StringTokenizer tokens = new StringTokenizer(rmiURL, ":/");
        if (tokens.countTokens() != 4)
            throw new AppException("KNTA_Messages", "INVALID_RMI_REGISTRY_PORT");
        tokens.nextToken(); // eat 'rmi:'
        return tokens.nextToken();
    }

    /**
     * 
     * Get the rmi URL for the primary server from the server.conf
     */
    public static String getPrimaryServerURL() throws IOException {
        return getPrimaryServerParameter("RMI_URL");
    }

    private static Hashtable parseDefinition(String def) {
        Hashtable map = new Hashtable();

        StringTokenizer tokens = new StringTokenizer(def, ",");
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if (token.startsWith("+"))
                map.put("-" + token.substring(1), Boolean.TRUE);
            else
                map.put("-" + token, Boolean.FALSE);
        }
        return map;
    }

    /**
     * Parse the command line parameters from an array of option, name-value
     * pairs into a Hashtable. Each option starts with a dash. The definition
     * allows the arguments to be verified. Each option is assumed to not
     * require an argument, unless it begins with a plus sign. An option without
     * a corresponding definition, or without a corresponding SWITCH will cause
     * this method to throw an exception.
     * 
     * @param args
     *            command-line arguments.
     * @param def
     *            definition that describes the option structure and behaviors of
     *            the arguments.
     * @return Hashtable containing arguments, keyed by command-line argument,
     *         or a probe for existence of a switch. If the command line
     *         argument was provided but an argument for it wasn't, then the
     *         value in the table is set to the empty string.
     */
    public static Hashtable parseArgs(String[] args, String def) throws ArgException {
        Hashtable defMap = parseDefinition(def);
        Hashtable map = new Hashtable(5);
        for (int i = 0; i < args.length; i++) {
            // Every argument the loop reaches must be a switch; value words are consumed inside
            // the loop and skipped.
            if (!args[i].startsWith("-"))
                throw new ArgException("unexpected argument: " + args[i]);
            if (!defMap.containsKey(args[i]))
                throw new ArgException("invalid argument: '" + args[i] + "'");
            boolean expectsMore = ((Boolean)defMap.get(args[i])).booleanValue();
            if (i + 1 < args.length) {
                // A value cannot start with '-', so a negative number is read as the next switch.
                if (args[i + 1].startsWith("-")) {
                    // check to ensure that we're not expecting more.
                    if (expectsMore)        	
                        throw new ArgException("expected value for '" + args[i] + "'");
                    // A bare switch is stored without its dash and mapped to the empty string.
                    // Callers test the entry against null to see whether it was given.
                    map.put(args[i].substring(1), "");
                    continue;
                }
                // we received an argument, but did we expect one?
                if (!expectsMore)
                    throw new ArgException("unexpected argument: " + args[i + 1]);
            } else {
                if (expectsMore)
                    throw new ArgException("expected value for '" + args[i] + "'");
                map.put(args[i].substring(1), "");
                continue;
            }
            
            // we'll assume we expected an argument and we got it.
            // must scan until the end of the string and combine
            // everything from i+1 until either the next switch
            // or the end of the string.
            int count = 2;
            StringBuffer argument = new StringBuffer(args[i + 1]);
            // Later words up to the next switch are joined with single spaces. For "-name my
            // server -user x", name becomes "my server".
            while (i + count < args.length && !args[i + count].startsWith("-")) {
                argument.append(" ");
                argument.append(args[i + count]);
                count++;
            }
            // If a switch is repeated, the later value replaces the earlier one.
            map.put(args[i].substring(1), argument.toString());
            // Moves i to the last word that was consumed, and the loop's i++ then steps onto the
            // next switch.
            i += count - 1;
        }
        return map;
    }

    /**
     * Extract a command-line parameter that is associated with a switch.
     * 
     * @param args
     *            command-line arguments
     * @param param
     *            command-line switch to look for (such as "-debug_port").
     * @param valueHolder
     *            container that will have the value of of the parameter
     *            assigned to the first position of the array. If the switch
     *            doesn't exist in the list of 'args', then this is never
     *            touched and the resulting value is the value of the container
     *            coming into this method. The length of this container must be
     *            at least one. It can be null.
     * @return Array of arguments with the switch & switch parameter removed.
     *         If the parameter wasn't found, this 'args' that was passed in is
     *         returned. Never null.
     */
    public static String[] extractParam(String[] args, String param, String[] valueHolder) {
        // With a single argument nothing is removed, even when it equals param.
        if (args.length > 1) {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals(param)) {
                    if (i + 1 >= args.length)
                        throw new RuntimeException("Missing argument after " + param);
                    if (valueHolder != null)
                        valueHolder[0] = args[i + 1];
                    String[] nargs = new String[args.length - 2];
                    if (i > 0)
                        System.arraycopy(args, 0, nargs, 0, i);
                    if (args.length - i > 2)
                        System.arraycopy(args, i + 2, nargs, i, args.length - (i + 2));
                    return nargs;
                }
            }
        }
        return args;
    }
    
    /**
     * 
     * Extract unicode characters, given the ASCII representation of them.
     * @param input
     * @return the input with each \\uXXXX sequence replaced by its character,
     *         or the input unchanged if it can't be converted
     */
    public static String unescapeUnicodeChars(String input) {
        if (input == null) {
            return null;
        }
        try {
            Pattern unicodeRepresentation = Pattern.compile("\\\\u[0-9a-fA-F]{4}");
            Matcher m = unicodeRepresentation.matcher(input);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String hexValue = m.group().substring(2);
                // appendReplacement treats '\' and '$' in the replacement as special, so an escape
                // that decodes to either one throws and the catch returns the input unchanged.
                m.appendReplacement(sb, String.valueOf((char) Integer.parseInt(hexValue, 16)));
            }
            m.appendTail(sb);
            return sb.toString();
            
        } catch (Exception e) {
            // If any escape fails, the whole input is returned unconverted.
            return input;
        }
    }
}
