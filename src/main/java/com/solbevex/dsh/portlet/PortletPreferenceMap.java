package com.solbevex.dsh.portlet;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.melsaro.dashboard.arch.provider.FieldValue;
import com.melsaro.dashboard.arch.provider.FieldValueMap;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * This is a map of CodeStrings for portlet preferences.
 * The reason this is created is to use the DateFormatter.parseDateTime method
 * to be able to parse the date regardless of how it was created. So it
 * does not matter if the date is formatted in US or UK.
 * I have created the get and has methods for Code and Meaning in case the 
 * CodeString ends up being a multiselect then the data can be manipulated
 * differently.
 *
 */
public class PortletPreferenceMap extends HashMap {

  /**
   * Used by getNumber and getTimestamp to parse values in the user's locale. It may be null.
   */
  protected UserRegionalSettingsCapsule regionalSettings = null;
  protected TimeZone timeZone = null;
  
  /**
   * Overload of the constructor. Sets the regional settings and timezone
   *
   * @param regionalSettings  Regional Settings for the user
   * @param timeZone the time zone
   */
  public PortletPreferenceMap(UserRegionalSettingsCapsule regionalSettings, TimeZone timeZone){
    this.regionalSettings = regionalSettings;
    this.timeZone = timeZone;
  }
  
  /**
   * Returns a CodeString for the given key
   *
   * @param key  Key for which the CodeString is required
   * @return Code String
   */
  public CodeString getCodeString(String key) {
    // A value that is not a CodeString throws ClassCastException.
    return (CodeString) get(key);
  }

  /**
   * Returns true if a CodeString exists for the given key, false otherwise
   *
   * @param key  Code for which a Code String is required
   * @return true if a CodeString exists for the given key, false otherwise
   */
  public boolean hasCodeString(String key) {
    // True also for a CodeString whose code and meaning are both empty. Use hasCode or hasMeaning
    // to test content.
    return get(key) != null;
  }
  
  /**
   * Returns the Code for the given key
   *
   * @param key  Key for which the Code is required
   * @return Code for the key provided
   */
  public String getCode(String key) {
    CodeString value = getCodeString(key);
    if ((value == null) || (value.getCode() == null))
      return null;
    // The code is returned through toString(), so a non-String code object becomes its string
    // form.
    return value.getCode().toString();
  }
  
  /**
   * Returns the Meaning for the given key
   *
   * @param key  Key for which the Meaning is required
   * @return Meaning for the key provided
   */
  public String getMeaning(String key) {
    CodeString value = getCodeString(key);
    return value == null ? null : value.getMeaning();
  }
  
  /**
   * Returns true if a Code exists for the given key, false otherwise
   *
   * @param key  Code for which a Code is required
   * @return true if a Code exists for the given key, false otherwise
   */
  public boolean hasCode(String key) {
    String val = getCode(key);
    // An empty code counts as absent, the same as a missing key.
    return val != null && val.length() > 0;
  }
  
  /**
   * Returns true if a meaning exists for the given key, false otherwise
   *
   * @param key  Meaning for which a Meaning is required
   * @return true if a Meaning exists for the given key, false otherwise
   */
  public boolean hasMeaning(String key) {
    String val = getMeaning(key);
    return val != null && val.length() > 0;
  }

  /**
   * Returns the Number for the given key
   *
   * @param key  Key for which the Number is required
   * @return Number for the key provided
   */
  public Number getNumber(String key) {
    String value = getCode(key);
    // The code is parsed, not the meaning. A missing key passes null on to parseLeniently.
    return NumberFormatter.parseLeniently(regionalSettings, value);
  }
  
  /**
   * Returns the Timestamp for the given key
   *
   * @param key  Key for which a Timestamp is required
   * @return Timestamp for the key provided, null if the class can't be parsed
   */
  public Timestamp getTimestamp(String key) {
    // Dates are read from the meaning, not the code.
    String value = getMeaning(key);
    if (value == null || value.equals(""))  {
        return null;
    } else {
        // A 19-character value is first tried as exactly "yyyy-MM-dd HH:mm:ss", for example
        // "2000-01-31 13:45:00", in the JVM default time zone, not timeZone.
        if (value.length() == 19) {
          try {
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
            return new Timestamp (formatter.parse(value).getTime());
          } catch (ParseException pe) {
            // don't worry, continue trying other formats
          }
        } else if (value.length() == 21) {
          try {
            // A 21-character value is tried in JDBC escape form with one fraction digit, for
            // example "2000-01-31 13:45:00.0".
            return Timestamp.valueOf(value);
          } catch (Exception e) {
            // do nothing, it might not be in this format
          }
        }
        try {
          // If neither fixed format applies or parses, the value is read with the user's regional
          // settings and time zone. Failure gives null, not an exception.
          Timestamp t = new Timestamp (DateFormatter.parseDateTime(value,regionalSettings, timeZone, true).getTime());
          return t;
        } catch (ParseException e) {
          return null;
        }
    }
  }

  /**
   * Returns true if the code is 'Y'.
   *
   * @param key  Key for which the code is required
   * @return true if the code is 'Y'
   */
  public boolean isCodeYes(String key) {
      // Exact, case-sensitive match. A missing key gives false for both isCodeYes and isCodeNo.
      return "Y".equals(getCode(key));
  }

  /**
   * Returns true if the code is 'N'.
   *
   * @param key  Key for which the code is required
   * @return true if the code is 'N'
   */
  public boolean isCodeNo(String key) {
      return "N".equals(getCode(key));
  }

  /**
   * Convert the PortletPreferenceMap into a FieldValueMap that can be passed to the 
   * IDataProvider interface
   *
   * @return FieldValueMap the fieldValueMap representation of this CodeStringMap
   */
  public FieldValueMap toFieldValueMap() {
    // Every key is written, including keys mapped to null, which become an empty FieldValue array
    // instead of being dropped.
    FieldValueMap fieldValueMap = new FieldValueMap();
    Iterator keys = keySet().iterator();
    while(keys.hasNext()) {
      String key = keys.next().toString();
      CodeString value = (CodeString)get(key);
      FieldValue[] fieldValues;
      if(value == null) {
        fieldValues = new FieldValue[0];
      } else {
        String[] meanings = value.getMeanings(false);
        String[] codes = value.getCodesAsStrings(false);
        // The array is sized by the codes. This assumes getMeanings returns at least as many
        // entries as getCodesAsStrings.
        fieldValues = new FieldValue[codes.length];
        for(int i = 0; i < fieldValues.length; i++) {
          fieldValues[i] = new FieldValue(codes[i], meanings[i]);
        }
      }
      fieldValueMap.putFieldValues(key, fieldValues);
    }
    return fieldValueMap;
  }

  /**
   * Makes a new PortletPreferenceMap based on the current one
   * <em>Note: </em>though the PortletPreferenceMap is cloned, the CodeStrings contained
   * in the map are <em>not</em> cloned themselves.
   * @return the cloned PortletPreferenceMap
   */
  public Object clone() {
    // Shallow copy: the regional settings, the time zone and each CodeString are shared with the
    // new map.
    PortletPreferenceMap newMap = new PortletPreferenceMap(this.regionalSettings, this.timeZone);
    Iterator keys = keySet().iterator();
    while(keys.hasNext()) {
      // Keys are converted through toString() when copied, so a non-String key is stored in the
      // copy under its string form.
      String key = keys.next().toString();
      newMap.put(key, this.get(key));
    }
    return newMap;
  }

  public String toString() {
    StringBuffer preferenceMapString = new StringBuffer(1000);
    preferenceMapString.append("Preference Map:\n");
    Iterator keys = keySet().iterator();
    while(keys.hasNext()) {
      String key = keys.next().toString();
      preferenceMapString.append("- ");
      preferenceMapString.append(key);
      preferenceMapString.append(" = [");
      // A missing code or meaning is printed as "null".
      preferenceMapString.append(getCode(key));
      preferenceMapString.append("] [");
      preferenceMapString.append(getMeaning(key));
      preferenceMapString.append("]\n");
    }
    return preferenceMapString.toString();
  }
}
