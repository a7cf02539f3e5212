package com.solbevex.core.util;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.LanguagesAgent;
import com.solbevex.core.server.Server;

import java.util.Enumeration;
import java.util.Hashtable;

/*================================================================================
    Class CharacterSetMapping

				Used to map Java character set values to ORACLE ones.
================================================================================*/
public class CharacterSetMapping {

	private static String ISO8859 = "ISO-8859-1";
	private static Hashtable charSetMaps = new Hashtable();

	/** Static initializer for tables containing character set mappings.  Hardcode the mappings into here manually for now.
	 *  The mapping values MUST NOT be downcased.
	 */
	static {
		charSetMaps.put("WINDOWS-1252", "WE8MSWIN1252");
		charSetMaps.put("US-ASCII", "US7ASCII");
		charSetMaps.put("ISO-8859-1", "WE8ISO8859P1");
		charSetMaps.put("UTF-8","UTF8");
		charSetMaps.put("ISO-8859-2", "EE8ISO8859P2");
		charSetMaps.put("ISO-8859-3", "SE8ISO8859P3");
		charSetMaps.put("ISO-8859-4","NEE8ISO8859P4");
		charSetMaps.put("ISO-8859-5","CL8ISO8859P5");
		charSetMaps.put("ISO-8859-6","AR8ISO8859P6");
		charSetMaps.put("ISO-8859-7","EL8ISO8859P7");
		charSetMaps.put("ISO-8859-8","IW8ISO8859P8");
		charSetMaps.put("ISO-8859-9","WE8ISO8859P9");
		charSetMaps.put("ISO-8859-15","WE8ISO8859P15");
		// This key is lower case while the rest are upper, and lookups are case sensitive.
		charSetMaps.put("windows-1255","IW8MSWIN1255");
		}

	/** This method will return the Oracle equivalent of the retrieved Java character encoding
	 *  value.
	 *
	 *  Returns -
	 *          Language.Oracle equivalent of server.i18n.encoding(retrieved above)
	 *          If the report encoding is set, then that value is returned instead.
	 *
 	 */
	public static String getCharacterMap() throws AppException{
		// Get the values from the server properties file.

		String key = Server.getStringServerProperty("I18N_ENCODING");
		String installLocale = 	Server.getStringServerProperty("INSTALLATION_LOCALE");
		String serverReportEncoding = Server.getStringServerProperty("I18N_REPORTS_ENCODING");
		String spoolLocale = null;
	 	// Throws a NullPointerException if the installation locale has no NLS code.
	 	String nls_lang_code = LanguagesAgent.getNLSLangCode().get(installLocale).toString();

			// If the server encoding for reports is set, then use that instead of the Java equivalent.
 		if (serverReportEncoding != null && !serverReportEncoding.equals("")){

			 spoolLocale = new StringBuffer()
				 .append(nls_lang_code)
				 .append(".")
				 .append(serverReportEncoding)
				 .toString();
		}

		else {
			 // Make sure that the retrieved key is valid.

			 if (charSetMaps.containsKey(key)) {
				       spoolLocale = new StringBuffer()
				       .append(nls_lang_code)
				       .append(".")
				       .append(charSetMaps.get(key).toString())
				       .toString();
			 }

			 // Values retrieved from server properties file is invalid. Return ISO8859.

			 else {
				// Any encoding missing from the map falls back to the ISO-8859-1 mapping, so the
				// result is never null here.
				spoolLocale = new StringBuffer()
				.append(nls_lang_code)
				.append(".")
				.append(charSetMaps.get(ISO8859).toString())
				.toString();
			 }
         }

		return spoolLocale;
	}

	public static String getReverseCharacterMap()
	{
		String serverReportEncoding = Server.getStringServerProperty("I18N_REPORTS_ENCODING");
		if ( serverReportEncoding != null && !"".equals(serverReportEncoding) && charSetMaps.containsValue(serverReportEncoding) ){
			// If two keys share a value, Hashtable order decides which key is returned.
			for( Enumeration keys = charSetMaps.keys(); keys.hasMoreElements(); ) {
		        String key = (String) keys.nextElement();
		        String value = (String)charSetMaps.get(key);
		        if (value.equals(serverReportEncoding)){
		            return key;
		        }
		    }
		}
		// Reached when no report encoding is set or it matches no mapped value.
		return Server.getStringServerProperty("I18N_ENCODING");

	}

}


// End class CharacterSetMapping
