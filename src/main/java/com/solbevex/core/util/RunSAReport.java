/*
 * Prints one server admin report for each configured server, or for a single named one. With the
 * wrong number of arguments, it prints the supported report codes and exits with status 99.
 * Otherwise it reads the RMI URL and server name lists, narrows them to one entry when a server
 * name is given, and looks up each server in turn. Each server's report is printed, and a
 * separator line goes between reports.
 */
package com.solbevex.core.util;

import com.solbevex.core.packet.ServerAdminPacket;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.tools.ToolUtils;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.rmi.RemoteException;

import java.io.IOException;

public class RunSAReport {

	public static void main(String[] args) {
		// One argument is the report number, sent to every configured server. Two arguments are a
		// server name and then the report number.
		if (args.length != 1 && args.length != 2) {
			System.out.println("Usage: RunSAReport [server name] <report number>");
			System.out.println("");
			CodeString[] strs = ServerAdminPacket.getSupportedReports();
			String[] rnames = new String[strs.length];
			// Each entry's integer code becomes its index in rnames, so the list prints in code
			// order. Null entries, negative codes and codes that fail to parse as integers are
			// skipped.
			for (int i = 0; i < strs.length; i++) {
				CodeString cs = strs[i];
				if (cs == null)
					continue;
				try {
					if (cs.getCodeAsInteger().intValue() >= 0)
						rnames[cs.getCodeAsInteger().intValue()] = cs.getMeaning();
				} catch (NumberFormatException ex) {
					;
				}
			}

			for (int i = 0; i < rnames.length; i++) {
				if (rnames[i] != null)
					System.out.println(i + " : " + rnames[i]);
			}
			System.exit(99);
		}
		try {
			// The two lists are used as parallel arrays, where position i of names is the server
			// reached at position i of url.
			String[] url = ToolUtils.getAllServerParameters("RMI_URL");
			String[] names = ToolUtils.getAllServerParameters("SOLBEVEX_SERVER_NAME"); //$NON-NLS-1$

			int reportNumber;

			if (args.length != 1) {
				reportNumber = Integer.parseInt(args[1]);
				int index = -1;
				for (int i = 0; i < names.length; i++) {
					if (args[0].equals(names[i])) {
						index = i;
						break;
					}

				}
				if (index == -1) {
					System.err.println("No server defined with name '" + args[0] + "'");
					System.exit(1);
				}
				// Cutting both arrays down to the matched entry makes the loop below report on
				// just that server.
				names = new String[] { names[index] };
				url = new String[] { url[index] };
			} else {
				reportNumber = Integer.parseInt(args[0]);
			}

			for (int i = 0; i < names.length; i++) {
				try {
					// When a lookup or report call throws RemoteException, the server is reported
					// as unavailable and the loop moves on to the next one.
					RemoteISIntegrityServer server = (RemoteISIntegrityServer) (new ObjectBroker()).lookup(url[i]);
					// The server's own regional settings capsule is fetched first and passed back
					// along with the report number.
					ServerAdminPacket sa = server.getServerAdminReport(server.getServerRegionalSettingsPacket()
							.getServerRegionalSettingsCapsule(), reportNumber);
					System.out.println(sa.toString());
				} catch (RemoteException ex) {
					System.err.println("Server not available: " + names[i]);
				} catch (IOException ex) {
					ex.printStackTrace(System.err);
				}
				// The separator only goes between reports, so none follows the last server.
				if (i < names.length - 1)
					System.out.println("\n\n===========================================================================");
			}
		} catch (Exception ex) {
			// Other failures end up here, such as a report number that is not an integer. The
			// program still exits with status 0.
			ex.printStackTrace();
		}
		System.exit(0);
	}

}
