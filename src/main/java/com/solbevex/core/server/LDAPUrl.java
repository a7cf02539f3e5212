package com.solbevex.core.server;

import java.net.MalformedURLException;

/**
 * <p>
 * LDAPUrl is a convenient class for parsing LDAP URLs. To use, you
 * instantiate this class with an LDAP URL string
 * (e.g. "ldap://host.com:6666/o=Company,c=US??sub?(cn=FirstName%20LastName)").
 * You can then retrieve the individual components of the URL using the get methods.
 * Some components will be null if they have not been set in the URL.
 * The toString() method returns the LDAP URL string as given.
 *
 */

public final class LDAPUrl {
    // storage for url components
    private String url = null;
    private String scheme = null;
    private String host = null;
    private int port = -1;
    private String DN = null;
    private String attributes = null;
    private String scope = null;
    private String filter = null;
    private String extensions = null;


    /**
     * Creates a new LDAPUrl object
     *
     * @param url the LDAP URL to parse
     * @throws MalformedURLException if the LDAP URL is invalid
     */
    public LDAPUrl(String url) throws MalformedURLException {
        this.url = url;
        parse();
    }


    /**
     * Decodes a URL encoded String.
     *
     * @param encoded the encoded String
     * @return the decoded String
     * @throws MalformedURLException if the String could not be decoded
     */
    public static final String decode(String encoded) throws MalformedURLException {
        // A null argument throws NullPointerException here, not MalformedURLException.
        int length = encoded.length();
        StringBuffer decoded = new StringBuffer(length);

        for (int n = 0; n < length; n++) {
            if (encoded.charAt(n) == '%') {
                n++;
                try {
                    // Reads the two characters after the percent sign as one hexadecimal byte, so
                    // "%20" becomes a space. A trailing "%" or "%2" makes substring throw, and a
                    // non-hex pair makes parseInt throw; both end up as MalformedURLException.
                    int value = Integer.parseInt(encoded.substring(n, n + 2), 16);
                    // Each escape becomes a single char with a value from 0 to 255. Multi-byte
                    // UTF-8 sequences are not combined, so "%C3%A9" yields two chars.
                    decoded.append((char) value);
                    // Together with the loop's own n++, this steps past both hex digits.
                    n++;
                } catch (Exception unused) {
                    throw new MalformedURLException(
                            "Invalid URL encoding: " + encoded);
                }
            } else {
                decoded.append(encoded.charAt(n));
            }
        }
        return decoded.toString();
    }


    /**
     * Parses the LDAP URL string.
     *
     * @throws MalformedURLException if the LDAP URL is invalid
     */
    private void parse() throws MalformedURLException {
        int index = url.indexOf("://");
        if (index > -1)
            scheme = url.substring(0, index);
        if (!"ldap".equals(scheme))
            throw new MalformedURLException("Not an LDAP URL: " + url);
        // host and port
        index += 3;
        // Both searches start after "://", so the colon that ends the scheme is never mistaken for
        // a port separator.
        int slash = url.indexOf('/', index);
        int colon = url.indexOf(':', index);
        if (slash < 0) {
            if (colon < 0) {
                host = url.substring(index);
            } else {
                host = url.substring(index, colon);
                // With no slash, everything after the colon is the port. A non-numeric port throws
                // NumberFormatException, which is not a MalformedURLException.
                port = Integer.parseInt(url.substring(colon + 1));
            }
            // A URL with no slash has no DN or query parts, so every later field stays null.
            return;
        } else {
            // a colon after the slash belongs to the DN or query, not the port
            if (colon < 0 || colon > slash) {
                host = url.substring(index, slash);
            } else {
                host = url.substring(index, colon);
                port = Integer.parseInt(url.substring(colon + 1, slash));
            }
        }
        // DN
        int quest = url.indexOf('?', slash);
        if (quest < 0)
            DN = url.substring(slash + 1);
        else
            DN = url.substring(slash + 1, quest);
        if (DN != null && DN.length() > 0) {
            DN = decode(DN);
        }
        if (quest < 0)
            return;
        // attributes
        quest = url.indexOf('?', slash = quest + 1);
        if (quest < 0) {
            // Only the DN, filter and extensions are percent-decoded; attributes and scope are
            // kept as written.
            attributes = url.substring(slash);
            return;
        } else if (quest != slash) {
            attributes = url.substring(slash, quest);
        }
        // scope
        quest = url.indexOf('?', slash = quest + 1);
        if (quest < 0) {
            scope = url.substring(slash);
            return;
        } else if (quest != slash) {
            scope = url.substring(slash, quest);
        }
        // filter
        quest = url.indexOf('?', slash = quest + 1);
        if (quest < 0) {
            filter = url.substring(slash);

        } else if (quest != slash) {
            filter = url.substring(slash, quest);
        }
        if (filter != null && filter.length() > 0) {
            filter = decode(filter);
        }
        // Anything after a fourth "?" goes into extensions, including any further "?" characters.
        if (quest == -1)
            return;
        else
            extensions = url.substring(quest + 1);
        if (extensions != null && extensions.length() > 0) {
            extensions = decode(extensions);
        }
    }


    /**
     * Get the scheme of the LDAP URL.
     *
     * @return the scheme of the LDAP URL.
     */
    public String getScheme() {
        return scheme;
    }


    /**
     * Get the host of the LDAP URL if any
     *
     * @return the host of the LDAP URL if any, or null
     */
    public String getHost() {
        return host;
    }


    /**
     * Get the port of the LDAP URL if any
     *
     * @return the port of the LDAP URL if any, or -1
     */
    public int getPort() {
        return port;
    }


    /**
     * Get the DN component of the LDAP URL if any
     *
     * @return the DN component of the LDAP URL if any, or null
     */
    public String getDN() {
        return DN;
    }


    /**
     * Get the attributes component of the LDAP URL if any
     *
     * @return the atributes of the LDAP URL if any, or null
     */
    public String getAttributes() {
        return attributes;
    }


    /**
     * Get the scope component of the LDAP URL if any
     *
     * @return the scope of the LDAP URL if any, or null
     */
    public String getScope() {
        return scope;
    }


    /**
     * Get the filter component of the LDAP URL if any
     *
     * @return the filter of the LDAP URL if any, or null
     */
    public String getFilter() {
        return filter;
    }


    /**
     * Get the extensions component of the LDAP URL if any
     *
     * @return the extensions of the LDAP URL if any, or null
     */
    public String getExtensions() {
        return extensions;
    }


    /**
     * Return the LDAP URL in string form
     *
     * @return the LDAP URL in string form
     */
    public String toString() {
        return url;
    }


    /**
     * Build an LDAP URL string from a host, port and a DN
     *
     * @param host the host
     * @param port the port
     * @param dn   the DN
     * @return the LDAP URL string
     */
    static String toUrlString(String host, int port, String dn) {
        // Neither host nor dn is encoded, so characters in dn such as "?" or "%" would be read as
        // syntax by parse.
        return "ldap://" + host + ":" + port + "/" + dn;
    }


    /**
     * Determine if the URL has query components besides host, port and baseDN.
     *
     * @param s LDAP url to be tested for query compnents
     * @return true if URL has query components besides host, port and baseDN
     *         false otherwise
     */
    public static boolean hasQueryComponents(String s) {
        return (s.lastIndexOf('?') != -1);
    }


    /**
     * For quick testing...
     */
    public static void main(String[] args) throws Exception {
        String s = "ldap://host.com:6666/o=Company,c=US??sub?(cn=FirstName%20LastName)";
        // A single command-line argument replaces the sample URL.
        if (args.length == 1) s = args[ 0 ];
        LDAPUrl url = new LDAPUrl(s);
        System.out.println("Example LDAP URL: " + url.toString());
        System.out.println("  scheme: " + url.getScheme());
        System.out.println("    host: " + url.getHost());
        System.out.println("    port: " + url.getPort());
        System.out.println("      DN: " + url.getDN());
        System.out.println("   attrs: " + url.getAttributes());
        System.out.println("   scope: " + url.getScope());
        System.out.println("  filter: " + url.getFilter());
        System.out.println("  extens: " + url.getExtensions());
        System.out.println("");
    }
}
