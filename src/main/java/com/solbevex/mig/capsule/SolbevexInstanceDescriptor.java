/*
 * Records the details of one source instance: product version and description, database version,
 * description and character set, NLS and ISO language codes, ISO country code and the generation
 * date. The class defines no setters, so every value comes from the constructor and is read back
 * through the getters. The class is serializable, and every field type it holds, String and Date,
 * is serializable as well.
 */
package com.solbevex.mig.capsule;

import java.io.Serializable;
import java.util.Date;

public class SolbevexInstanceDescriptor implements Serializable {
    protected String solbevexVersion;
    protected String solbevexDescription;
    protected String oracleVersion;
    protected String oracleDescription;
    protected String oracleCharset;
    protected String nlsLanguageCode;
    protected String isoLanguageCode;
    protected String isoCountryCode;
    protected Date generationDate;

    /**
     * Stores each argument as given, with no null checks or trimming; generationDate refers to the
     * same Date instance the caller passed in.
     */
    public SolbevexInstanceDescriptor(String _solbevexVersion,
                                     String _solbevexDescription,
                                     String _oracleVersion,
                                     String _oracleDescription,
                                     String _oracleCharset,
                                     String _nlsLanguageCode,
                                     String _isoLanguageCode,
                                     String _isoCountryCode,
                                     Date _generationDate) {
        solbevexVersion = _solbevexVersion;
        solbevexDescription = _solbevexDescription;
        oracleVersion = _oracleVersion;
        oracleDescription = _oracleDescription;
        oracleCharset = _oracleCharset;
        nlsLanguageCode = _nlsLanguageCode;
        isoLanguageCode = _isoLanguageCode;
        isoCountryCode = _isoCountryCode;
        generationDate = _generationDate;
    }

    public String toString() {

        // Builds a multi-line report headed by the class name. Both description values start on
        // their own line after the label, and any null field prints as "null". The character set
        // and the language and country codes follow on separate lines, and the generation date
        // comes last.
        return getClass().getName() + "\n" +
                "Solbevex version:     " + solbevexVersion + "\n" +
                "Oracle version:      " + oracleVersion + "\n" +
                "Solbevex description: " + "\n" + solbevexDescription + "\n" +
                "Oracle description:  " + "\n" + oracleDescription + "\n" +
                "Oracle charset:      " + oracleCharset + "\n" +
                "NLS language code:   " + nlsLanguageCode + "\n" +
                "ISO language code:   " + isoLanguageCode + "\n" +
                "ISO country code:    " + isoCountryCode + "\n" +
                "Generation date:     " + generationDate;
    }

    public String getSolbevexVersion() {
        return solbevexVersion;
    }

    public String getSolbevexDescription() {
        return solbevexDescription;
    }

    public String getOracleVersion() {
        return oracleVersion;
    }

    public String getOracleDescription() {
        return oracleDescription;
    }

    public String getOracleCharset() {
        return oracleCharset;
    }

    public String getNlsLanguageCode() {
        return nlsLanguageCode;
    }

    public String getIsoLanguageCode() {
        return isoLanguageCode;
    }

    public String getIsoCountryCode() {
        return isoCountryCode;
    }

    public Date getGenerationDate() {
        return generationDate;
    }
}
