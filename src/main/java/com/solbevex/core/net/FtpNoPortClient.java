package com.solbevex.core.net;

import com.solbevex.core.util.ExecutionLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * FTP client that opens data connections only in passive mode, for use behind NAT or firewalls
 * where the server cannot connect back to the client.
 */
public class FtpNoPortClient extends FtpClient {

	/**
	 * Initializes a passive-only FTP client.
	 */
	public FtpNoPortClient() {
		super();
	}

	/**
	 * Server-to-server transferring is not supported for this type of FTPClient.
	 */
	public boolean passiveTransfer(ServiceHost srcHost, ServiceHost destHost, TransferFile entry, ExecutionLog execlog)
		throws IOException {
		throw new IOException("Server-to-server transfer is not supported for this environment.");
	}


	/**
	 * The PORT command is not available for this type of client.
	 */
	public boolean port(String host) throws IOException {
		//Format is 4 numbers in the range of 0 to 255 which designate an IP address that the Data Connection should
		//open on.  The last two numbers are the high and low byte of the port.
		//e.g. PORT 127,0,0,1,141,56
		//      = IP 127.0.0.1 port:36152
		throw new IOException("The PORT command is not supported for this environment.");
	}

	/**
	 * Standard getDataConnection for NAT/Firewall compatibility.
	 */
	protected Socket getDataConnection(String commandName, String filename) throws IOException {
		// FTP PASV MODE
		Socket socket = null;

		// get the internal IP and port for the server
		String ipAddr = passive();
		// The server opens no data port when passive() returns null or NetConstants.FAILURE.
		if (ipAddr == null || NetConstants.FAILURE.equals(ipAddr))
			throw new IOException("Server did not open data port.");

		// get the last set of delimiters ','
		int lastCommaIdx = ipAddr.lastIndexOf(',');
		if (lastCommaIdx < 0)
			throw new IOException("Malformed PASV response from server [1]");

		// get the second to last set of delimiters
		int secondToLastCommaIndx = ipAddr.lastIndexOf(',', lastCommaIdx - 1);
		if (secondToLastCommaIndx < 0)
			throw new IOException("Malformed PASV response from server [2]");
		int port = -1;
		try {
			// The last two comma fields are the port's high and low bytes, e.g. "10,0,0,5,19,137"
			// gives (19 << 8) + 137 = 5001.
			port =
				(Integer.parseInt(ipAddr.substring(secondToLastCommaIndx + 1, lastCommaIdx)) << 8)
					+ Integer.parseInt(ipAddr.substring(lastCommaIdx + 1));
		} catch (NumberFormatException nfe) {
			throw new IOException("Malformed PASV response from server [3]");
		}

		String serverIPString = ipAddr.substring(0, secondToLastCommaIndx).replace(',', '.');
		InetAddress serverIP = InetAddress.getByName(serverIPString);

		//now create an instance for the client socket connection
		socket = new Socket(serverIP, port);

		//open up the data connection
		if (!initiateDataTransfer(commandName, filename)) {
			return null;
		}

		return socket;
	}
}
