package com.solbevex.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A block of binary data in ASCII armour (RFC 1421 / RFC 7468), as key files hold it:
 * <pre>
 * -----BEGIN TYPE-----
 * Name: value          (optional headers, ended by an empty line)
 * base64 lines
 * -----END TYPE-----
 * </pre>
 * read() finds the first block of a stream and decodes it.
 */
public class ASCIIArmour {

    private static final String BEGIN = "-----BEGIN ";
    private static final String END = "-----END ";
    private static final String DASHES = "-----";

    private final String type;
    private final Map headers;
    private final byte[] data;

    public ASCIIArmour(String type, Map headers, byte[] data) {
        this.type = type;
        this.headers = headers;
        this.data = data;
    }

    /**
     * Reads the first armoured block of the stream.
     * @throws IOException when there is none, it does not end, or its body is not base64
     */
    public static ASCIIArmour read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
        String line;
        String type = null;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith(BEGIN) && line.endsWith(DASHES) && line.length() > BEGIN.length() + DASHES.length()) {
                type = line.substring(BEGIN.length(), line.length() - DASHES.length());
                break;
            }
        }
        if (type == null) throw new IOException("no armoured block found");

        Map headers = new LinkedHashMap();
        StringBuffer body = new StringBuffer();
        boolean inHeaders = true;
        String lastHeader = null;
        while (true) {
            line = reader.readLine();
            if (line == null) throw new IOException("armoured block " + type + " does not end");
            String trimmed = line.trim();
            if (trimmed.equals(END + type + DASHES)) break;
            if (inHeaders) {
                int colon = trimmed.indexOf(':');
                if (lastHeader != null && line.length() > 0 && Character.isWhitespace(line.charAt(0))) {
                    headers.put(lastHeader, headers.get(lastHeader) + trimmed);
                    continue;
                }
                if (colon > 0 && body.length() == 0) {
                    lastHeader = trimmed.substring(0, colon).trim();
                    headers.put(lastHeader, trimmed.substring(colon + 1).trim());
                    continue;
                }
                inHeaders = false;
                if (trimmed.length() == 0) continue;
            }
            body.append(trimmed);
        }
        byte[] data;
        try {
            data = java.util.Base64.getMimeDecoder().decode(body.toString());
        } catch (IllegalArgumentException e) {
            throw new IOException("armoured block " + type + " is not base64: " + e.getMessage());
        }
        return new ASCIIArmour(type, headers, data);
    }

    /** The type named by the BEGIN line, such as "RSA PRIVATE KEY". */
    public String getType() {
        return type;
    }

    /** The value of a header, or null. */
    public String getHeader(String name) {
        return (String) headers.get(name);
    }

    /** The decoded data. */
    public byte[] getData() {
        return data;
    }
}
