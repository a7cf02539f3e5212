/*
 * Iterates an LDAP search one page at a time with the paged-results control, behind the
 * NamingEnumeration interface. The constructor derives its own context from the caller's and
 * issues the first page at once. hasMore and next request the following page, using the cookie
 * from the server's last response, whenever the current page runs out, and close the enumeration
 * when no cookie comes back. Only hasMore, next and close are usable; the Enumeration methods
 * throw.
 */
package com.solbevex.core.server;


import java.io.IOException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ReferralException;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

public class LDAPPagedResults implements javax.naming.NamingEnumeration {
    String baseDN;
    String searchFilter;
    SearchControls constraints;
    NamingEnumeration results;
    LdapContext context;
    int pageSize;

    public LDAPPagedResults(LdapContext context, String baseDN, String searchFilter, SearchControls constraints, int pageSize) throws NamingException {
        // newInstance(null) yields a separate context without request controls, so setting the
        // paging control here leaves the caller's context untouched, and close shuts only this
        // copy.
        this.context = context.newInstance(null);
        this.baseDN = baseDN;
        this.constraints = constraints;
        this.searchFilter = searchFilter;
        this.pageSize = pageSize;
        try {
            doSearch(true);
        } catch (IOException e) {
            NamingException ne = new NamingException();
            ne.setRootCause(e);
            throw ne;
        }
    }

    private void doSearch(boolean firstTime) throws IOException, NamingException {
        byte[] cookie = null;
        if (firstTime) {
            // The first request is marked noncritical, so a server without paging support may
            // answer with plain results instead of rejecting the search.
            context.setRequestControls(new Control[]{new PagedResultsControl(pageSize, Control.NONCRITICAL)});
        } else {
            Control[] controls = context.getResponseControls();
            if (controls != null) {
                for (int i = 0; i < controls.length; i++) {
                    if (controls[i] instanceof PagedResultsResponseControl) {
                        cookie = ((PagedResultsResponseControl) controls[i]).getCookie();
                    }
                }
            }
            // A missing cookie ends iteration: close sets results to null, so afterwards hasMore
            // returns false and next returns null.
            if (cookie == null) {
                //no more pages
                close();
                return;
            }
            // Follow-up pages carry the cookie and are marked critical, so the server has to
            // honour the continuation.
            context.setRequestControls(new Control[]{new PagedResultsControl(pageSize, cookie, true)});
        }
        results = context.search(baseDN, searchFilter, constraints);
    }

    public void close() throws NamingException {
        try {
            // The nested finally blocks null every field even if closing the results or the
            // context throws, so the enumeration ends up closed either way.
            if (results != null) results.close();

        } finally {
            results = null;
            try {
                if (context != null) context.close();
            } finally {
                context = null;
                baseDN = null;
                constraints = null;
                searchFilter = null;
            }
        }
    }

    public boolean hasMore() throws NamingException {
        boolean res = false;
        if (results != null) {
            try {
                res = results.hasMore();
            } catch (javax.naming.ReferralException e) {
                //ignored
            }
            // Reaching the end of a page, or a dropped referral, triggers a fetch of the next
            // page; the recursive call then rechecks the fresh page or returns false once doSearch
            // has closed the enumeration.
            if (!res) {
                //try next page
                try {
                    doSearch(false);
                } catch (IOException e) {
                    NamingException ne = new NamingException();
                    ne.setRootCause(e);
                    throw ne;
                }
                res = hasMore();
            }
        }
        return res;
    }

    public Object next() throws NamingException {
        Object res = null;
        if (results != null) {
            try {
                // A referral surfaces as ReferralException and is dropped here, leaving res null
                // so the code moves on to the next page.
                res = results.next();
            } catch (javax.naming.ReferralException e) {
                //ignored
            }
            if (res == null) {
                //try next page
                try {
                    doSearch(false);
                } catch (IOException e) {
                    NamingException ne = new NamingException();
                    ne.setRootCause(e);
                    throw ne;
                }
                res = results.next();
            }
        }
        return res;
    }

    public boolean hasMoreElements() {
        // Enumeration methods cannot throw NamingException, so they are refused;
        // LDAPObject.getDistinguishedNames walks these results with hasMore and next.
        throw new UnsupportedOperationException("hasMoreElements() is not implemented. Use hasMore() instead");
    }

    public Object nextElement() {
        throw new UnsupportedOperationException("nextElement() is not implemented. Use next() instead");
    }
}
