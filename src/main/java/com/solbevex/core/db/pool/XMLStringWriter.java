/*
 * Builds tab-indented XML text in a StringBuffer that begins with a line separator. start() writes
 * an opening tag, pushes its name on a stack and raises the indent; end() lowers the indent and
 * pops the name to write the closing tag, so starts and ends must be nested and paired. Every
 * character goes through writeChar, which adds indentation at the start of each line and, while
 * escapeSpecials is on, replaces the five XML special characters with entities. Tag markup is
 * written with escaping switched off, and the caller's flag is restored afterward. The writeValue,
 * writeCDATA and writeStackTrace helpers each wrap their content in one element.
 */
package com.solbevex.core.db.pool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Builds indented XML text in a string buffer.
 */
public class XMLStringWriter {
  /**
   * True until a character is written and again after each '\n'; tells writeChar to emit
   * indentation before the next character.
   */
  private boolean startOfLine = true;
  private int indentLevel;
  private StringBuffer buf;
  private boolean escapeSpecials = true;
  /**
   * Open element names, innermost on top, so end() knows which tag to close.
   */
  private Stack stack = new Stack();
  private String lineSeparator = System.getProperty("line.separator");

  public XMLStringWriter(int initLen) {
    indentLevel = 0;
    buf = new StringBuffer(initLen);
    // The buffer starts with a separator, so toString() output always begins on a fresh line.
    buf.append(lineSeparator);
  }

  public XMLStringWriter() {
    this(512);
  }

  public void setIndentLevel(int indentLevel) {
    this.indentLevel = indentLevel;
  }

  public int getIndentLevel() {
    return indentLevel;
  }

  public void indent() {
    ++indentLevel;
    // Indentation is capped at 16 tabs, although deeper elements are still pushed on the stack.
    if (indentLevel > 16) {
      indentLevel = 16;
    }
  }

  public void outdent() {
    --indentLevel;
    // Extra outdents stop at zero rather than going negative.
    if (indentLevel < 0) {
      indentLevel = 0;
    }
  }

  public void setEscapeSpecials(boolean flag) {
    escapeSpecials = flag;
  }

  public boolean getEscapeSpecials() {
    return escapeSpecials;
  }

  public void start(String name) {
    start(name, (String[]) null, (String[]) null);
  }

  public void start(String name, String attributeName, String attributeValue) {
    // The single attribute is wrapped in one-element arrays so one code path handles both forms.
    start(
      name, 
      new String[] {attributeName}, 
      new String[] {attributeValue});
  }

  public void start(String name, String[] attributeNames, String[] attributeValues) {
    if (name == null) {
      throw new IllegalArgumentException("arg cannot be null");
    }
    // The flag is saved so the tag and attribute names are written raw, while attribute values are
    // escaped with the caller's setting.
    boolean x = escapeSpecials;
    escapeSpecials = false;
    print("<");
    print(name);
    if (attributeNames != null
      && attributeValues != null) {
      // Stops at the shorter array, so unmatched names or values are ignored; a null name or value
      // prints as empty.
      for (int i = 0; i < attributeNames.length && i < attributeValues.length; ++i) {
        print(" ");
        print(attributeNames[i]);
        print("=\"");
        escapeSpecials = x; // from here on out escape the values
        print(attributeValues[i]);
        escapeSpecials = false;
        print("\"");
      }
    }
    // The opening tag ends the line, so element content starts on a new, more indented line.
    println(">");
    indent();
    stack.push(name);
    escapeSpecials = x; // from here on out escape the values
  }

  public void end() {
    boolean x = escapeSpecials;
    escapeSpecials = false;
    // Outdenting first makes the closing tag line up with its opening tag.
    outdent();
    print("</");
    // Popping an empty stack throws EmptyStackException, so end() needs a matching start().
    print((String) stack.pop());
    println(">");
    escapeSpecials = x;
  }

  public void end(String name) {
    boolean x = escapeSpecials;
    escapeSpecials = false;
    outdent();
    print("</");
    // The pop and the "</" both happen before the check, so on a mismatch that name is already
    // gone from the stack.
    String top = (String) stack.pop();
    if (!top.equals(name)) {
      throw new IllegalStateException("expected '" + name + "' but found '" + top + "'");
    }
    print(name);
    println(">");
    escapeSpecials = x;
  }

  private void writeChar(char c) {
    // For example, with indentLevel 2 the first character of a line is preceded by two tabs.
    if (startOfLine) {
      for (int i = 0; i < indentLevel; ++i) {
        buf.append('\t');
      }
    }
    if (escapeSpecials) {
      switch (c) {
        case '&' :
          {
            buf.append("&amp;");
            break;
          }
        case '<' :
          {
            buf.append("&lt;");
            break;
          }
        case '>' :
          {
            buf.append("&gt;");
            break;
          }
        case '\'' :
          {
            buf.append("&apos;");
            break;
          }
        case '"' :
          {
            buf.append("&quot;");
            break;
          }
        default :
          {
            buf.append(c);
            break;
          }
      } // end switch
    } else {
      buf.append(c);
    }
    // Only '\n' starts a new line, so with a "\r\n" separator indentation follows the '\n'.
    startOfLine = (c == '\n');
  }

  public void write(int c) {
    writeChar((char) c);
  }

  public void write(char[] buff, int off, int len) {
    for (int i = off; i < off + len; ++i) {
      writeChar(buff[i]);
    }
  }

  public void write(char[] buff) {
    write(buff, 0, buff.length);
  }

  public void write(String s, int off, int len) {
    for (int i = off; i < off + len; ++i) {
      writeChar(s.charAt(i));
    }
  }

  public void write(String s) {
    write(s, 0, s.length());
  }

  public void print(String s) {
    // A null string is written as nothing.
    if (s == null) {
      s = "";
    }
    write(s);
  }

  public void println(String s) {
    if (s == null) {
      s = "";
    }
    write(s);
    write(lineSeparator);
  }

  public void print(int x) {
    write(String.valueOf(x));
  }

  public void println(int x) {
    print(x);
    write(lineSeparator);
  }

  public void print(boolean x) {
    write(String.valueOf(x));
  }

  public void println(boolean x) {
    print(x);
    write(lineSeparator);
  }

  public void print(long x) {
    write(String.valueOf(x));
  }

  public void println(long x) {
    print(x);
    write(lineSeparator);
  }

  public void print(short x) {
    write(String.valueOf(x));
  }

  public void println(short x) {
    print(x);
    write(lineSeparator);
  }

  public String toString() {
    return buf.toString();
  }

  public void close() {
  }

  public void flush() {
  }

  public void writeStackTrace(String name, Exception ex, int skipLines) {
    start(name);
    StringWriter w = new StringWriter();
    PrintWriter p = new PrintWriter(w);
    ex.printStackTrace(p);
    p.flush();
    // Splitting on both '\r' and '\n' drops empty lines.
    StringTokenizer tokens = new StringTokenizer(w.toString(), "\r\n");
    boolean x = escapeSpecials;
    escapeSpecials = false;
    println("<![CDATA["); // $NON-NLS-1$
    int lineCount = 0;
    while (tokens.hasMoreTokens() && lineCount < 7 /* magic number */
    ) {
      String token = tokens.nextToken();
      if (skipLines == 0) {
        println(token.trim());
        ++lineCount;
      }
      if (skipLines > 0) {
        --skipLines;  
      }
    }
    // "..." marks that the trace was cut short.
    if (tokens.hasMoreTokens()) {
      println("...");
    }
    println("]]>"); // $NON-NLS-1$
    escapeSpecials = x;
    end();
  }

  public void writeStackTrace(int skipLines) {
    // The Exception is created here only to capture the current call stack; its leading lines are
    // these writer frames.
    writeStackTrace("stack-trace", new Exception(), skipLines); // $NON-NLS-1$
  }

  public void writeStackTrace() {
    writeStackTrace(4);
  }

  public void writeTimeStamp() {
    start("timestamp");
    // The time is written as milliseconds since the epoch.
    println(System.currentTimeMillis());
    end();
  }

  public void writeValue(String name, long value) {
    start(name);
    println(value);
    end();
  }

  public void writeValue(String name, boolean value) {
    start(name);
    println(value);
    end();
  }

  public void writeValue(String name, int value) {
    start(name);
    println(value);
    end();
  }

  public void writeValue(String name, Object value) {
    start(name);
    // A null value gives an element with an empty body line.
    println((value == null) ? null : value.toString());
    end();
  }

  public void writeValue(String name, Exception ex) {
    writeStackTrace(name, ex, 0);
  }

  public void writeValue(String name, String value) {
    start(name);
    boolean x = escapeSpecials;
    // Escaping is forced on for the body whatever the current setting; each line is trimmed and
    // blank lines are dropped.
    escapeSpecials = true;
    if (value == null) {
      value = "";
    }
    StringTokenizer tokens = new StringTokenizer(value, "\r\n");
    while (tokens.hasMoreTokens()) {
      println(tokens.nextToken().trim());
    }
    escapeSpecials = x;
    end();
  }

  public void writeCDATA(String name, String value) {
    start(name);
    boolean x = escapeSpecials;
    // Content inside the CDATA section is written unescaped.
    escapeSpecials = false;
    if (value == null) {
      value = "";
    }
    println("<![CDATA["); // $NON-NLS-1$
    StringTokenizer tokens = new StringTokenizer(value, "\r\n");
    while (tokens.hasMoreTokens()) {
      println(tokens.nextToken().trim());
    }
    println("]]>"); // $NON-NLS-1$
    escapeSpecials = x;
    end();
  }

  /**
   * Builds two sample documents and prints them.
   */
  public static void main(String[] args) {
    XMLStringWriter w = new XMLStringWriter();
    w.setEscapeSpecials(true);
    w.start("foo");
    w.start("bar");
    w.writeStackTrace();
    w.writeTimeStamp();
    w.end();
    w.start("connection-close");
    w.start("connection-id");
    w.println(12341234);
    w.end();
    w.end();
    w.end();
    System.out.println(w.toString());
    // test writeValue methods
    w = new XMLStringWriter();
    w.start("connection-request");
    w.writeValue("pooled-connection-id", 1);
    w.writeValue("connection-id", 1);
    w.writeValue("access-time", 1);
    w.writeValue("waited", true);
    w.writeValue("recycled", false);
    w.writeValue(
      "sql",
      "select '&' from sys.dual where rownum < 100 \n   and foo like '%bar%'"); // $NON-NLS-1$
    w.end();
    System.out.println(w.toString());
  }

}
