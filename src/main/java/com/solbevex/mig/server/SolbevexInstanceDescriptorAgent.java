/*
 * Reads identifying and locale data about the database instance behind a connection and compares
 * two such descriptors for compatibility. load runs one SELECT against DUAL, and the nested
 * constructor maps that single row into a SolbevexInstanceDescriptor, adding a description built
 * from a server property. validate checks the truncated product version, three locale codes and
 * the character set, adding one BundleValidationException per mismatch to the caller's list.
 * Version mismatches get severity 2; locale and charset mismatches get severity 1.
 */
package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.mig.capsule.SolbevexInstanceDescriptor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * This class provides access to information about a particular Solbevex
 * instance.
 */
public class SolbevexInstanceDescriptorAgent {

	/**
	 * Reads one row from DUAL; the column order here must match the positional getters in
	 * SolbevexInstanceDescriptorQRC.create, which read columns 1 to 8.
	 */
	private final static String QUERY_SQL = //
	"SELECT " + "   KNTA_VERSION.Get_Version AS SOLBEVEX_VERSION " + ", KNTA_VERSION.Get_Ora_Version AS ORACLE_VERSION " + ", KNTA_VERSION.Get_All_Ora_Versions AS ORACLE_DESCRIPTION " + ", KNTA_MESSAGE.Get_Ora_Charset AS ORACLE_CHARSET " + ", KNTA_MESSAGE.Get_NLS_Lang_Code AS ORACLE_NLS_LANGUAGE_CODE " + ", KNTA_MESSAGE.Get_ISO_Lang_Code AS ORACLE_ISO_LANGUAGE_CODE " + ", KNTA_MESSAGE.Get_ISO_Country_Code AS ORACLE_ISO_COUNTRY_CODE " + ", TO_CHAR(CURRENT_DATE, 'YYYY-MM-DD HH24:MI:SS') AS GENERATION_DATE " + "FROM DUAL";

	private final static boolean DEBUG = false;


	/**
	 * Loads the descriptor of the instance behind the given connection.
	 * 
	 * @param serverCon
	 * @return
	 * @throws AppException
	 */
	public static SolbevexInstanceDescriptor load(ServerConnectionImpl serverCon) throws AppException {

		// runSingularPSQuery hands the row to the constructor below; its Object result is cast
		// back to the descriptor type.
		return (SolbevexInstanceDescriptor) AgentUtils.runSingularPSQuery(serverCon, QUERY_SQL, new SolbevexInstanceDescriptorQRC());
	}

	/**
	 * Reads columns by position 1 to 8, so reordering QUERY_SQL without changing these getters
	 * silently swaps fields.
	 */
	private static class SolbevexInstanceDescriptorQRC implements QueryResultConstructor {


		public SolbevexInstanceDescriptorQRC() {}


		public Object create(ResultSet rs) throws SQLException, AppException {

			String solbevexVersion = rs.getString(1);
			String oracleVersion = rs.getString(2);
			String oracleDescription = rs.getString(3);
			String oracleCharset = rs.getString(4);
			String nlsLanguageCode = rs.getString(5);
			String isoLanguageCode = rs.getString(6);
			String isoCountryCode = rs.getString(7);
			Timestamp generationDate = rs.getTimestamp(8);

			// The server description is not read from the query; it comes from the running
			// server's SOLBEVEX_SERVER_NAME property.
			String solbevexDescription = "Solbevex server name: " + Server.getStringServerProperty("SOLBEVEX_SERVER_NAME");
			return new SolbevexInstanceDescriptor(solbevexVersion, solbevexDescription, oracleVersion, oracleDescription, oracleCharset, nlsLanguageCode, isoLanguageCode, isoCountryCode,
					generationDate);
		}
	}

	/**
	 * Validates the parts of a SolbevexInstanceDescriptor which deal with
	 * compatibility, as opposed to identification. Version differences are
	 * validated.
	 * 
	 * The source (first parameter) is assumed to have the most valid data, and
	 * this is used soley to describe the violations.
	 * 
	 * @param source
	 * @param dest
	 * @param list
	 */
	public static void validate(SolbevexInstanceDescriptor source, SolbevexInstanceDescriptor dest, BundleValidationExceptionList list) {
		// Build numbers are cut off before comparing, so versions such as "9.10.0042" and
		// "9.10.0050" both become "9.10" and add no entry.
		String truncatedSourceVersion = getTruncatedVersion(source.getSolbevexVersion());
		String truncatedDestVersion = getTruncatedVersion(dest.getSolbevexVersion());
		validateHelper(truncatedSourceVersion, truncatedDestVersion, "MIG_SOLBEVEX_VERSION_DIFFERENT", 2, list);

		// Each locale code goes through validateHelper, which passes both values into the message
		// so it can show source and destination.
		validateHelper(source.getNlsLanguageCode(), dest.getNlsLanguageCode(), "MIG_NLS_LANG_DIFFERENT", 1, list);
		validateHelper(source.getIsoLanguageCode(), dest.getIsoLanguageCode(), "MIG_ISO_LANG_DIFFERENT", 1, list);
		validateHelper(source.getIsoCountryCode(), dest.getIsoCountryCode(), "MIG_ISO_COUNTRY_DIFFERENT", 1, list);

		String sourceCharset = source.getOracleCharset();
		String destCharset = dest.getOracleCharset();
		// Unlike validateHelper there is no null or blank shortcut here; the source charset must
		// be non-null, because equals is called on it.
		boolean compat = isRecognizedCharacterSubset(sourceCharset, destCharset);
		if (!compat) {
			AppException appException = new AppException("KNTA_Messages", "MIG_CHARSET_DIFFERENT", new String[] { sourceCharset, destCharset });
			BundleValidationException bve = new BundleValidationException(1, appException);
			list.add(bve);
		}

	}

	/**
	 * Truncates a version by cutting off the build number after the last '.'
	 * 
	 * @param version
	 * @return the truncated version string
	 */
	private static String getTruncatedVersion(String version) {
		// lastIndexOf returns -1 when there is no dot, and a dot at index 0 is also ignored by the
		// > 0 test; "9" and ".5" come back unchanged. A null version throws NullPointerException.
		int startOfBuildNumber = version.lastIndexOf('.');
		if (startOfBuildNumber > 0)
			return version.substring(0, startOfBuildNumber);

		return version;
	}

	/**
	 * Two null or blank values count as equal and add nothing; otherwise the comparison is exact
	 * and untrimmed. For example, "AMERICAN" against null is reported, and " US" against "US" is
	 * reported too.
	 */
	private static void validateHelper(String first, String second, String messageName, int severity, BundleValidationExceptionList list) {
		if ((first == null || first.trim().length() == 0) && (second == null || second.trim().length() == 0))
			return;

		if (first == null || !first.equals(second)) {
			AppException appException = new AppException("KNTA_Messages", messageName, new String[] { first, second });
			BundleValidationException bve = new BundleValidationException(severity, appException);
			list.add(bve);
		}
	}

	/**
	 * The relation is directional: true when the names are equal, when the source is US7ASCII,
	 * when the destination is UTF8, or when the pair is in the explicit list. Some pairs appear in
	 * both directions, others in one only. For example, WE8ISO8859P1 to WE8MSWIN1252 is accepted,
	 * but WE8MSWIN1252 to WE8ISO8859P1 is not.
	 */
	private static boolean isRecognizedCharacterSubset(String subset, String superset) {
		boolean result = false;

		if (subset.equals(superset))
			result = true;
		else if (subset.equals("US7ASCII"))
			result = true;
		else if (superset.equals("UTF8"))
			result = true;
		else if ((subset.equals("AR8ADOS710") && superset.equals("AR8ADOS710T")) || (subset.equals("AR8ADOS720") && superset.equals("AR8ADOS720T")) || (subset.equals("AR8ADOS720T") && superset.equals("AR8ADOS720")) || (subset.equals("AR8APTEC715") && superset.equals("AR8APTEC715T")) || (subset.equals("AR8ARABICMACT") && superset.equals("AR8ARABICMAC")) || (subset.equals("AR8ISO8859P6") && superset.equals("AR8ASMO708PLUS")) || (subset.equals("AR8ISO8859P6") && superset.equals("AR8ASMO8X")) || (subset.equals("AR8MUSSAD768") && superset.equals("AR8MUSSAD768T")) || (subset.equals("AR8MUSSAD768T") && superset.equals("AR8MUSSAD768")) || (subset.equals("AR8NAFITHA711") && superset.equals("AR8NAFITHA711T")) || (subset.equals("AR8NAFITHA721") && superset.equals("AR8NAFITHA721T")) || (subset.equals("AR8SAKHR707") && superset.equals("AR8SAKHR707T")) || (subset.equals("AR8SAKHR707T") && superset.equals("AR8SAKHR707")) || (subset.equals("D7DEC") && superset.equals("D7SIEMENS9780X")) || (subset.equals("D7SIEMENS9780X") && superset.equals("D7DEC")) || (subset.equals("DK7SIEMENS9780X") && superset.equals("N7SIEMENS9780X")) || (subset.equals("I7DEC") && superset.equals("I7SIEMENS9780X")) || (subset.equals("I7SIEMENS9780X") && superset.equals("IW8EBCDIC424")) || (subset.equals("IW8EBCDIC424") && superset.equals("IW8EBCDIC1086")) || (subset.equals("KO16KSC5601") && superset.equals("KO16MSWIN949")) || (subset.equals("LV8PC8LR") && superset.equals("LV8RST104090")) || (subset.equals("N7SIEMENS9780X") && superset.equals("DK7SIEMENS9780X")) || (subset.equals("WE16DECTST") && superset.equals("WE16DECTST2")) || (subset.equals("WE16DECTST2") && superset.equals("WE16DECTST")) || (subset.equals("WE8DEC") && superset.equals("TR8DEC")) || (subset.equals("WE8DEC") && superset.equals("WE8NCR4970")) || (subset.equals("WE8ISO8859P1") && superset.equals("WE8MSWIN1252")) || (subset.equals("WE8NCR4970") && superset.equals("TR8DEC")))
			result = true;

		return result;
	}
}
