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
import java.net.ServerSocket;
import java.util.Hashtable;

/**
 * Shuts down the integrity server.
 * 
 */
public class Shutdown {
	static String url;
	static String username;
	static String encryptedPassword;
	static boolean promptForPassword = true;
	/**
	 * -1 means no delay was chosen; validateArgs always sets it or throws.
	 */
	static int delay = -1;
	static String source = "java com.solbevex.core.server.tools.Shutdown";
	private static final String RMI_URL_PATTERN = "rmi://";


	/**
	 * Parses out the reference who is calling this class. This is needed to
	 * display usage - we can display the precise command to execute.
	 * 
	 * @param args
	 *            command-line arguments.
	 * @return the arguments without the leading "-source" switch and its value.
	 */
	static String[] stripSource(String[] args) {
		if (args.length >= 2) {
			if (args[0].equals("-source")) {
				source = args[1];
				String[] nargs = new String[args.length - 2];
				System.arraycopy(args, 2, nargs, 0, nargs.length);
				return nargs;
			}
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
		Hashtable<String, String> params = ToolUtils.parseArgs(args, "now,+url,+name,+delay,+user,+pwprompt");

		// Either "-now" or "-delay" must be given, but not both.
		if (params.get("delay") != null && params.get("now") != null)
			throw new ArgException(ResourceUtil.getMessage("KNTA_Messages", "SHUTDOWN_DELAY_MISSING").toString());
		if (params.get("now") != null) {
			// "-now" is a bare switch, so parseArgs already stores an empty string for it or
			// throws.
			if (!params.get("now").equals(""))
				throw new ArgException(ResourceUtil.getMessage("KNTA_Messages", "NOW_NEED_NO_ARGUMENT").toString());
			delay = 0;
		}
		if (params.get("now") == null && params.get("delay") == null)
			throw new ArgException(ResourceUtil.getMessage("KNTA_Messages", "UNSPECIFIED_SHUTDOWN_TIME").toString());
		if (params.get("delay") != null) {
			try {
				// Zero or a negative delay is accepted and, like "-now", leads to an immediate
				// shutdown in main.
				delay = Integer.parseInt(params.get("delay"));
			} catch (NumberFormatException ex) {
				throw new ArgException(ResourceUtil.getMessage("KNTA_Messages", "SHUTDOWN_DELAY_NAN").toString());
			}
		}
		url = params.get("url");
		String name = params.get("name");
		if (url != null && name != null)
			throw new ArgException(ResourceUtil.getMessage("KNTA_Messages", "SHUTDOWN_DUP_TARGET").toString());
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
		if (params.get("pwprompt") != null)
			promptForPassword = params.get("pwprompt").equals("true");
	}

	/**
	 * Display the usage and then exit with an error code. The usage depends on
	 * the caller of this class - eg, -source command-line argument.
	 */
	static void printUsage() {
		System.err.println("Usage: " + source + " -delay <delay in minutes> [-url <url> | -name <name>] [-user <username>]");
		System.err.println("   or: " + source + " -now  [-url <url> | -name <name>] [-user <username>]");
		System.err.println("       If the url is not specified, the file 'server.conf' is parsed");
		System.err.println("       for RMI_URL.");
		System.err.println("       If '-delay' is omitted and '-now' is specified, an immedate ");
		System.err.println("       shutdown is performed.");
		System.exit(1);
	}

	/**
	 * Entry point for this tool.
	 * 
	 * @param args
	 *            command-line arguments.
	 */
	public static void main(String[] args) {
		// Milliseconds to wait for the RMI port to be released after an immediate shutdown.
		long allowedShutdownTime = 5000;

		try {
			args = stripSource(args);
			validateArgs(args);
			// Try and load the public key out of the local directory (if any).
			File publicKeyFile = new File("security/public_key.txt");
			if (!publicKeyFile.exists()) {
				System.err.println("unable to load public key");
				System.exit(1);
			}
			PasswordManager.setPublicKey(new ElGamalPublicKey(publicKeyFile.toString()));

			// if a username was provided, get the password

			if (username != null) {
				if (promptForPassword) {
					System.out.print("Password: ");
					System.out.flush();
				}
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				encryptedPassword = PasswordManager.encrypt(in.readLine());
			}

			ObjectBroker broker = new ObjectBroker();
			RemoteISIntegrityServer server = (RemoteISIntegrityServer) broker.lookup(url);

			// send grace time to server, then check result.
			boolean ok = true;
			// Only a delay of one minute or more is scheduled; anything below that shuts down
			// immediately.
			if (delay >= 1) {
				ok = server.scheduleShutdown(username, encryptedPassword, delay);
				if (!ok) {
					System.out.println("Error: previously scheduled shutdown already in progress");
				} else {
					System.out.println("Success: shutdown successfully scheduled");
				}
			} else {
				// The port test only helps when the server runs on this host. A port that is free
				// before shutdown gives no signal, so the test is skipped.
				int rmiPort = guessRMIPort();
				boolean useRMIPortTest = false;
				if (rmiPort != -1) {
					useRMIPortTest = isPortInUse(rmiPort);
				}
				// The port has to be probed before this call, because afterwards a free port
				// cannot be told apart from a server that was never listening.
				server.immediateShutdown(username, encryptedPassword);

				if (useRMIPortTest) {
					long startTime = System.currentTimeMillis();
					// Polls every 500 ms; with a 5000 ms limit that is about ten probes before
					// giving up with exit code 1.
					while(isPortInUse(rmiPort)) {
						// wait until the RMI port is released or the allowed time has passed
						try {Thread.sleep(500);} catch (InterruptedException ie) {}	
						if (System.currentTimeMillis() - startTime > allowedShutdownTime) {
							System.out.println("Error: server appears to still be running after " + allowedShutdownTime / 1000 + " seconds.");
							System.exit(1);
						}
					}
					System.out.println("Success: immediate shutdown succeeded");
				} else {
					System.out.println("Warning: We are unable to determine if the application shutdown successfully.  Please verify manually by running kStatus.sh.  If necessary, you can kill the PPM process using \ufffdkill -9 <port id> or by ending the java.exe process on windows");
				}
			}
			System.exit(0);
		} catch (RemoteException ex) {
			String message = ex.getMessage();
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
		}
	}

	private static int guessRMIPort() {
		try {
			int uloc = url.indexOf(RMI_URL_PATTERN);
			if (uloc == -1) {
				// maybe it's an SSL url (rmis)?
				uloc = url.indexOf("rmis://");
			}
			if (uloc == -1) {
				throw new Exception("[1] Unexpected URL format: " + url);
			}
			int rmic = url.indexOf(":", url.indexOf("//"));
			if (rmic == -1) {
				throw new Exception("[2] Unexpected URL format: " + url);
			}
			StringBuffer port = new StringBuffer("");
			for (int i = rmic + 1; i < url.length(); i++) {
				char c = url.charAt(i);
				if (Character.isDigit(c)) {
					port.append(c);
				} else {
					break;
				}
			}
			// An empty digit run makes parseInt throw, which is caught below and returned as -1.
			return Integer.parseInt(port.toString());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * A port counts as in use when binding a ServerSocket to it fails for any reason, so a
	 * permission error also reads as "in use".
	 */
	private static boolean isPortInUse(int port) {
		ServerSocket rmiSocket = null;
		try {
			// Binding briefly takes the port, which is closed again in the finally block.
			rmiSocket = new ServerSocket(port);
			return false;
		} catch (IOException ioe) {
			return true;
		} finally {
			try {
				if (rmiSocket != null) {
					rmiSocket.close();
				}
			} catch (IOException ioe) {
			}
		}
	}
}
