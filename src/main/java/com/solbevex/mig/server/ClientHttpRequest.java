package com.solbevex.mig.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A form post from the server to a page of its own (the migrator's loopback export and import of
 * dashboard objects): parameters are sent as multipart/form-data, a File value or a named stream
 * as an uploaded file and anything else as its string form. post() sends the form and gives the response body;
 * the response headers are then read with getHeaderField.
 */
public class ClientHttpRequest {

    private static final String CRLF = "\r\n";

    private final URL url;

    private final List names = new ArrayList();

    private final List values = new ArrayList();

    private HttpURLConnection connection;

    public ClientHttpRequest(String url) throws IOException {
        this(new URL(url));
    }

    public ClientHttpRequest(URL url) {
        this.url = url;
    }

    /**
     * Adds a form field; a File value is sent as the file's content.
     */
    public void setParameter(String name, Object value) {
        names.add(name);
        values.add(value);
    }

    /**
     * Adds a file field whose content is read from the stream when the form is posted.
     */
    public void setParameter(String name, String filename, InputStream content) {
        names.add(name);
        values.add(new Upload(filename, content));
    }

    /**
     * Sends the form and returns the response body.
     */
    public InputStream post() throws IOException {
        // Base 36 keeps the boundary short. The nanoTime part keeps the low 24 bits, so it is at
        // most "9zldr" (16777215).
        String boundary = "---------------------------" + Long.toString(System.currentTimeMillis(), 36)
                + Long.toString(System.nanoTime() & 0xffffffL, 36);
        connection = (HttpURLConnection) url.openConnection();
        // Output must be enabled before getOutputStream can be used to send a body.
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        // This boundary must match the delimiter lines written below exactly.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        try {
            // names and values are parallel lists, so index i of each belongs to one field. Order
            // is kept, and a repeated name is sent once per add.
            for (int i = 0; i < names.size(); i++) {
                String name = (String) names.get(i);
                Object value = values.get(i);
                write(out, "--" + boundary + CRLF);
                if (value instanceof File || value instanceof Upload) {
                    // Only the last path element of a File is sent as the filename.
                    String filename = value instanceof File ? ((File) value).getName() : ((Upload) value).filename;
                    write(out, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"" + CRLF);
                    write(out, "Content-Type: application/octet-stream" + CRLF + CRLF);
                    // The stream is closed after copying, including one passed in through
                    // setParameter, so that stream belongs to this request.
                    InputStream in = value instanceof File ? new FileInputStream((File) value) : ((Upload) value).content;
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    } finally {
                        in.close();
                    }
                    // The CRLF ends the file content before the next delimiter line.
                    write(out, CRLF);
                } else {
                    write(out, "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF + CRLF);
                    // A null value is sent as an empty field.
                    write(out, (value == null ? "" : value.toString()) + CRLF);
                }
            }
            // The trailing "--" marks the last part.
            write(out, "--" + boundary + "--" + CRLF);
        } finally {
            // The body is complete once the output stream is closed, and only then is the response
            // read.
            out.close();
        }
        // HttpURLConnection throws an IOException here for error statuses such as 404 or 500.
        return connection.getInputStream();
    }

    /**
     * A header of the response to the last post, or null when there is none (or nothing was posted).
     */
    public String getHeaderField(String name) {
        // This returns null until post has been called.
        return connection == null ? null : connection.getHeaderField(name);
    }

    private static void write(OutputStream out, String s) throws IOException {
        // Names, filenames and values are encoded as UTF-8.
        out.write(s.getBytes("UTF-8"));
    }

    /**
     * Pairs a filename with the stream whose bytes form that file part.
     */
    private static final class Upload {
        final String filename;
        final InputStream content;

        Upload(String filename, InputStream content) {
            this.filename = filename;
            this.content = content;
        }
    }
}
