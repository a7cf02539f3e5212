/*
 * Stand-in for cryptix.jce.provider.CryptixCrypto (the provider of the Cryptix JCE, which no
 * registry serves; the served cryptix 3.2.0 has no jce package). Its callers add it before
 * asking java.security for "SHA1withRSA": the JDK's own providers supply that algorithm, so
 * this provider registers no algorithm of its own.
 */
package cryptix.jce.provider;

import java.security.Provider;

public final class CryptixCrypto extends Provider {

    public CryptixCrypto() {
        super("CryptixCrypto", 1.0, "Stand-in: the algorithms come from the JDK's providers");
    }
}
