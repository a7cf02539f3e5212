package com.solbevex.core.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/* ContentHandler for retrieving a FileContent object from the URL.
 * Processes the zip entries and fills in the fields of FileContent.
 * All data is held in memory; using ByteArrayOutputStream may have to be changed to be more efficient.
 */
public class FileContentHandler extends java.net.ContentHandler {

	private static final boolean DEBUG = false;

	public static void debug(String msg) {
	}

	public Object getContent(URLConnection con) throws IOException {

		//con.getInputStream() returns zipped input stream

		boolean isDLLFile = false;

		InputStream in = con.getInputStream();

		debug("FileContentHandler start");

		try {
			// A negative length, meaning unknown, and a zero length are both refused before any
			// zip parsing starts.
			con.connect();

			int contentLength = con.getContentLength();

			if (contentLength < 0)
				throw new IOException("cannot access: " + con.getURL());
			else if (contentLength == 0)
				throw new IOException("zero-length content for " + con.getURL());

			debug("content-length = " + contentLength);

			ZipInputStream zin = new ZipInputStream(in);
			ZipEntry entry = null;

			FileContent fc = new FileContent();

			// Only entries whose lowercased names end in ".dll" are kept; when several exist, each
			// overwrites the name and data of the one before, so the last one wins. With none, an
			// empty FileContent is returned.
			while ((entry = zin.getNextEntry()) != null) {
				debug("reading next entry: " + entry.getName());

				//set the filename portion of content to lowercase
				String fileName = entry.getName().toLowerCase();

				if (fileName.endsWith(".dll")) {
					isDLLFile = true;
					fc.setName(fileName);

					readData(fc, con, zin, isDLLFile);
				}

			}

			debug("done reading entry.");

			return (fc);
		} finally {
			debug("FileContentHandler end");
			in.close();
		}
	}

	protected void readData(FileContent fc, URLConnection con, InputStream in, boolean isDLLFile)
		throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		byte[] buf = new byte[100000];
		int n;

		//read all data into memory in one shot.
		// For large amount of data, this can be a problem.
		while ((n = in.read(buf)) >= 0) {
			bos.write(buf, 0, n);
		}

		fc.setData(bos.toByteArray());

		debug(
			con.getURL().toString()
				+ ": read data of size: "
				+ fc.getData().length);

	}
}
