package com.solbevex.core.util;

import java.util.StringTokenizer;

/**
 * CodeString encapsulates a code and meaning combination.
 * Such objects are a useful way to have encoded values in the presentation tier 
 * but provide the user with a human friendly version of the values.
 * This allows us to instantiate an object with all information about a list
 *  selection or reference field.
 */
public class CodeString implements java.io.Serializable, Cloneable {

  protected String meaning = null;

  protected Object code = null;

  public static final String MULTI_VALUE_SYM = "...";

  public CodeString() {
  }

  /**
   * Constructs an instance with the specified meaning.
   *
   * @param meaning String meaning
   */
  public CodeString(String meaning) {
    this.meaning = meaning;
  }

  public CodeString(String meaning, Object code) {
    this.meaning = meaning;
    this.code = code;
  }

  public String toString() {
    return getMeaning();
  }
  public String getMeaning() {
    if (meaning == null || meaning.equals(""))
      return "";
    return meaning;
  }
  public String[] getMeanings(boolean preserveNulls) {
    if (meaning == null)
      return new String[0];
    if (preserveNulls)
      return MultiUtils.parseWithNull(meaning);
    else
      return MultiUtils.parse(meaning);
  }
  /**
   * Convenience method. It provides a clean and easy way to deal with RequestParameters which may contain 
   * encoded CodeStrings and you want the meaning but know the code not needed.
   */
  public static String getMeaning(String encodedCS) {
    return CodeString.decode(encodedCS).getMeaning();
  }
  public Object getCode() {
    if (code == null || code.toString().equals(""))
      return "";
    return code;
  }

  /**
   * Convenience method. It provides a clean and easy way to deal with RequestParameters which may contain 
   * encoded CodeStrings and you want the code but know the meaning not needed.
   */
  public static String getCode(String encodedCS) {
    return CodeString.decode(encodedCS).getCodeAsString();
  }

  public Object getRawCode() {
    return code;
  }
  public Integer getCodeAsInteger() {
    if (code instanceof Integer)
      return (Integer) code;
    String codeStr = getCodeAsString();
    // An empty or missing code gives null rather than an exception, but a non-numeric code throws
    // NumberFormatException.
    return codeStr == null || codeStr.equals("") ? null : new Integer(codeStr);
  }
  public Long getCodeAsLong() {
    if (code instanceof Long)
      return (Long) code;
    String codeStr = getCodeAsString();
    return codeStr == null || codeStr.equals("") ? null : new Long(codeStr);
  }
  /**
   * Every part of a multi-value code must parse as an int; otherwise NumberFormatException
   * propagates.
   */
  public Integer[] getCodesAsIntegers() {
    if (code instanceof Integer)
      return new Integer[] { (Integer) code };
    String codeStr[] = getCodesAsStrings(false);
    Integer rtn[] = new Integer[codeStr != null ? codeStr.length : 0];
    for (int n = 0; n < rtn.length; n++) {
      rtn[n] = new Integer(codeStr[n]);
    }
    return rtn;
  }
  public Long[] getCodesAsLongs() {
    if (code instanceof Long)
      return new Long[] { (Long) code };
    String codeStr[] = getCodesAsStrings(false);
    Long rtn[] = new Long[codeStr != null ? codeStr.length : 0];
    for (int n = 0; n < rtn.length; n++) {
      rtn[n] = new Long(codeStr[n]);
    }
    return rtn;
  }
  public String getCodeAsString() {
    if (code == null || code.toString().equals(""))
      return "";
    return code.toString();
  }

  public String[] getCodesAsStrings(boolean preserveNulls) {
    if (code == null || code.toString().equals(""))
      return new String[0];
    if (preserveNulls)
      return MultiUtils.parseWithNull(code.toString());
    else
      return MultiUtils.parse(code.toString());
  }
  public boolean equals(Object o) {

    if (this == o) {
      // same object, must be equal
      return true;
    } else if (o instanceof CodeString) {
      // getCode maps a null code to "", so the toString calls below cannot hit null.
      Object ocode = getCode();
      Object ncode = ((CodeString) o).getCode();
      String omeaning = getMeaning();
      String nmeaning = ((CodeString) o).getMeaning();

      if (omeaning == MULTI_VALUE_SYM || nmeaning == MULTI_VALUE_SYM) {
        return false;
      } else if ("".equals(ncode.toString()) && "".equals(nmeaning) && "".equals(ocode.toString()) && "".equals(omeaning)) {
        // the null CodeString equals the null CodeString
        return true;
      } else if (!ncode.equals("")) {
        // not the null CodeString, first check codes
        return (ncode.toString().equals(ocode.toString())) ? true : false;
      } else {
        // no codes, check meanings
        return (nmeaning.equals(omeaning)) ? true : false;
      }
    } else {
      return false;
    }
  }

  public int hashCode() {
    String c = getCodeAsString();
    return !c.equals("") ? c.hashCode() : getMeaning().hashCode();
  }

  public Object clone() {
    // create a new CodeString filled with our values (same references)
    return new CodeString(meaning, code);
  }
  public boolean isMultiValueCS() {
    return getMeaning() == CodeString.MULTI_VALUE_SYM;
  }
  public static boolean isMultiValueCS(Object test) {
    if (test instanceof CodeString)
      return ((CodeString) test).isMultiValueCS();
    else
      return false;
  }
  /**
   * Decodes strictly: the total length must match the two length prefixes exactly.
   */
  public static CodeString decode(String s) {
    return CodeString.decode(s, true);
  }

  /**
   * Decodes one encoded CodeString or a "#@#"-separated list of them. Null or "" gives a
   * CodeString with empty code and meaning. For a list, each piece is decoded alone and the codes
   * and meanings are rejoined with "#@#", so the result is a multi-value CodeString.
   */
  public static CodeString decode(String s, boolean strict) {
    if (s == null || s.equals("")) {
      return new CodeString("", "");
    } else {
      String pieces[] = MultiUtils.parse(s);
      // A single piece needs no rejoining, so its decoded result is returned as is.
      if (pieces.length == 1) {
        return decode(pieces[0], '.', strict);
      } else {
        StringBuffer code = new StringBuffer(s.length());
        StringBuffer meaning = new StringBuffer(s.length());

        for (int n = 0; n < pieces.length; n++) {
          CodeString next = decode(pieces[n], '.', strict);
          code.append(next.getCodeAsString());
          meaning.append(next.getMeaning());
          if (n + 1 != pieces.length) {
            // not the last one
            code.append("#@#");
            meaning.append("#@#");
          }
        }
        return new CodeString(meaning.toString(), code.toString());
      }
    }
  }
  /**
   * Decodes one piece in the form codeLength '.' meaningLength '.' code '.' meaning. For code "42"
   * and meaning "Open" that is "2.4.42.Open": the total is 1 + 1 + 2 + 4 + 3 = 11 characters, the
   * code starts at offset 4, and the separator after it sits at offset 6. Any string that does not
   * fit this layout is taken as a plain value, with both code and meaning set to the whole input.
   */
  private static CodeString decode(String s, char separator, boolean strict) {
    if (s == null || s.equals("")) {
      return new CodeString("", "");
    } else {
      int last = -1, mlen = -1, len = -1;
      String mlenStr = "", lenStr = "";
      int i = 0;

      // If the string doesn't appear to be correct then de-escape it
      String cs = s;
      // encode() escapes code and meaning for HTML after their lengths are written, so an escaped
      // string can fail the length check until it is de-escaped.
      if (!CodeString.isValidEncodedStringNoDeEscape(s, '.')) {
        cs = StringUtils.deEscapeFromHTML(s);
      }

      // assume correct format
      try {
        StringTokenizer st = new StringTokenizer(cs, String.valueOf(separator));
        // Without at least two '.'-separated tokens there are no length prefixes to read.
        if (st.countTokens() <= 1) {
          // it is just a string, not a CodeString
          return new CodeString(s, s);
        }
        mlenStr = st.nextToken();
        lenStr = st.nextToken();
        mlen = Integer.parseInt(mlenStr);
        len = Integer.parseInt(lenStr);
        // The 3 counts the three '.' separators.
        last = mlenStr.length() + lenStr.length() + mlen + len + 3;

        // offset where the code starts, after both length prefixes
        i = mlenStr.length() + lenStr.length() + 2;
        // validate that it is correct
        if ((last == cs.length() || !strict) && (i + mlen) >= 0 && (i + mlen) < cs.length() && (cs.charAt(i + mlen) == separator)) {
          // it has been read, the last char was the separator
        } else {
          // Case involves \r\n end of line marker
          if (s.indexOf("\r\n") != -1) {
            // Lengths count "\n" line ends, so a value whose line ends became "\r\n" is retried
            // with them collapsed.
            return CodeString.decode(StringUtils.replaceString(s, "\r\n", "\n"), '.', strict);
          } else {
            return new CodeString(s, s);
          }
        }
      } catch (NumberFormatException e) {
        // not a codestring String
        return new CodeString(s, s);
      }
      // In non-strict mode the total length is not checked, and the meaning is everything after
      // the code's separator, with surrounding whitespace trimmed first.
      if (strict)
        return new CodeString(cs.substring(i + mlen + 1, i + mlen + 1 + len), cs.substring(i, i + mlen));
      else
        return new CodeString(cs.trim().substring(i + mlen + 1), cs.substring(i, i + mlen));
    }
  }

  /**
   * A null code is encoded as an empty code; a null meaning is handled the same way by the static
   * encode.
   */
  public String encode() {
    String lc;
    if (code == null) {
      lc = "";
    } else {
      lc = code.toString();
    }
    return CodeString.encode(lc, meaning);
  }
  public static String encode(String code, String meaning) {
    return encode(code, meaning, false);
  }
  /**
   * Produces one codeLength.meaningLength.code.meaning piece per code, joined by "#@#". Codes and
   * meanings are split into parts and matched by index, so the meaning must have at least as many
   * parts as the code. Lengths are taken before HTML escaping.
   */
  public static String encode(String codeStr, String meaningStr, boolean preserveNulls) {
    if (codeStr == null) {
      codeStr = "";
    }
    if (meaningStr == null) {
      meaningStr = "";
    }
    int len = codeStr.length() + meaningStr.length();
    // estimate the buffer size at 60% longer than the input, plus a little extra
    int expectedSize = (int) (len * 1.6) + 5;
    StringBuffer sb = new StringBuffer(expectedSize);
    String codes[];
    String meanings[];

    // parse the code out
    if (codeStr.equals("")) {
      // An empty value still yields one empty part, so the result always holds at least one piece,
      // such as "0.0.." for empty code and meaning.
      codes = new String[1];
      codes[0] = "";
    } else if (preserveNulls) {
      codes = MultiUtils.parseWithNull(codeStr);
    } else {
      codes = MultiUtils.parse(codeStr);
    }

    // parse out the meaning
    if (meaningStr.equals("")) {
      meanings = new String[1];
      meanings[0] = "";
    } else if (preserveNulls) {
      meanings = MultiUtils.parseWithNull(meaningStr);
    } else {
      meanings = MultiUtils.parse(meaningStr);
    }

    for (int i = 0; i < codes.length; i++) {
      sb.append(codes[i].length());
      sb.append('.');
      sb.append(meanings[i].length());
      sb.append('.');
      StringUtils.escapeForHTML(codes[i], sb);
      sb.append('.');
      StringUtils.escapeForHTML(meanings[i], sb);
      if (i + 1 != codes.length) {
        // not the last one
        sb.append("#@#");
      }
    }
    return sb.toString();
  }
  /**
   * precondition: the cs string is a properly encoded list of CodeStrings -- each
   * delimited by the multi-value separator
   */
  public static java.util.ArrayList decodeCodeStrings(String cs) {
    if (cs == null || cs.equals("")) {
      return null;
    } else {
      String deEscCS = StringUtils.deEscapeFromHTML(cs);

      java.util.ArrayList codeStrings = new java.util.ArrayList();
      int pos = 0;
      StringBuffer code, mean;
      int sepLength = "#@#".length();

      try {
        while (pos >= 0 && pos < deEscCS.length()) {
          code = new StringBuffer("");
          mean = new StringBuffer("");
          // The code and meaning read here start the next entry of the result list.
          pos = parseOneCS(pos, code, mean, deEscCS, false);
          if (pos == -1) {
            // we have some kind of error
            return codeStrings;
          }
          // parseOneCS returns the position one past the character that follows the meaning. When
          // that character is the first '#' of "#@#", the separator starts at pos - 1, and the
          // next piece is appended to the same entry.
          int separatorPos = deEscCS.indexOf("#@#", pos - 1);
          while (separatorPos != -1 && separatorPos + 1 == pos) {
            // we have another one
            pos = parseOneCS(separatorPos + sepLength, code, mean, deEscCS, true);
            if (pos != -1) {
              separatorPos = deEscCS.indexOf("#@#", pos - 1);
            } else {
              // we have some kind of error
              break;
            }
          }
          codeStrings.add(new CodeString(mean.toString(), code.toString()));
        }
      } catch (java.lang.NumberFormatException nfe) {
        // the string could not be parsed; return what was gathered so far
      }
      return codeStrings;
    }
  }

  /**
   * Reads one piece starting at pos and appends its code and meaning to the buffers, prefixed by
   * "#@#" unless it is the first. Returns -1 if a length prefix has no '.' after it, or the offset
   * just past the meaning plus one. A non-numeric prefix throws NumberFormatException, and lengths
   * that run past the end throw from substring.
   */
  protected static int parseOneCS(int pos, StringBuffer code, StringBuffer mean, String cs, boolean notFirstCS) {
    // an encoded CodeString is: code length '.' meaning length '.' code '.' meaning
    int codeLength = 0,
        meanLength = 0;

    int sep = cs.indexOf('.', pos);
    if (sep < 0) {
      return -1;
    }
    codeLength = Integer.parseInt(cs.substring(pos, sep));
    pos = sep + 1;

    sep = cs.indexOf('.', pos);
    if (sep < 0) {
      return -1;
    }
    meanLength = Integer.parseInt(cs.substring(pos, sep));
    pos = sep + 1;

    // read the code from pos, then the meaning after the next separator
    if (notFirstCS) {
      // if it is not the first value then
      // the separator should be added
      code.append("#@#");
      mean.append("#@#");
    }
    code.append(cs.substring(pos, pos + codeLength));
    // The +1 skips the '.' between the code and the meaning.
    pos += codeLength + 1;

    mean.append(cs.substring(pos, pos + meanLength));
    pos += meanLength + 1;
    return pos;
  }
  /**
   * Returns the same instance unchanged if the code is not a whole number. An empty code yields a
   * null code.
   */
  public static CodeString makeIntegerCodeString(CodeString in) {
    try {
      Integer prim = in.getCodeAsInteger();
      return new CodeString(in.getMeaning(), prim);
    } catch (NumberFormatException nfe) {
      return in;
    }
  }
  public CodeString makeIntegerCodeString() {
    return CodeString.makeIntegerCodeString(this);
  }
  /**
   * check if the string is a valid encoded code string
   * if it is then return true.
   */
  public static boolean isValidEncodedString(String s) {
    boolean isValid = true;

    String pieces[] = MultiUtils.parse(s);

    // If one of the pieces is not valid encoded then return false
    for (int i = 0; i < pieces.length; i++) {
      String piece = pieces[i];
      if (!CodeString.isValidEncodedString(piece, '.')) {
        isValid = false;
        break;
      }
    }

    return isValid;
  }
  /**
   * check if the string is a valid encoded code string
   * if it is then return true.
   */
  public static boolean isValidEncodedString(String s, char separator) {
    boolean validEncodedStringNoDeEscape = CodeString.isValidEncodedStringNoDeEscape(s, separator);
    if (!validEncodedStringNoDeEscape) {
      // check the deEscaped version of the string
      validEncodedStringNoDeEscape = CodeString.isValidEncodedStringNoDeEscape(StringUtils.deEscapeFromHTML(s), separator);
    }
    return validEncodedStringNoDeEscape;
  }

  /**
   * check if the string is a valid encoded code string
   * if it is then return true.
   */
  public static boolean isValidEncodedStringNoDeEscape(String s, char separator) {
    /*
     * Only the two length prefixes, the total length and the separator
     * position are checked, so a plain value that happens to look like an
     * encoded one is accepted as well.
     */

    int last = -1, mlen = -1, len = -1;
    String mlenStr = "", lenStr = "";
    int i = 0;

    boolean isOneEncodedFlag = false;
    // assume correct format
    try {
      StringTokenizer st = new StringTokenizer(s, String.valueOf(separator));
      if (st.countTokens() <= 1) {
        return false;
      }
      mlenStr = st.nextToken();
      lenStr = st.nextToken();
      mlen = Integer.parseInt(mlenStr);
      len = Integer.parseInt(lenStr);
      // The 3 counts the three '.' separators. For "2.4.42.Open" this is 1 + 1 + 2 + 4 + 3 = 11,
      // the string's length.
      last = mlenStr.length() + lenStr.length() + mlen + len + 3;

      // offset where the code starts, after both length prefixes
      i = mlenStr.length() + lenStr.length() + 2;
      // validate that it is correct
      if ((last == s.length()) && (i + mlen) >= 0 && (i + mlen) < s.length() && (s.charAt(i + mlen) == separator)) {
        // it has been read , the last char was the separator
        isOneEncodedFlag = true;
      } else {
        // Case involves \r\n end of line marker
        if (s.indexOf("\r\n") != -1) {
          // change all the \r\n to \n (ie. remove carriage returns)
          isOneEncodedFlag = CodeString.isValidEncodedString(StringUtils.replaceString(s, "\r\n", "\n"), '.');
        }
      }
    } catch (NumberFormatException nfe) {
      // there was a problem parsing the string
      // this means that this string is a plain no CS string.
      isOneEncodedFlag = false;
    }
    return isOneEncodedFlag;
  }
  /**
   * Pairs the code and meaning parts by index, so the meaning must have at least as many parts as
   * the code. An empty code gives an empty array.
   */
  public CodeString[] split() {
    String meanings[] = getMeanings(false);
    String codes[] = getCodesAsStrings(false);
    CodeString codeStrings[] = new CodeString[codes.length];
    for (int n = 0; n < codeStrings.length; n++) {
      codeStrings[n] = new CodeString(meanings[n], codes[n]);
    }
    return codeStrings;
  }
  /**
   * A code is empty if it is null or its string form is "". The meaning is not checked.
   */
  public boolean isEmpty() {
    return code == null || code.toString().equals("");
  }
}
