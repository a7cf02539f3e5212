package com.solbevex.crt.openapi;

import java.util.Calendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Turns the text of a date value in request XML into a Calendar. The text is an XML Schema
 * dateTime (for example 2007-03-15T14:30:00.000-05:00) or date (2007-03-15); a value without a
 * zone is taken in the server's default zone.
 */
public final class StringToCalendarConverter {

    private static DatatypeFactory factory;

    private StringToCalendarConverter() {
    }

    /**
     * Synchronized so the factory is created once. If creation fails the field stays null, so each
     * later call tries again and throws again.
     */
    private static synchronized DatatypeFactory getFactory() {
        if (factory == null) {
            try {
                factory = DatatypeFactory.newInstance();
            } catch (DatatypeConfigurationException e) {
                throw new IllegalStateException("No XML datatype factory: " + e.getMessage());
            }
        }
        return factory;
    }

    /**
     * @return the calendar for the given text, or null when the text is null or blank
     * @throws IllegalArgumentException when the text is not an XML Schema date or dateTime
     */
    public static Calendar makeValue(String value) {
        // Text made only of spaces gives null, the same as null does. Any other text is trimmed
        // before it is parsed.
        if (value == null || value.trim().length() == 0)
            return null;
        return getFactory().newXMLGregorianCalendar(value.trim()).toGregorianCalendar();
    }
}
