package com.solbevex.core.server.tools;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ReferralException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Authenticates an LDAP user whose entry may stand on another directory server: the search for
 * the user follows the referrals it meets, at most hopLimit of them, and the password is then
 * checked by binding as the user's entry on the server that holds it.
 */
public class LDAPAuthenticator {

    private final int hopLimit;

    /**
     * @param hopLimit the number of referrals that may be followed to find the user's entry
     */
    public LDAPAuthenticator(int hopLimit) {
        this.hopLimit = hopLimit;
    }

    /**
     * Finds the one entry matching filter below baseDN and binds as it with the password.
     *
     * @throws javax.naming.AuthenticationException when no entry matches or the password is wrong
     * @throws NamingException when the directory cannot be searched or the hop limit is reached
     */
    public void authenticate(DirContext ctx, String filter, String baseDN, String password) throws NamingException {
        // A simple bind with an empty password is an unauthenticated bind that LDAP servers may
        // accept, so it is refused before any search.
        if (password == null || password.length() == 0)
            throw new javax.naming.AuthenticationException("empty password");

        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // No attributes are requested, because only the entry's full name is needed for the bind.
        controls.setReturningAttributes(new String[0]);

        // The search runs on a context of its own that throws at referrals, so each hop is counted.
        Hashtable env = new Hashtable(ctx.getEnvironment());
        env.put(Context.REFERRAL, "throw");
        DirContext searchCtx = new InitialDirContext(env);

        int hops = 0;
        try {
            while (true) {
                try {
                    NamingEnumeration results = searchCtx.search(baseDN, filter, controls);
                    if (!results.hasMore())
                        throw new javax.naming.AuthenticationException("no entry for " + filter);
                    // Only the first match is used; any further matches are not looked at.
                    SearchResult entry = (SearchResult) results.next();
                    results.close();
                    bind(searchCtx, entry.getNameInNamespace(), password);
                    return;
                } catch (ReferralException re) {
                    // With hopLimit 2 the second referral is still followed and the third throws;
                    // with hopLimit 0 no referral is followed.
                    if (++hops > hopLimit)
                        throw new NamingException("LDAP referral hop limit " + hopLimit + " reached");
                    // The referral context is opened with env, so it also throws at referrals and
                    // later hops are counted too.
                    DirContext next = (DirContext) re.getReferralContext(env);
                    searchCtx.close();
                    searchCtx = next;
                }
            }
        } finally {
            searchCtx.close();
        }
    }

    /**
     * Binds as the given entry on the server of the given context; a wrong password raises
     * javax.naming.AuthenticationException.
     */
    private static void bind(DirContext serverCtx, String dn, String password) throws NamingException {
        Hashtable env = new Hashtable(serverCtx.getEnvironment());
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, dn);
        env.put(Context.SECURITY_CREDENTIALS, password);
        // Opening the context performs the bind; it is closed at once because only success or
        // failure matters.
        new InitialDirContext(env).close();
    }
}
