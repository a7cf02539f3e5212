/*
 * Holds a static map from table name to a Properties of attribute keys and LDAP attribute names.
 * configure reads a sectioned text file into that map and then fills any key the file left out
 * with a fixed default, so values from the file take precedence. The parser uppercases section
 * names and keys, and the getAttribute lookups uppercase the key to match; table names passed to
 * lookups must already be uppercase.
 */
package com.solbevex.core.server;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

/** 
 * Maps table names and attribute keys to LDAP attribute names.
 * The mapping is read from a configuration file so the names can be
 * changed without code changes; missing entries get defaults.
 * 
 */
public class LdapMapAttribute {

	/**
	 * Table name, such as KNTA_USERS_INT, mapped to its Properties; shared by every caller and
	 * filled by configure.
	 */
	protected static Hashtable ldapAttributes = new Hashtable(5);

	/**
	 * Relative path, resolved to an absolute file through ServerConfigAgent in configure.
	 */
	protected static final String CONFIG_FILE_LOCATION =
		"integration/ldap/LdapAttribute.conf";

	public static final String KNTA_USERS_INT = "KNTA_USERS_INT";
	public static final String KRSC_ORG_UNITS_INT = "KRSC_ORG_UNITS_INT";
	public static final String KNTA_CONTACTS = "KNTA_CONTACTS";
	public static final String BASIC_PROPERTIES = "BASIC_PROPERTIES";
	public static final String LDAP_USER_ID = "LDAP_USER_ID";
	public static final String LDAP_LOGON_ID = "LDAP_LOGON_ID";
	public static final String LDAP_GROUP_NAME = "LDAP_GROUP_NAME";
	public static final String LDAP_STATIC_GROUP_MEMBERS =
		"LDAP_STATIC_GROUP_MEMBERS";
	public static final String LDAP_DYNAMIC_GROUP_MEMBERS =
		"LDAP_DYNAMIC_GROUP_MEMBERS";
	public static final String LDAP_OBJECTCLASS = "LDAP_OBJECTCLASS";
	public static final String LDAP_USER_OBJECTCLASS =
		"LDAP_USER_OBJECTCLASS";
	public static final String LDAP_GROUP_OBJECTCLASS =
		"LDAP_GROUP_OBJECTCLASS";
	public static final String LDAP_MODIFY_TIMESTAMP =
		"LDAP_MODIFY_TIMESTAMP";
	public static final String LDAP_TIME_FORMAT = "LDAP_TIME_FORMAT";

	public static final String USERNAME = "USERNAME";
	public static final String FIRST_NAME = "FIRST_NAME";
	public static final String LAST_NAME = "LAST_NAME";
	public static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";
	/**
	 * Date-format pattern; the quoted Z is literal text, not a zone field.
	 */
	public static final String UTC_TIME_FORMAT =
		"yyyyMMddHHmmss'Z'";
		
	public static final String LDAP_ORG_UNIT_OBJECTCLASS =
		"LDAP_ORG_UNIT_OBJECTCLASS";
		
	public static final String LDAP_ORG_UNIT_NAME =
		"LDAP_ORG_UNIT_NAME";
		
	public static final String LDAP_DISTINGUISH_NAME =
		"LDAP_DISTINGUISH_NAME";
		
	public static final String ORG_UNIT_NAME =
		"ORG_UNIT_NAME";

	/**
	 * Returns the configured value or defaultValue. When they are equal, the default is written
	 * into prop so the key is stored explicitly and shows up through getAttributes. loadDefaults
	 * ignores the return value.
	 */
	private static String loadAttributes(Properties prop, String key, String defaultValue){
		String value = prop.getProperty(key, defaultValue);
		if(value.equals(defaultValue))
			prop.put(key, defaultValue);
				
		return value;	
	}
	
	/**
	 * Creates any missing table entry before filling it, so all four tables exist after this runs
	 * even if the file omitted them.
	 */
	protected static void loadDefaults() {
		Properties prop = (Properties) ldapAttributes.get(BASIC_PROPERTIES);
		if (prop == null) {
			prop = new Properties();
			ldapAttributes.put(BASIC_PROPERTIES, prop);
		}
		
		loadAttributes(prop, LDAP_USER_ID, "uid");		
		// Must follow the LDAP_USER_ID line: the logon ID defaults to whatever the user ID
		// resolved to. For example, a file setting LDAP_USER_ID=employeeNumber with no logon ID
		// gives employeeNumber for both.
		loadAttributes(prop, LDAP_LOGON_ID, getAttribute(BASIC_PROPERTIES, LDAP_USER_ID));
		loadAttributes(prop, LDAP_GROUP_NAME, "cn");
		loadAttributes(prop, LDAP_STATIC_GROUP_MEMBERS, "uniquemember");
		loadAttributes(prop, LDAP_DYNAMIC_GROUP_MEMBERS, "memberurl");
		loadAttributes(prop, LDAP_OBJECTCLASS, "objectclass");
		loadAttributes(prop, LDAP_USER_OBJECTCLASS, "person");
		loadAttributes(prop, LDAP_GROUP_OBJECTCLASS, "groupofuniquenames");
		loadAttributes(prop, LDAP_MODIFY_TIMESTAMP, "modifyTimeStamp");
		loadAttributes(prop, LDAP_TIME_FORMAT, LdapMapAttribute.UTC_TIME_FORMAT);
		loadAttributes(prop, LdapMapAttribute.LDAP_ORG_UNIT_NAME, "ou");
		loadAttributes(prop, LdapMapAttribute.LDAP_ORG_UNIT_OBJECTCLASS, "organizationalunit");
		loadAttributes(prop, LdapMapAttribute.LDAP_DISTINGUISH_NAME, "dn");

		prop = (Properties) ldapAttributes.get(KNTA_USERS_INT);
		if (prop == null) {
			prop = new Properties();
			ldapAttributes.put(KNTA_USERS_INT, prop);
		}			
		loadAttributes(prop, LdapMapAttribute.USERNAME, "uid");
		loadAttributes(prop, LdapMapAttribute.FIRST_NAME, "givenname");
		loadAttributes(prop, LdapMapAttribute.LAST_NAME, "sn");
		loadAttributes(prop, LdapMapAttribute.EMAIL_ADDRESS, "mail");
		
		prop = (Properties) ldapAttributes.get(KNTA_CONTACTS);
		if (prop == null) {
			prop = new Properties();
			ldapAttributes.put(KNTA_CONTACTS, prop);
		}
		loadAttributes(prop, LdapMapAttribute.FIRST_NAME, "givenname");
		loadAttributes(prop, LdapMapAttribute.LAST_NAME, "sn");
		loadAttributes(prop, LdapMapAttribute.EMAIL_ADDRESS, "mail");
		
		prop = (Properties) ldapAttributes.get(KRSC_ORG_UNITS_INT);
		if (prop == null) {
			prop = new Properties();
			ldapAttributes.put(KRSC_ORG_UNITS_INT, prop);
		}		
		loadAttributes(prop, ORG_UNIT_NAME, "ou");	
	}

	protected static void parseAttribFile(String filename) throws IOException {
		String line, name, value;
		Properties prop = null;
		int index;

		// A missing file throws FileNotFoundException here, so configure never reaches
		// loadDefaults.
		BufferedReader in = new BufferedReader(new FileReader(filename));
		try {
			while ((line = in.readLine()) != null) {
				// skip blank lines, comments and non table names
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				// The '=' test comes first, so a header line containing '=' is read as a key/value
				// pair, not a section. Keys are uppercased, but values keep their case.
				if ((index = line.indexOf('=')) >= 0) {
					name = line.substring(0, index).trim();
					value = line.substring(index + 1).trim();
					// prop is null until a section header has been read, so a key=value line
					// before the first '@' line throws NullPointerException.
					prop.put(name.toUpperCase(), value);
				} else if (line.startsWith("@")) {
					// A repeated section name replaces the earlier Properties entirely rather than
					// merging into it.
					prop = new Properties();
					ldapAttributes.put(
						line.substring(1).trim().toUpperCase(),
						prop);
				}
			}
		} finally {
			in.close();
		}
	}

	public static boolean verify(String tableName) {
		if (ldapAttributes.get(tableName) != null) {
			return true;
		} else
			return false;
	}

	public static String getAttribute(String tableName, String attrib) {
		// An unknown table name makes the map lookup return null, and this call then throws
		// NullPointerException; verify reports whether the table exists.
		return ((Properties) ldapAttributes.get(tableName)).getProperty(
			attrib.toUpperCase());
	}

	public static String getAttribute(String attrib) {
		return ((Properties) ldapAttributes.get(BASIC_PROPERTIES)).getProperty(
			attrib.toUpperCase());
	}

	public static Properties getAttributes(String tableName) {
		return (Properties) ldapAttributes.get(tableName);
	}

	public static void configure() throws IOException {
		// Parsing before defaults lets file entries win; the defaults only fill gaps.
		parseAttribFile(
			ServerConfigAgent.getAbsoluteFilePath(CONFIG_FILE_LOCATION));
		loadDefaults();
	}

}
