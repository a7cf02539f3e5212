/*
 * Evaluates small SQL-like boolean conditions over quoted strings and whole numbers, and
 * separately compares a single value against an operator and operand. parse stores the text in the
 * shared cond/index cursor, then parseExpression scans it left to right with grabValue,
 * grabOperator and grabPattern, folding each comparison into its left operand and recursing for
 * AND, OR, NOT and parentheses. LIKE patterns are held in LIKE_STAR/LIKE_DOT marker form and
 * matched by compareStrings, match and doStar. Because cond and index live on the instance, the
 * static parseCondition builds a fresh parser per call. The three-argument parseCondition and
 * parseRule work on plain strings and never touch that state.
 */
package com.solbevex.core.util;

import com.solbevex.core.server.AppException;

import java.text.ParseException;

public class ConditionParser
{
  /**
   * Builds a new parser so the cursor starts clean; any syntax or type error surfaces as
   * AppException code 10.
   */
  public static boolean parseCondition(String condition)
    throws AppException
  {
    ConditionParser parser = new ConditionParser();
    return parser.parse(condition);
  }

  /**
   * The whole expression must reduce to a boolean, so "'a'" or "5" alone parse but fail here.
   * Example: "'x' = 'x' AND 3 > 2" yields true.
   */
  public boolean parse(String condition)
    throws AppException
  {
    cond = condition.toCharArray();

    debugPrintln("parsing " + condition);
    index = 0;

    Value v = parseExpression();

    if (v.type != 2) {
      throw new AppException(0xa, "Condition does not evaluate to a boolean value.");
    }

    return v.bValue;
  }

  /**
   * Compares one value against an operand with no expression parsing. Numeric operators parse both
   * sides with Double.parseDouble and give false when either side is null or not a number; an
   * unrecognised operator also gives false.
   */
  public static boolean parseCondition(String val, String cond, String toMatch)
  {
    // Negated forms are defined through their positive forms and inherit their null handling:
    // (null, "!=", "") is false, because = treats null and "" as equal.
    if (cond.equals("!="))
      return !parseCondition(val, "=", toMatch);
    if (cond.equals("=")) {
      if ((val == null) && (toMatch == null)) return true;
      if ((val == null) && ("".equals(toMatch))) return true;
      if ((toMatch == null) && ("".equals(val))) return true;
      if ((val == null) || (toMatch == null)) return false;

      return val.equals(toMatch);
    }
    // An exact match, including the null/empty equivalence, wins before wildcard handling;
    // otherwise a null value is matched as the empty string.
    if (cond.equals("LIKE")) {
      if (parseCondition(val, "=", toMatch))
        return true;
      if (val == null)
        val = "";
      // The two replaceString calls pair % with LIKE_STAR and _ with LIKE_DOT, the same mapping
      // grabString applies to quoted patterns, giving the form compareStrings reads.
      toMatch = StringUtils.replaceString(toMatch, "%", "ð");
      toMatch = StringUtils.replaceString(toMatch, "_", "ñ");
      return compareStrings(val, toMatch);
    }
    if (cond.equals("NOT LIKE"))
      return !parseCondition(val, "LIKE", toMatch);
    // True for null or ""; a non-empty value falls through to the final false. The operand is
    // ignored.
    if (cond.equals("IS NULL"))
    {
      if ((val == null) || ("".equals(val)))
        return true;
    }
    else
    {
      if (cond.equals("IS NOT NULL"))
        return !parseCondition(val, "IS NULL", toMatch);
      // From here on a missing side makes every comparison false.
      if ((val == null) || (toMatch == null))
        return false;
      // Example: ("10", "<=", "9.5") compares 10.0 with 9.5 and gives false; ("abc", "<=", "1")
      // hits NumberFormatException and gives false.
      if (cond.equals("<="))
      {
        try
        {
          double valDouble = Double.parseDouble(val);
          double toMatchDouble = Double.parseDouble(toMatch);
          return valDouble <= toMatchDouble;
        }
        catch (NumberFormatException nfe)
        {
        }
        return false;
      }if (cond.equals("<"))
      {
        try
        {
          double valDouble = Double.parseDouble(val);
          double toMatchDouble = Double.parseDouble(toMatch);
          return valDouble < toMatchDouble;
        }
        catch (NumberFormatException nfe)
        {
        }
        return false;
      }if (cond.equals(">="))
      {
        try
        {
          double valDouble = Double.parseDouble(val);
          double toMatchDouble = Double.parseDouble(toMatch);
          return valDouble >= toMatchDouble;
        }
        catch (NumberFormatException nfe)
        {
        }
        return false;
      }if (cond.equals(">"))
        try
        {
          double valDouble = Double.parseDouble(val);
          double toMatchDouble = Double.parseDouble(toMatch);
          return valDouble > toMatchDouble;
        }
        catch (NumberFormatException nfe)
        {
        }
    }
    return false;
  }

  /**
   * Reads a greedy run of letters and !=>< characters, so NOT, IS, LIKE, <= and != each come back
   * as one type-3 Value. Returns null at end of input or at ')', which lets parseExpression stop
   * and leave the parenthesis for grabValue to consume.
   */
  protected Value grabOperator()
    throws AppException
  {
    if ((index >= cond.length) || (cond[index] == ')')) {
      return null;
    }

    if ((index < cond.length) && ((Character.isLetter(cond[index])) || ("!=><".indexOf(cond[index]) != -1)))
    {
      StringBuffer sb = new StringBuffer();
      while ((index < cond.length) && ((Character.isLetter(cond[index])) || ("!=><".indexOf(cond[index]) != -1)))
      {
        sb.append(cond[(index++)]);
      }
      return new Value(3, sb.toString());
    }

    throw new AppException(0xa, "Operator expected at position " + index + ".");
  }

  /**
   * The right side of LIKE must be a quoted literal; grabString(true) turns its unescaped % and _
   * into the markers.
   */
  protected Value grabPattern()
    throws AppException
  {
    if (index >= cond.length) {
      throw new AppException(0xa, "Unexpected end of expression at position " + index + ".");
    }

    if ((cond[index] == '\'') || (cond[index] == '"')) {
      return new Value(grabString(true));
    }

    throw new AppException(0xa, "Pattern expected at position " + index + ".");
  }

  /**
   * Reads one operand: a quoted string (type 0), a digit run (type 1), a bare word or operator run
   * (type 3, rejected by callers except NOT), or a parenthesised subexpression evaluated by
   * recursion.
   */
  protected Value grabValue()
    throws AppException
  {
    Value value = null;

    if (index >= cond.length) {
      throw new AppException(0xa, "Unexpected end of expression at position " + index + ".");
    }

    if ((cond[index] == '\'') || (cond[index] == '"')) {
      value = new Value(grabString(false));
    } else if (Character.isDigit(cond[index]))
    {
      StringBuffer sb = new StringBuffer();
      while ((index < cond.length) && (Character.isDigit(cond[index]))) {
        sb.append(cond[(index++)]);
      }
      try {
        // A null result from NumberFormatter.parseNumber yields a number Value holding null, which
        // ordering comparisons treat as false.
        Number num = NumberFormatter.parseNumber(sb.toString());
        if (num != null)
          value = new Value(new Double(num.doubleValue()));
        else
          value = new Value((Double)null);
      } catch (ParseException e) {
        throw new AppException(10, new StringBuffer().append("Unable to parse the value '").append(sb.toString()).append("' to a number").toString());
      }
    }
    else if ((index < cond.length) && ((Character.isLetter(cond[index])) || ("!=><".indexOf(cond[index]) != -1)))
    {
      StringBuffer sb = new StringBuffer();
      while ((index < cond.length) && ((Character.isLetter(cond[index])) || ("!=><".indexOf(cond[index]) != -1)))
      {
        sb.append(cond[(index++)]);
      }
      value = new Value(3, sb.toString());
    }
    else if (cond[index] == '(') {
      index += 1;
      debugPrintln("(");
      value = parseExpression();
      if ((index < cond.length) && (cond[index] == ')')) {
        index += 1;
        debugPrintln(")");
      } else {
        throw new AppException(0xa, "Expected ) at position " + index + ".");
      }
    }
    else {
      throw new AppException(0xa, "Unexpected char " + cond[index] + " at position " + index + ".");
    }
    return value;
  }

  /**
   * Evaluates up to the end or the next unmatched ')'. The left operand accumulates the result:
   * each comparison replaces it with a boolean, and AND or OR evaluates the entire rest by
   * recursion, so there is no precedence and grouping is to the right: "A AND B OR C" means A AND
   * (B OR C).
   */
  protected Value parseExpression()
    throws AppException
  {
    boolean notFlag = false;

    skipWhiteSpace();

    Value lvalue = grabValue();
    debugPrintln("lvalue = " + lvalue);

    // A leading word can only be NOT, which negates everything after it through parseNot.
    if (lvalue.type == 3)
    {
      if (lvalue.sValue.equals("NOT")) {
        return parseNot();
      }
      throw new AppException(0xa, "Operator not expected at position " + index + ".");
    }
    while (index < cond.length) {
      skipWhiteSpace();

      Value op = grabOperator();
      // End of text or ')' is accepted only once the operand has become a boolean.
      if (op == null) {
        if (lvalue.type == 2) {
          return lvalue;
        }
        debugPrintln("bad lvalue: " + lvalue);

        throw new AppException(0xa, "Operator expected at position " + index + ".");
      }

      debugPrintln("op = " + op);
      skipWhiteSpace();

      // NOT before an operator sets notFlag, and the result of that comparison is inverted at the
      // bottom of the loop. Example: "'ab' NOT LIKE 'a%'" gives false.
      if (op.sValue.equals("NOT")) {
        op = grabOperator();
        skipWhiteSpace();
        if (op == null) {
          throw new AppException(0xa, "Operator expected after NOT at position " + index + ".");
        }
        notFlag = true;
      }

      if (op.sValue.equals("LIKE")) {
        Value rvalue = grabPattern();
        debugPrintln("pattern = " + rvalue);

        // The left operand is text and the right the marker-form pattern; numbers are refused.
        if ((lvalue.type != 0) || (rvalue.type != 0)) {
          throw new AppException(0xa, "LIKE can only be used to compare strings.");
        }
        lvalue.set(compareStrings(lvalue.sValue, rvalue.sValue));
      }
      else if (op.sValue.equals("IS")) {
        if (notFlag)
          throw new AppException(0xa, "Misplaced NOT.");
        op = grabOperator();
        skipWhiteSpace();
        if (op == null) {
          throw new AppException(0xa, "NOT or NULL expected after IS at position " + index + ".");
        }
        if (op.sValue.equals("NOT")) {
          notFlag = true;
          op = grabOperator();
          skipWhiteSpace();
        }

        if ((op == null) || (!op.sValue.equals("NULL"))) {
          throw new AppException(0xa, "NULL expected after IS at position " + index + ".");
        }

        if (lvalue.type != 0) {
          throw new AppException(0xa, "Only strings can be compared to NULL.");
        }
        lvalue.bValue = lvalue.sValue.equals("");
        lvalue.type = 2;
      } else if ((op.sValue.equals("AND")) || (op.sValue.equals("OR")))
      {
        if (notFlag) {
          throw new AppException(0xa, "Misplaced NOT.");
        }
        // The recursion consumes everything up to ')' or the end, so the loop finishes on its next
        // check.
        Value rvalue = parseExpression();
        if (op.sValue.equals("AND")) {
          verifyBoolean(op, lvalue, rvalue);
          lvalue.bValue = (lvalue.bValue && rvalue.bValue);
        } else if (op.sValue.equals("OR")) {
          verifyBoolean(op, lvalue, rvalue);
          lvalue.bValue = (lvalue.bValue || rvalue.bValue);
        }
      } else {
        if (notFlag) {
          throw new AppException(0xa, "Misplaced NOT.");
        }

        // = and != need equal type codes, so "'1' = 1" is an error; ordering operators go through
        // verifyNumber, which may convert string operands to numbers.
        Value rvalue = grabValue();
        debugPrintln("rvalue = " + rvalue);

        if (op.sValue.equals("=")) {
          verifyType(op, lvalue, rvalue);
          lvalue.set(lvalue.equals(rvalue));
        } else if (op.sValue.equals("!=")) {
          verifyType(op, lvalue, rvalue);
          lvalue.set(!lvalue.equals(rvalue));
        } else if (op.sValue.equals(">=")) {
          verifyNumber(op, lvalue, rvalue);
          // A null number, from an empty or "-" string or an unparsed digit run, makes the
          // comparison false rather than an error.
          if ((lvalue.dValue == null) || (rvalue.dValue == null))
            lvalue.set(false);
          else
            lvalue.set(lvalue.dValue.doubleValue() >= rvalue.dValue.doubleValue());
        }
        else if (op.sValue.equals("<=")) {
          verifyNumber(op, lvalue, rvalue);
          if ((lvalue.dValue == null) || (rvalue.dValue == null))
            lvalue.set(false);
          else
            lvalue.set(lvalue.dValue.doubleValue() <= rvalue.dValue.doubleValue());
        }
        else if (op.sValue.equals(">")) {
          verifyNumber(op, lvalue, rvalue);
          if ((lvalue.dValue == null) || (rvalue.dValue == null))
            lvalue.set(false);
          else
            lvalue.set(lvalue.dValue.doubleValue() > rvalue.dValue.doubleValue());
        }
        else if (op.sValue.equals("<")) {
          verifyNumber(op, lvalue, rvalue);
          if ((lvalue.dValue == null) || (rvalue.dValue == null))
            lvalue.set(false);
          else
            lvalue.set(lvalue.dValue.doubleValue() < rvalue.dValue.doubleValue());
        }
        else
        {
          throw new AppException(0xa, "Unknown operator '" + op.sValue + "'.");
        }
      }

      // Clearing the flag keeps a NOT or IS NOT from carrying into the next operator.
      if (notFlag) {
        lvalue.bValue = (!lvalue.bValue);
        notFlag = false;
      }
    }

    skipWhiteSpace();
    if (index < cond.length) {
      throw new AppException(0xa, "End of condition expected at position " + index + ".");
    }
    return lvalue;
  }

  /**
   * Because parseExpression reads to ')' or the end, the negation covers the whole rest: "NOT 1 =
   * 1 OR 2 = 2" is NOT (true OR true), so false.
   */
  protected Value parseNot()
    throws AppException
  {
    Value v = parseExpression();

    if (v.type != 2) {
      throw new AppException(0xa, "Can't NOT a non-boolean value at position " + index + ".");
    }

    v.bValue = (!v.bValue);
    return v;
  }

  /**
   * The pattern must cover the whole text. A pattern not starting with LIKE_STAR is anchored at
   * position 0; a lone LIKE_STAR matches anything; otherwise the pattern after the star is tried
   * from each start position. Example: text "abc" with LIKE_STAR then "bc" fails at 0 and succeeds
   * at 1.
   */
  protected static boolean compareStrings(String aStr, String bStr)
  {
    if (aStr.equals(bStr)) {
      return true;
    }

    char[] aChars = aStr.toCharArray();
    char[] bChars = bStr.toCharArray();
    int ap = 0;

    // With an empty pattern only empty text matches.
    if (bChars.length == 0) {
      if (aChars.length == 0) {
        debugPrintln("both null");
        return true;
      }
      debugPrintln("b is null, a is not");

      return false;
    }
    if (bChars[0] != 'ð')
    {
      debugPrintln("must match begining");
      return match(aChars, 0, bChars, 0);
    }
    if (bChars.length == 1) {
      return true;
    }
    do if (match(aChars, ap, bChars, 1)) return true;
    while (++ap < aChars.length);
    return false;
  }

  /**
   * Walks pattern and text together: a literal must equal the next text char, LIKE_DOT consumes
   * exactly one char, and LIKE_STAR hands off to doStar. Succeeds only when both run out together.
   */
  protected static boolean match(char[] aChars, int ap, char[] bChars, int bp)
  {
    debugPrintln("matching " + ap + ", " + bp);
    int curap;
    for (; ; ) {
      char c;
      if (bp != bChars.length)
        switch (c = bChars[(bp++)]) {
        case 'ð':
          debugPrintln("STAR");
          // A trailing LIKE_STAR matches whatever text remains.
          if (bp == bChars.length) return true;

          curap = ap;
          // doStar starts from the last text index and works back toward curap; when at most one
          // character is left, the star is taken as empty and matching continues. Example: text
          // "abcbd" with pattern a, STAR, b, d: curap is 1, doStar tries index 4 ('d', skipped)
          // then 3, where "bd" matches.
          ap = aChars.length - 1;
          if (ap <= curap) { ap = curap; continue; }
          return doStar(aChars, ap, bChars, bp, curap);
        case 'ñ':
          debugPrintln("DOT");
          if (ap < aChars.length) {
            ap++; continue;
          }
          return false;
        default:
          debugPrintln("CHAR " + (int)c);
          if ((ap == aChars.length) || (c != aChars[(ap++)])) {
            return false;
          }
        }
      else {
        return ap == aChars.length;
      }
    }
  }

  // Searches backwards from ap down to curap for a position where the rest of the pattern matches.
  protected static boolean doStar(char[] aChars, int ap, char[] bChars, int bp, int curap)
  {
    // When the next pattern element is a marker or the pattern is spent, every position from ap
    // down to curap inclusive is tried; otherwise only positions whose char equals the next
    // literal are passed to match.
    if ((bp >= bChars.length) || (bChars[bp] == 'ñ') || (bChars[bp] == 'ð')) {
      do if (match(aChars, ap, bChars, bp)) return true; while (ap-- > curap);
      return false;
    }

    debugPrintln("doStar char " + bChars[bp]);

    char c = bChars[bp];

    do { if ((aChars[ap] == bChars[bp]) && 
        (match(aChars, ap, bChars, bp))) {
        return true;
      }
    } while (ap-- > curap);
    return false;
  }

  /**
   * Starts at the opening quote, either ' or ", and stops after the same quote. A backslash takes
   * the next char literally, so 'it\'s' yields it's and, in pattern mode, '5\%' keeps a literal %.
   * An unclosed string runs to the end of input.
   */
  protected String grabString(boolean pattern)
  {
    StringBuffer sb = new StringBuffer();

    char startChar = cond[(index++)];
    while (index < cond.length) {
      debugPrintln("examining " + cond[index]);

      if (cond[index] == '\\') {
        index += 1;
        sb.append(cond[(index++)]);
      }
      else if (cond[index] == startChar) {
        index += 1;
        break;
      }
      else if (pattern) {
        if (cond[index] == '%') {
          debugPrintln("found %");
          sb.append('ð');
          index += 1;
        } else if (cond[index] == '_') {
          debugPrintln("found _");
          sb.append('ñ');
          index += 1;
        } else {
          sb.append(cond[(index++)]);
        }
      } else {
        sb.append(cond[(index++)]);
      }
    }

    return sb.toString();
  }

  /**
   * Only spaces and tabs count as white space.
   */
  protected void skipWhiteSpace() {
    while ((index < cond.length) && ((cond[index] == ' ') || (cond[index] == '\t')))
      index += 1;
  }

  /**
   * Both sides must already be booleans, so "1 AND 'x' = 'x'" is rejected.
   */
  protected void verifyBoolean(Value op, Value lvalue, Value rvalue)
    throws AppException
  {
    if ((lvalue.isBoolean()) && (rvalue.isBoolean())) {
      return;
    }
    throw new AppException(0xa, op.sValue + " requires boolean values to compare.");
  }

  /**
   * Converts string operands in place so the ordering branches can read dValue: "" and "-" become
   * a null number, other strings go through NumberFormatter.parseNumber, and a null result or
   * ParseException fails the check. Booleans and operator words always fail. Example: in "'7' >
   * 5", '7' is converted when parseNumber accepts it, then compared with 5.0.
   */
  protected void verifyNumber(Value op, Value lvalue, Value rvalue) throws AppException {
    boolean canBeNumber = true;
    if (!lvalue.isNumber()) {
      if (lvalue.isString())
        try {
          if ((lvalue.sValue.equals("")) || ("-".equals(lvalue.sValue)))
            lvalue.set(null);
          else {
            Number num = NumberFormatter.parseNumber(lvalue.sValue);
            if (num == null)
              canBeNumber = false;
            else
              lvalue.set(new Double(num.doubleValue()));
          }
        } catch (ParseException e) {
          canBeNumber = false;
        }
      else {
        canBeNumber = false;
      }
    }
    if (!rvalue.isNumber()) {
      if (rvalue.isString())
        try {
          if ((rvalue.sValue.equals("")) || ("-".equals(rvalue.sValue)))
            rvalue.set(null);
          else {
            Number num = NumberFormatter.parseNumber(rvalue.sValue);
            if (num == null)
              canBeNumber = false;
            else
              rvalue.set(new Double(num.doubleValue()));
          }
        } catch (ParseException e) {
          canBeNumber = false;
        }
      else {
        canBeNumber = false;
      }
    }
    if (!canBeNumber)
      throw new AppException(10, new StringBuffer().append(op.sValue).append(" requires integer values to compare.").toString());
  }

  /**
   * Types must match exactly; nothing is converted here.
   */
  protected void verifyType(Value op, Value lvalue, Value rvalue)
    throws AppException
  {
    if (lvalue.type == rvalue.type) {
      return;
    }
    throw new AppException(0xa, "Cannot compare different types for operator " + op.sValue + ".");
  }

  /**
   * The body is empty, so every debug call produces no output.
   */
  protected static void debugPrintln(String str)
  {
  }

  /**
   * Splits "name op operand" at the first space into a three-element array whose operators are
   * those the three-argument parseCondition accepts. Two-char operators are tested before their
   * one-char prefixes, so "a >= 5" gives {"a", ">=", "5"}; IS NULL forms get "" as operand, and an
   * unrecognised operator leaves the last two slots null.
   */
  public static String[] parseRule(String rule)
  {
    String[] ret = new String[3];

    int firstSpace = rule.indexOf(" ");
    ret[0] = rule.substring(0, firstSpace);

    rule = rule.substring(firstSpace + 1).trim();
    if (rule.startsWith("!="))
    {
      ret[1] = "!=";
      ret[2] = rule.substring(2).trim();
    }
    else if (rule.startsWith("="))
    {
      ret[1] = "=";
      ret[2] = rule.substring(1).trim();
    }
    else if (rule.startsWith("LIKE"))
    {
      ret[1] = "LIKE";
      ret[2] = rule.substring(4).trim();
    }
    else if (rule.startsWith("NOT LIKE"))
    {
      ret[1] = "NOT LIKE";
      ret[2] = rule.substring(8).trim();
    }
    else if (rule.startsWith("IS NULL"))
    {
      ret[1] = "IS NULL";
      ret[2] = "";
    }
    else if (rule.startsWith("IS NOT NULL"))
    {
      ret[1] = "IS NOT NULL";
      ret[2] = "";
    }
    else if (rule.startsWith("<="))
    {
      ret[1] = "<=";
      ret[2] = rule.substring(2).trim();
    }
    else if (rule.startsWith("<"))
    {
      ret[1] = "<";
      ret[2] = rule.substring(1).trim();
    }
    else if (rule.startsWith(">="))
    {
      ret[1] = ">=";
      ret[2] = rule.substring(2).trim();
    }
    else if (rule.startsWith(">"))
    {
      ret[1] = ">";
      ret[2] = rule.substring(1).trim();
    }
    return ret;
  }

  protected static final boolean debug = false;
  /**
   * Text under evaluation, set by parse and read by every grab method.
   */
  protected char[] cond;
  /**
   * Cursor into cond; each grab and skip method advances it past what it consumes.
   */
  protected int index;
  public static final String opChars = "!=><";
  /**
   * Markers that represent % and _ once a pattern has been read; match and doStar test for these
   * chars.
   */
  public static final char LIKE_STAR = 'ð';
  public static final char LIKE_DOT = 'ñ';

  /**
   * Type codes held in Value.type; the code compares against the literal numbers 0 to 3.
   */
  public static final int VAL_STRING = 0;
  public static final int VAL_NUMBER = 1;
  public static final int VAL_BOOLEAN = 2;
  public static final int VAL_OP = 3;

  /**
   * Tagged operand: type selects the meaningful field, sValue for strings and operator words,
   * dValue for numbers (possibly null), bValue for booleans. Comparisons mutate the left Value in
   * place into the boolean result.
   */
  protected class Value
  {
    public int type;
    public String sValue;
    public Double dValue;
    public boolean bValue;

    public Value(String s)
    {
      this.type = 0;
      this.sValue = s;
    }

    public Value(int type, String s) {
      this.type = type;
      this.sValue = s;
    }

    public Value(Double d) {
      this.type = 1;
      this.dValue = d;
    }

    public Value(boolean b) {
      this.type = 2;
      this.bValue = b;
    }

    public void set(boolean b) {
      this.type = 2;
      this.bValue = b;
    }

    public void set(Double d) {
      this.type = 1;
      this.dValue = d;
    }

    public boolean isBoolean() {
      return this.type == 2;
    }

    public boolean isNumber() {
      return this.type == 1;
    }

    public boolean isString() {
      return this.type == 0;
    }

    /**
     * Overloads rather than overrides Object.equals; different type codes are never equal, and two
     * null numbers are equal.
     */
    public boolean equals(Value v) {
      if (v.type != this.type) {
        return false;
      }
      switch (this.type) {
      case 0:
        return this.sValue.equals(v.sValue);
      case 1:
        return (this.dValue == null) ? (v.dValue == null) : this.dValue.equals(v.dValue);
      case 2:
        return this.bValue == v.bValue;
      }
      return false;
    }

    public String toString()
    {
      switch (this.type) {
      case 0:
        return "STRING " + this.sValue;
      case 1:
        return "NUMBER " + this.dValue;
      case 2:
        return "BOOLEAN " + this.bValue;
      case 3:
        return "OP " + this.sValue;
      }
      return "XXX";
    }
  }
}
