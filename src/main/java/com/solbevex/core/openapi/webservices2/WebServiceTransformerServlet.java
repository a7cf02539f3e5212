/*
 * Relays a request body to a remote server whose base URL arrives in the query string, after an
 * optional XSL rewrite. The names of the query parameters and the path appended to the remote URL
 * come from WebServiceContext constants. doPost checks the target against the web-services
 * configuration and buffers the whole body in memory. It then posts the body with the incoming
 * headers and copies the remote status, content type and body back to the caller. The static
 * transform and getURL helpers keep no state between calls.
 */
package com.solbevex.core.openapi.webservices2;

import com.solbevex.core.server.Server;
import com.solbevex.core.util.WriterOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;
import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * 
 * This servlet receives SOAP requests, optionally transforms them
 * and forwards them to a remote server.
 * 
 * @see WebServiceContext
 * 
 */
public class WebServiceTransformerServlet extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {

		// GET takes the same path as POST, so the target still comes from the query string.
		doPost(request,response);

	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
			
		String remoteServerURL = null;
		String XSLFile = null;
		String queryString = request.getQueryString();
		
		// A missing query string is handled like a missing target parameter: status 500, and
		// nothing is forwarded.
		if (queryString == null) {
			response.setStatus(
				HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				"Missing REMOTE_SERVER_URL argument.");
			return;
		}

		Hashtable params = HttpUtils.parseQueryString(queryString);

		// parseQueryString maps each name to a String array of all its values; only element 0 is
		// used, so a repeated parameter keeps its first value.
		String[] param = (String[])params.get(WebServiceContext.REMOTE_SERVER_URL);
		if (param == null 
			|| param.length < 1 
			|| param[0] == null 
			|| param[0].length() == 0) {
				
			response.setStatus(
				HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				"Missing REMOTE_SERVER_URL argument.");
			return;
		}
		
		remoteServerURL = ((String[])params.get(WebServiceContext.REMOTE_SERVER_URL))[0];

		// Forward only to the remote servers configured in conf/webservices.conf
		try {
			// The return value is ignored; any exception thrown here, not only a configuration
			// error, is reported as an unknown target with status 500.
			WebServicesConfiguration.getLoginAccountForURL(remoteServerURL);
		} catch (Exception e) {
			response.setStatus(
				HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				"Unknown REMOTE_SERVER_URL argument.");
			return;
		}
		
		// An empty or absent stylesheet parameter means the body is forwarded without
		// transformation.
		param = (String[])params.get(WebServiceContext.XSL_FILE);
		if (param != null 
			&& param.length >= 1 
			&& param[0] != null 
			&& param[0].length() != 0) {
				
				XSLFile = param[0];
		}
		
		BufferedInputStream in =
			new BufferedInputStream(request.getInputStream());
			
		byte[] bytes = null;
		StringBuffer transformedString = null;

		if (XSLFile != null) {
			// Read the input stream and transform it
			try {
				transformedString = transform(in,XSLFile);
				// The transformed text is encoded as UTF-8, whatever the encoding of the incoming
				// body was.
				bytes = transformedString.toString().getBytes("UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				// Only the message is kept in the ServletException, and the stack trace has
				// already gone to standard error.
				throw new ServletException(e.getMessage());
			}
		} else {
			// Read the input stream directly into bytes
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream(in.available());
			// available() is only an initial size hint; reading continues until read returns -1.
			int b;
			while ( (b = in.read()) >= 0) {
				byteStream.write(b);
			}
			bytes = byteStream.toByteArray();

		}
		
		// The whole body is in memory by this point, so the request stream can be closed before
		// the remote call.
		in.close();

		// Build up the URL destination 
		URL url = new URL(remoteServerURL
			+ WebServiceContext.REQUEST_SERVICES_SUFFIX);

		// Open up the connection
		HttpURLConnection connection = ((HttpURLConnection) url.openConnection());

		// Headers must be set before getOutputStream opens the connection, because after that
		// HttpURLConnection refuses new request properties.
		copyHTTPHeaders(connection, request);
		// With output enabled, HttpURLConnection sends the body, and for an http URL the request
		// goes out as a POST.
		connection.setDoOutput(true);

		// Write the document out

		OutputStream urlOut = null;
		try {
			urlOut = new BufferedOutputStream(connection.getOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
		}

		urlOut.write(bytes);
		urlOut.flush();
		urlOut.close();

		// Set up the response from the remote server's response
		String contentType = connection.getContentType();

		if (contentType != null)
			response.setContentType(connection.getContentType());

		// getResponseCode reads the remote reply, so it has to come after the body has been
		// written and closed.
		response.setStatus(connection.getResponseCode());

		InputStream urlIn = null;

		// A 200 reply is read from the input stream; any other code is relayed from the error
		// stream.
		if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			urlIn = new BufferedInputStream(connection.getInputStream());
		} else {
			urlIn = new BufferedInputStream(connection.getErrorStream());
		}

		OutputStream out = new BufferedOutputStream(response.getOutputStream());
		int b;
		// The relayed body is copied byte for byte, and closing the response stream ends the
		// reply.
		while ( (b = urlIn.read()) >= 0)
			out.write(b);
		urlIn.close();
		out.flush();
		out.close();

	}

	/**
	 * Copy the HTTP request headers from the HttpServletRequest
	 */
	private void copyHTTPHeaders(
		HttpURLConnection connection,
		HttpServletRequest request) {
		// Only one value of each header is copied, because getHeader returns the first value and
		// setRequestProperty overwrites.
		Enumeration headerNames = request.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			String name = (String) headerNames.nextElement();
			String value = request.getHeader(name);

			if (value != null)
				connection.setRequestProperty(name, value);
		}
	}

	public static StringBuffer transform(BufferedInputStream in,String XSLFile)
		throws
			TransformerException,
			TransformerConfigurationException,
			FileNotFoundException,
			IOException {

		StringWriter result = new StringWriter();
		// The transformer's output bytes pass through the WriterOutputStream into the
		// StringWriter, so the result ends up as text.
		OutputStream out = new BufferedOutputStream(new WriterOutputStream(result));

		TransformerFactory tFactory = TransformerFactory.newInstance();
		// Turns on the JAXP secure-processing feature, which applies the processor's resource
		// limits to the transformation.
		tFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

		// Use the static TransformerFactory.newInstance() method to instantiate 
		// a TransformerFactory. The javax.xml.transform.TransformerFactory 
		// system property setting determines the actual class to instantiate.

		Transformer transformer = tFactory.newTransformer(new StreamSource(XSLFile));

		// Use the TransformerFactory to instantiate a Transformer that will work with  
		// the stylesheet you specify.

		transformer.transform(
			new StreamSource(in),
			new StreamResult(out));

		// The StringWriter's own buffer is returned, holding the transformed document as it was
		// written.
		return result.getBuffer();
	}
    
	/**
	 * Builds this servlet's address from BASE_URL; a value of 'base/' gives
	 * 'base/services/WebServiceTransformerServlet'.
	 */
	public static String getURL() {
		return removeTerminatingSlash(
			Server.getStringServerProperty(
				"BASE_URL"))
				+ "/services/WebServiceTransformerServlet";
	}
	
	/**
	 * Removes only a single trailing slash, so 'a//' becomes 'a/'.
	 */
	private static String removeTerminatingSlash(String s) {
		if (!s.endsWith("/")) {
			return s;
		}
		return s.substring(0,s.length()-1);
	}
    
}
