/*
 * Static helpers build the SOAP stub objects for outgoing RPC calls: a request header with audit
 * note, origin, credentials and transaction name, and identifiers pairing a server URL with an id.
 * Host lookup and URI parsing failures are rethrown as ProcessingErrorWrapper with codes 1 and 0.
 */
package com.solbevex.core.server;

import com.solbevex.core.openapi.webservices.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices.WebServicesConfiguration;
import com.solbevex.core.soap.stubs.Identifier;
import com.solbevex.core.soap.stubs.ProcessingError;
import com.solbevex.core.soap.stubs.RequestHeader;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;

import org.apache.axis.types.URI;

public abstract class BaseSoapRpcWebServiceCommand extends BaseWebServiceCommand {

		public static RequestHeader getHeader(String auditNote, String remoteBaseUrl)
			throws ProcessingError {

			RequestHeader header = new RequestHeader();
			header.setAuditNote(auditNote);
			try {
				// The origin is this host's IP address; if the local host cannot be resolved, no
				// header is returned and error code 1 is raised.
				header.setOrigin("ITG on " + InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException he) {
				throw new ProcessingErrorWrapper(1, he.getMessage());
			}
			// Credentials are looked up per remote base URL, so each target server can use its own
			// login account.
			header.setCredentials(WebServicesConfiguration.getLoginAccountForURL(remoteBaseUrl));

			// we want to generate a unique transaction name
			UID uniq = new UID();
			// java.rmi.server.UID yields a value unique on this host, so each header gets a
			// distinct transaction name.
			header.setTransactionName(uniq.toString());
			return header;
		}

		public static Identifier getIdentifier(String serviceURL, String id)
			throws ProcessingError {

			Identifier ident = new Identifier();
			try {
				ident.setServerURL(new URI(serviceURL));
			} catch(URI.MalformedURIException me) {
				throw new ProcessingErrorWrapper(0, "Internal error: " + me.getMessage());
			}
			ident.setId(id);
			return ident;
		}

		public static Identifier getSourceIdentifier(String sourceID)
			throws ProcessingError {

			Identifier source = new Identifier();
			// The source identifier points back at this server, using its BASE_URL property.
			StringBuffer baseURL = new StringBuffer(Server.getStringServerProperty("BASE_URL"));
			try {
				source.setServerURL(new URI(baseURL.toString()));
			} catch(URI.MalformedURIException me) {
				throw new ProcessingErrorWrapper(0, "Internal error: " + me.getMessage());
			}
			source.setId(sourceID);
			return source;
		}
	}
