package com.solbevex.core.server;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.tools.LDAPAuthenticator;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.net.MalformedURLException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.CommunicationException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.naming.ReferralException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class LDAPObject {
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.ldap");
    private static String LDAP_SERVER = null;
    private int LDAP_PORT;
    private String LDAP_BASE_DN = null;
    private String ISI_LDAP_DN = null;
    private String SOLBEVEX_LDAP_PASSWORD = null;
    private int LDAP_SSL_PORT = -1;
    private static final String NETSCAPE_3 = "Netscape Directory Server 3.x";
    protected NameParser ldapParser;
    protected LdapContext ctx;
    private String LDAP_URL;
    private int searchScope = 2;
    private boolean referral = false;
    private Exception ldapUrlException;
    private int pageSize;
    private String relativeDN = null;

    public LDAPObject(String LDAPUrl) {
        this(LDAPUrl, null);
    }

    public LDAPObject(String LDAP_URL, String relativeDN) {
        if (!"".equals(relativeDN))
            this.relativeDN = relativeDN;
        parseLDAPUrl(LDAP_URL, ServerConfigAgent.getServerProperty("LDAP_BASE_DN"));
        ISI_LDAP_DN = ServerConfigAgent.getServerProperty("SOLBEVEX_LDAP_ID");
        SOLBEVEX_LDAP_PASSWORD = ServerConfigAgent.getServerProperty("SOLBEVEX_LDAP_PASSWORD");
        setReferral(Server.getBooleanServerProperty("LDAP_REFERRAL_CHASE"));
        String sslPort = ServerConfigAgent.getServerProperty("LDAP_SSL_PORT");
        if (!sslPort.equals("")) {
            LDAP_SSL_PORT = Integer.valueOf(sslPort).intValue();
            connectSSL();
        }
    }

    public LDAPObject(String LDAP_URL, String LDAP_BASE_DN, String ISI_LDAP_DN, String SOLBEVEX_LDAP_PASSWORD) {
        parseLDAPUrl(LDAP_URL, LDAP_BASE_DN);
        this.ISI_LDAP_DN = ISI_LDAP_DN;
        this.SOLBEVEX_LDAP_PASSWORD = SOLBEVEX_LDAP_PASSWORD;
        setReferral(Server.getBooleanServerProperty("LDAP_REFERRAL_CHASE"));
    }

    public LDAPObject(String LDAP_URL, String LDAP_BASE_DN, String ISI_LDAP_DN, String SOLBEVEX_LDAP_PASSWORD, int LDAP_SSL_PORT, String ldap_keystore, String ldap_keystore_password) {
        parseLDAPUrl(LDAP_URL, LDAP_BASE_DN);
        this.ISI_LDAP_DN = ISI_LDAP_DN;
        this.SOLBEVEX_LDAP_PASSWORD = SOLBEVEX_LDAP_PASSWORD;
        this.LDAP_SSL_PORT = LDAP_SSL_PORT;
        setReferral(Server.getBooleanServerProperty("LDAP_REFERRAL_CHASE"));
    }

    public void setReferral(boolean referral) {
        this.referral = referral;
    }

    public void connectLDAPServer(boolean authenticate) throws NamingException, AppException {
        if (ldapUrlException != null)
            throw new AppException(ldapUrlException);
        try {
            pageSize = Integer.parseInt(ServerConfigAgent.loadServerProperty("LDAP_PAGE_SIZE", "-1"));
            if (LDAP_PORT == LDAP_SSL_PORT)
                setupProvider();

            Hashtable env = new Hashtable();
            env.put("java.naming.factory.initial","com.sun.jndi.ldap.LdapCtxFactory");
            LDAP_URL = new StringBuffer().append("ldap://").append(LDAP_URL).append(":").append(LDAP_PORT).toString();
            env.put("java.naming.provider.url",LDAP_URL);
            if (referral)
                env.put("java.naming.referral","follow");
            else
                //force referrals to throw an exception when encountered if server says we should do something else
                env.put("java.naming.referral","throw");
            if (LDAP_PORT == LDAP_SSL_PORT) {
                env.put("java.naming.ldap.factory.socket", "com.solbevex.core.server.SSLClientSocketFactory");
                env.put("java.naming.security.protocol", "ssl");
            }
            if ("true".equalsIgnoreCase(ServerConfigAgent.getServerProperty("ENABLE_LDAP_DEBUG")))
                //enable ber tracing
                env.put("com.sun.jndi.ldap.trace.ber", System.out);
            SOLBEVEX_LDAP_PASSWORD = PasswordManager.decryptPasswords(SOLBEVEX_LDAP_PASSWORD);
            if (SOLBEVEX_LDAP_PASSWORD == null || SOLBEVEX_LDAP_PASSWORD.equals("")) {
                logger.log(LogLevel.DEBUG, "LDAP: Not authenticating");
                authenticate = false;
            }

            if (authenticate) {
                env.put("java.naming.security.authentication", "simple");
                env.put("java.naming.security.principal", ISI_LDAP_DN);
                env.put("java.naming.security.credentials", SOLBEVEX_LDAP_PASSWORD);
            }
            // If we are Netscape Directory server 3.x pass in the following property to the
            // Ldapcontext creator.
            if (ServerConfigAgent.getServerProperty("LDAP_SERVER_TYPE") != null && ServerConfigAgent.getServerProperty("LDAP_SERVER_TYPE").equalsIgnoreCase(NETSCAPE_3)) {
                env.put("com.sun.naming.netscape.schemaBugs", "true");

            }
            if ("NO".equalsIgnoreCase(ServerConfigAgent.getServerProperty("LDAP_ENABLE_DEREFERENCING", "YES"))) {
                env.put("java.naming.ldap.derefAliases", "never");
            }

            //Connect to LDAP
            ctx = new InitialLdapContext(env, new Control[0]);

            ldapParser = ctx.getNameParser("");
            //Figure out the baseDN
            if (LDAP_BASE_DN == null || LDAP_BASE_DN.trim().length() == 0) {
                setBaseDN();
                adjustBaseDN();
            }

        } catch (javax.naming.NameNotFoundException nfe) {
            throw new AppException("KNTA_Messages", "ROOT_DN_NOTFOUND", new String[]{ISI_LDAP_DN}, nfe.getMessage());
        } catch (javax.naming.NoInitialContextException nice) {
            throw new AppException("KNTA_Messages", "CONTEXT_PROVIDER_NOTFOUND");
        } catch (javax.naming.CommunicationException ce) {
            throw new AppException("KNTA_Messages", "LDAP_SERVER_NOT_REACHED", ce.getExplanation());
        } catch (javax.naming.AuthenticationException na) {
            throw new AppException("KNTA_Messages", "INVALID_LDAP_USER_PASSWORD", na.getExplanation());
        } catch (NamingException ne) {
            throw new AppException("KNTA_Messages", "INVALID_LDAP_PARAMETERS", ne.getExplanation());
        }
    }

    public void setLDAPURL(String url) {
        this.LDAP_URL = url;
    }

    public void setBaseDN(String baseDN) {
        LDAP_BASE_DN = baseDN;
    }

    private void setBaseDN() throws NamingException {
        Attributes attrs = ctx.getAttributes("", new String[]{"rootDomainNamingContext"});
        NamingEnumeration ne = null;
        NamingEnumeration vals = null;
        try {
            ne = attrs.getAll();
            Attribute attr = (Attribute) ne.next();
            vals = attr.getAll();
            LDAP_BASE_DN = (String) vals.nextElement();
            logger.log(LogLevel.DEBUG, new StringBuffer().append("Setting BASE_DN to ").append(LDAP_BASE_DN).toString());
        } finally {
            hardClose(ne);
            hardClose(vals);
        }
    }

    public String getBaseDN() throws NamingException {
        if (LDAP_BASE_DN == null)
            setBaseDN();
        return LDAP_BASE_DN;
    }

    public void setSearchScope(int scope) {
        this.searchScope = scope;
    }

    public void connectSSL() {
        LDAP_PORT = LDAP_SSL_PORT;
    }

    public List getDistinguishedNames(String searchFilter) throws NamingException, AppException {
        try {
            SearchControls constraints = new SearchControls();
            constraints.setSearchScope(searchScope);

            List dnString = new ArrayList();
            int countResult = 0;
            NamingEnumeration results = null;
            try {
                results = pageSize > 0 ? new LDAPPagedResults(ctx, LDAP_BASE_DN, searchFilter, constraints, pageSize) : ctx.search(LDAP_BASE_DN, searchFilter, constraints);
                while (results != null && results.hasMore()) {
                    SearchResult sr = (SearchResult) results.next();
                    String srName = StringUtils.trimString(sr.getName(), "\"");
                    String dn = sr.isRelative() ?
                            new StringBuffer().append(srName).append(",").append(LDAP_BASE_DN).toString() :
                            srName;
                    logger.log(LogLevel.DEBUG, new StringBuffer().append("LDAP: Distinguished name is: ").append(dn).toString());

                    if (!dnString.contains(dn)) {
                        dnString.add(dn);
                    }
                }
            } catch (ReferralException e) {
                logger.log(LogLevel.DEBUG, e);
            }
            finally {
                hardClose(results);
            }
            return dnString;
        } catch (javax.naming.NameNotFoundException nfe) {
            throw new AppException("KNTA_Messages", "ROOT_DN_NOTFOUND", new String[]{searchFilter}, nfe.getMessage());
        }
    }

    public NamingEnumeration getUsersAndAttributes(String searchFilter, String[] attrIDs) throws NamingException, AppException {
        return getUsersAndAttributes(searchFilter, attrIDs, LDAP_BASE_DN, searchScope);
    }

    public NamingEnumeration getUsersAndAttributes(String searchFilter, String[] attrIDs, String baseDN, int _searchScope) throws NamingException, AppException {
        NamingEnumeration results = null;
        logger.log(LogLevel.DEBUG, " === Start getting users & attributes.");
        try {
            SearchControls constraints = new SearchControls();
            constraints.setReturningAttributes(getCompleteAttribIDs(attrIDs));
            constraints.setSearchScope(_searchScope);

            List dnString = new ArrayList();
            int countResult = 0;

            results = pageSize > 0 ? new LDAPPagedResults(ctx, baseDN, searchFilter, constraints, pageSize) : ctx.search(baseDN, searchFilter, constraints);

            logger.log(LogLevel.DEBUG, " === Done getting users & attributes.");
            return results;

        } catch (javax.naming.NameNotFoundException nfe) {
            throw new AppException("KNTA_Messages", "ROOT_DN_NOTFOUND", new String[]{searchFilter}, nfe.getMessage());
        }
    }

    public NamingEnumeration getAttribute(String dn, String attrib) throws AppException, NamingException {
        String[] attribToFetch = new String[1];
        attribToFetch[0] = attrib;

        Name name = ldapParser.parse(dn);
        Attributes attr = ctx.getAttributes(name, attribToFetch);

        if (attr == null)
            throw new AppException(new Exception(new StringBuffer().append("Entry ").append(dn).append(" has no value for the specified attributes").append(attrib).toString()));
        Attribute ar = attr.get(attrib);
        if (ar == null) return null;

        return ar.getAll();
    }

    public Attributes getAttributes(String dn, String[] attrIDs) throws AppException, NamingException {
        Name name = ldapParser.parse(dn);
        Attributes attr = ctx.getAttributes(name, getCompleteAttribIDs(attrIDs));
        return attr;
    }

    //fetches the attributes only if the modify timestamp is greater than the passed in timestamp
    public Attributes getAttributes(String dn, String[] attrIDs, String modifyTimeStamp) throws AppException, 
NamingException {
        NamingEnumeration attribute = getAttribute(dn, LdapMapAttribute.getAttribute("LDAP_MODIFY_TIMESTAMP"));
        if (attribute != null) {
            try {
                if (((String) attribute.nextElement()).compareTo(modifyTimeStamp) > 0) {
                    return getAttributes(dn, attrIDs);
                }
            } finally {
                hardClose(attribute);
            }
        } else {
            String timestampSearchFilter = new StringBuffer().append("(").append(LdapMapAttribute.getAttribute("LDAP_MODIFY_TIMESTAMP")).append(">=").append(modifyTimeStamp).append(")").toString();
            NamingEnumeration results = getUsersAndAttributes(timestampSearchFilter, attrIDs, dn, SearchControls.OBJECT_SCOPE);
            if (results != null) {
                try {
                    SearchResult sr = (SearchResult) results.next();
                    return sr.getAttributes();
                } finally {
                    hardClose(results);
                }
            }
        }

        return null;
    }

    private String[] getCompleteAttribIDs(String[] attrIDs) {
        String[] newattrId = new String[attrIDs.length + 6];
        System.arraycopy(attrIDs, 0, newattrId, 0, attrIDs.length);
        newattrId[attrIDs.length] = LdapMapAttribute.getAttribute("LDAP_OBJECTCLASS");
        newattrId[attrIDs.length + 1] = LdapMapAttribute.getAttribute("LDAP_STATIC_GROUP_MEMBERS");
        newattrId[attrIDs.length + 2] = LdapMapAttribute.getAttribute("LDAP_DYNAMIC_GROUP_MEMBERS");
        newattrId[attrIDs.length + 3] = LdapMapAttribute.getAttribute("LDAP_GROUP_NAME");
        newattrId[attrIDs.length + 4] = LdapMapAttribute.getAttribute("LDAP_USER_ID");
        newattrId[attrIDs.length + 5] = LdapMapAttribute.getAttribute("LDAP_ORG_UNIT_NAME");
        return newattrId;
    }

    public void modifyAttribute(String dn, String attribute, String newValue, int modificationType) throws NamingException {
        ModificationItem[] mods = new ModificationItem[1];
        Attribute mod0 = new BasicAttribute(attribute, (Object) newValue);
        mods[0] = new ModificationItem(modificationType, mod0);
        ctx.modifyAttributes(dn, mods);
    }

    public void deleteEntry(String dn) throws NamingException {
        ctx.destroySubcontext(dn);
    }

    public void addAttributeDefn(String attrName, String NUMERICOID, String DESC, String SYNTAX) throws NamingException {
        Attributes attrs = new BasicAttributes(true);
        attrs.put("NUMERICOID", NUMERICOID);
        attrs.put("NAME", attrName);
        attrs.put("DESC", DESC);
        attrs.put("SYNTAX", SYNTAX);

        DirContext schema = null;
        DirContext newAttr = null;
        try {
            schema = ctx.getSchema("");
            newAttr = schema.createSubcontext(new StringBuffer().append("AttributeDefinition/").append(attrName).toString(), attrs);
            System.out.println(schema.getAttributes(new StringBuffer().append("AttributeDefinition/").append(attrName).toString()));
        } finally {
            hardClose(schema);
            hardClose(newAttr);
        }
    }

    public void addObjectClass(String className, String NUMERICOID, String DESC, String SUP, String STRUCTURAL, String mustAttribute) throws NamingException {
        Attributes attrs = new BasicAttributes(true);
        attrs.put("NUMERICOID", NUMERICOID);
        attrs.put("NAME", className);
        attrs.put("DESC", DESC);
        attrs.put("SUP", SUP);
        attrs.put("STRUCTURAL", STRUCTURAL);

        Attribute must = new BasicAttribute("MAY", mustAttribute);
        must.add("objectclass");
        attrs.put(must);

        DirContext schema = null;
        DirContext newClass = null;
        try {
            schema = ctx.getSchema("");
            newClass = schema.createSubcontext(new StringBuffer().append("ClassDefinition/").append(className).toString(), attrs);
            System.out.println(schema.getAttributes(new StringBuffer().append("ClassDefinition/").append(className).toString()));
        } finally {
            hardClose(schema);
            hardClose(newClass);
        }
    }

    public void authenticateUser(String uid, String password) throws NamingException, AuthenticationException, AppException {
        String[] attribList = {"uid"};

        try {
            logger.log(LogLevel.DEBUG, new StringBuffer().append("LDAP: Looking for uid: ").append(uid).toString());
            List dn = getDistinguishedNames(new StringBuffer().append(LdapMapAttribute.getAttribute("Ldap_Logon_Id")).append("=").append(escapeFilterValue(uid)).toString());
            if (dn.size() == 0)
                throw new AuthenticationException(ResourceUtil.getMessage("KNTA_Messages", "LDAP_USER_UNKNOWN"));
            if (dn.size() > 1)
                throw new AuthenticationException(ResourceUtil.getMessage("KNTA_Messages", "LDAP_USER_UNRESOLVED"));
            if (password == null || password.length() == 0)
                throw new AuthenticationException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_USER_OR_PASSWORD"));
            if (ServerConfigAgent.getServerProperty("LDAP_REFERRAL_CHASE").equalsIgnoreCase("FALSE")) {
                logger.log(LogLevel.DEBUG, "LDAP: Authenticating without referral");
                LdapContext authCtx = ctx.newInstance(null);
                try {
                    authCtx.addToEnvironment("java.naming.security.authentication", "simple");
                    logger.log(LogLevel.DEBUG, new StringBuffer().append("LDAP: Authenticating:").append((String) dn.get(0)).toString());
                    authCtx.addToEnvironment("java.naming.security.principal", (String) dn.get(0));
                    authCtx.addToEnvironment("java.naming.security.credentials", password);
                    Name name = ldapParser.parse((String) dn.get(0));
                    Attributes attrs = authCtx.getAttributes(name, attribList);
                } finally {
                    hardClose(authCtx);
                }
            } else {
                logger.log(LogLevel.DEBUG, "LDAP: Using referral authenticator");
                LDAPAuthenticator authenticator = new LDAPAuthenticator(Integer.parseInt(ServerConfigAgent.getServerProperty("LDAP_REFERRAL_HOP_LIMIT")));
                authenticator.authenticate(ctx, 
                        new StringBuffer().append(LdapMapAttribute.getAttribute("Ldap_User_Id")).append("=").append(escapeFilterValue(uid)).toString(), 
                        LDAP_BASE_DN, password);
            }
        } catch (javax.naming.AuthenticationException e) {
            throw new AuthenticationException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_USER_OR_PASSWORD"));
        }
    }

    // escapes the characters that are special in an LDAP search filter value (RFC 4515)
    private static String escapeFilterValue(String value) {
        if (value == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\u0000': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void parseLDAPUrl(String Url, String baseDn) {
        try {
            LDAPUrl ldapUrl = new LDAPUrl(Url);
            LDAP_URL = ldapUrl.getHost();
            LDAP_PORT = ldapUrl.getPort();
            if (LDAP_PORT == -1)
                LDAP_PORT = 389;
            if (baseDn == null || baseDn.trim().length() == 0)
                LDAP_BASE_DN = ldapUrl.getDN();
            else
                LDAP_BASE_DN = baseDn;
            adjustBaseDN();
        } catch (MalformedURLException e) {
            logger.log(LogLevel.ERROR, e);
            ldapUrlException = e;
            LDAP_URL = null;
        }
    }

    private void adjustBaseDN() {
        if (LDAP_BASE_DN != null && LDAP_BASE_DN.trim().length() != 0 && relativeDN != null &&
                relativeDN.trim().length() != 0)
            LDAP_BASE_DN = new StringBuffer().append(relativeDN).append(',').append(LDAP_BASE_DN).toString();
    }

    private static void setupProvider() throws AppException {
        try {
            Security.addProvider(Security.getProvider("SunJSSE"));
        } catch (Exception e) {
            throw new AppException(e);
        }
        SSLClientSocketFactory.init(Server.getStringServerProperty("LDAP_KEYSTORE"),
                Server.getStringServerProperty("LDAP_KEYSTORE_PASSWORD"));
    }

    public void close() {
        hardClose(ctx);
    }

    public static void hardClose(DirContext context) {
        try {
            context.close();
        } catch (Throwable t) {
        }
    }


    public static void hardClose(NamingEnumeration ne) {
        try {
            ne.close();
        } catch (Throwable t) {
        }
    }

}
