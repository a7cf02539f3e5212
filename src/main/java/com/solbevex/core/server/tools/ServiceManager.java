package com.solbevex.core.server.tools;

import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.security.ElGamalPublicKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.Hashtable;

/**
 * Starts or stops the integrity server's services through the server's
 * remote interface.
 * 
 */
public class ServiceManager {
	static String url;
	static boolean start; 
	static String username;
	static String encryptedPassword;
	static boolean promptForPassword = true;
	static String source = "java com.solbevex.core.server.tools.ServiceManager";

	/**
	 * Parses out the reference who is calling this class. This is needed to
	 * display usage - we can display the precise command to execute.
	 * 
	 * @param args
	 *            command-line arguments.
	 * @return the arguments without the leading "-source" switch and its value.
	 */
	static String[] stripSource(String[] args) {
		// Only a leading "-source" pair is removed; a "-source" anywhere else reaches the parser
		// and is rejected as an invalid argument.
		if (args.length >= 2 && args[0].equals("-source")) {
			source = args[1];
			String[] nargs = new String[args.length - 2];
			System.arraycopy(args, 2, nargs, 0, nargs.length);
			return nargs;
		}
		return args;
	}

	/**
	 * Validates and parses the arguments for the tool.
	 * 
	 * @param args
	 *            command-line arguments.
	 * @throws ArgException
	 *             the parameters are incorrect in some way (such as
	 *             unrecognized switches, or missing parameters).
	 */
	static void validateArgs(String[] args) throws ArgException, IOException {
		// Only url, name, user and pwprompt take values; "start" and "stop" are bare switches, and
		// parseArgs rejects a value after them.
		Hashtable<String, String> params = ToolUtils.parseArgs(args, "stop,start,+url,+name,+user,+pwprompt");

		if (params.get("stop") != null && params.get("start") != null)
			throw new ArgException("\"start\" or \"stop\" cannot both be used");
		if (params.get("stop") == null && params.get("start") == null)
			throw new ArgException("must specify either \"start\" or \"stop\"");
		// Exactly one of start or stop is present here, so this flag fully decides the action.
		start = (params.get("start") != null);
		url = params.get("url");
		String name = params.get("name");
		if (url != null && name != null)
			throw new ArgException(ResourceUtil.getMessage("KNTA_Messages", "SHUTDOWN_DUP_TARGET").toString());
		// Target precedence: an explicit url, then a server name looked up in server.conf, then
		// the primary server's RMI_URL.
		if (url == null) {
			if (name != null) {
				url = ToolUtils.getRmiURL(name);
				if (url == null)
					throw new ArgException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_SERVER_NAME").toString());
			} else {
				url = ToolUtils.getPrimaryServerURL();
				if (url == null)
					throw new ArgException(ResourceUtil.getMessage("KNTA_Messages",
							"RESOLVING_RMI_URL_FAILED").toString());
			}
		}
		username = params.get("user");
		// Any value other than "true", including an empty one, turns the prompt off; the password
		// is still read from standard input.
		if (params.get("pwprompt") != null)
			promptForPassword = params.get("pwprompt").equals("true");
	}

	/**
	 * Display the usage and then exit with an error code. The usage depends on
	 * the caller of this class - eg, -source command-line argument.
	 */
	static void printUsage() {
		System.err.println("Usage: " + source + " -start [-url <url>] [-user <username>]");
		System.err.println("       to start the Services running.");
		System.err.println("   or: " + source + " -stop  [-url <url>] [-user <username>]");
		System.err.println("       to stop the Services from running.");
		System.err.println("       If the url is not specified, the file 'server.conf' is parsed.");
		System.err.println("       For RMI_URL. '-name' can be used as well to indicate a server.");
		System.err.println("       Note: in a multi-server cluster, this does not disrupt the");
		System.err.println("       failover mechanism. So if you stop the services, it will");
		System.err.println("       automatically be restarted within a short period of time on");
		System.err.println("       one of the app servers.");
		// Exits here, so callers never return from printUsage.
		System.exit(1);
	}

	/**
	 * Entry point for this tool.
	 * 
	 * @param args
	 *            command-line arguments.
	 */
	public static void main(String[] args) {
		ObjectBroker broker = null;
		try {
			args = stripSource(args);
			validateArgs(args);
			// Try and load the public key out of the local directory (if any).
			File publicKeyFile = new File("security/public_key.txt");
			if (!publicKeyFile.exists()) {
				System.err.println("unable to load public key");
				System.exit(1);
			}
			// The key must be set before any password is encrypted below.
			PasswordManager.setPublicKey(new ElGamalPublicKey(publicKeyFile.toString()));

			// if a username was provided, get the password

			if (username != null) {
				if (promptForPassword) {
					System.out.print("Password: ");
					System.out.flush();
				}
				// readLine returns null at end of input, so piped input with no line passes null
				// to encrypt.
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				encryptedPassword = PasswordManager.encrypt(in.readLine());
			}

			broker = new ObjectBroker();
			RemoteISIntegrityServer server = (RemoteISIntegrityServer) broker.lookup(url);

			// ask the server to start or stop the services, then check result.
			boolean ok = true;
			// False means the services were already in the requested state, not that the call
			// failed.
			ok = server.controlServices(username, encryptedPassword, start);
			if (!ok) {
				if (start) {
					System.err.println("Error: services are already running on this server.");
				} else {
					System.err.println("Error: services are not running on this server.");
				}
			} else {
				if (start) {
					System.err.println("Success: services started");
				} else {
					System.err.println("Success: services stopped");
				}
			}
			// System.exit halts the JVM without running the finally block, so the broker is closed
			// only when an exception is thrown and not caught.
			System.exit(0);
		} catch (RemoteException ex) {
			String message = ex.getMessage();
			// Connection and unknown-host failures are reported by RMI only inside the message
			// text, so they are matched as substrings.
			if (message.indexOf("java.net.ConnectException") >= 0 || message.indexOf("java.net.Unknown") >= 0)
				message = "unable to connect to " + url;
			System.err.println("Error: " + message);
			System.exit(1);
		} catch (MalformedURLException ex) {
			System.err.println("Error: malformed URL: " + url);
			System.exit(1);
		} catch (ArgException ex) {
			String message = ex.getMessage();
			System.err.println("Error: " + message);
			printUsage();
			System.exit(1);
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
			System.exit(1);
		} finally {
			// Reached only when an exception escapes the catch blocks, because every path above
			// ends in System.exit.
			if (broker != null) {
				broker.close();
				broker = null;
			}
		}
	}
}
