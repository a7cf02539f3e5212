/*
 * Applies one or more sed-style s-commands, each a regex, a replacement and an optional g flag, to
 * every line of an input stream and writes the edited lines out. The command text is held
 * NUL-terminated in linebuf. compile() turns each command into a compiled opcode array and a
 * replacement array. execute() then reuses linebuf as the current-line buffer, reads lines with
 * get and getline, runs every substitution in order and writes the first spend characters.
 * Matching is a backtracking interpreter: matchRegEx chooses start positions, advance walks the
 * opcodes and doKleeneStar shortens starred runs, while loc1, loc2, brastart and bracend carry
 * match bounds into doSubstitution.
 */
package com.solbevex.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * All parser and matcher state lives in instance fields that compile, execute and the matching
 * methods share, so one instance runs one process call at a time; any failure surfaces as the
 * IllegalArgumentException thrown by abort.
 */
public class CLSed {
  /**
   * Size of linebuf and genbuf during execution; getline aborts once a line's count exceeds it,
   * and doSubstitution and place abort when the output index reaches it.
   */
  public static final int MAXBUF = 4000;

  /**
   * Maximum number of \( groups in one regex, and the length of brastart and bracend.
   */
  public static final int MAXTAGS = 9;

  /**
   * compileRegEx aborts when the compiled buffer reaches this length; a bracket class needs 17
   * more slots, one opcode and a 16-char bitmap.
   */
  public static final int REGEX_LIMIT = 256;

  /**
   * Bit OR'd into the preceding item's opcode to mark it as repeated; every opcode below is even,
   * so this bit is free and cases such as CCHR | STAR stay distinct.
   */
  public static final char STAR = 01;

  /**
   * Followed by one literal char that must equal the line char exactly.
   */
  public static final char CCHR = 02;

  /**
   * Matches any one char except CR, LF or the NUL line terminator.
   */
  public static final char CDOT = 04;

  /**
   * Followed by a 16-char bitmap of 128 bits, one per char code 0 to 127.
   */
  public static final char CCL = 06;

  /**
   * Same value as the '\010' that compileRegEx stores in slot 0 for a leading '^'; matchRegEx then
   * tries only the search start position.
   */
  public static final char CNL = 010;

  /**
   * Emitted for '$' only when it is the last pattern char; matches without consuming when the line
   * is at CR, LF or NUL.
   */
  public static final char CDOL = 012;

  /**
   * Followed by a group index; advance stores the current line position in brastart for it.
   */
  public static final char CBRA = 014;

  /**
   * Followed by a group index; advance stores the current line position in bracend for it.
   */
  public static final char CKET = 016;

  /**
   * Followed by a zero-based group index; matches that group's captured text again.
   */
  public static final char CBACK = 020;

  public static final char CEND = 022;

  /**
   * Terminates every compiled regex; reaching it makes advance record loc2 and succeed.
   */
  public static final char CEOF = 024;

  /**
   * Message texts stored in errorMsg by abort; several callers append the offending token, option
   * or line number.
   */
  static protected final String ERR_NO_ARGS = "USAGE: [-i <input>] [-o <output>] -e <s-command> [; <s-command> ...]";

  static protected final String ERR_GARBLED_CMD = "garbled command ";

  static protected final String ERR_SAME_FILE = "cannot write to the input file";

  static protected final String ERR_BAD_CMD_OPTION = "bad command line option ";

  static protected final String ERR_NO_FILE_SPECIFIED = "you must specify a file with -i or -o";

  static protected final String ERR_FILE_NOT_FOUND = "file not found: ";

  static protected final String ERR_BUFFER_OVERFLOW = "buffer overflow on line ";

  static protected final String ERR_NO_SUCH_COMMAND = "no such command as ";

  static protected final String ERR_RE_TOO_LONG = "regular expression too long: ";

  static protected final String ERR_RE_ERROR = "regular expression error: ";

  static protected final String ERR_TRAILING_GARBAGE = "command has trailing garbage ";

  static protected final String ERR_FILE_READ = "read error";

  static protected final String ERR_FILE_WRITE = "write error";

  static protected final String ERR_LINE_TOO_LONG = "line too long";

  static protected final String ERR_CMD_EXPECTED = "command expected after semi-colon";

  /**
   * bits[n] is the mask for bit n, so c >> 3 picks the bitmap char and bits[c & 7] the bit; for
   * 'a' (97) that is char 12, mask 2.
   */
  protected char[] bits = { 1, 2, 4, 8, 16, 32, 64, 128
  };


  /**
   * Value InputStream.read returns at end of stream.
   */
  public static final int EOF = -1;

  protected String errorMsg;

  /**
   * Holds NUL-terminated command text during compile; execute replaces it with a MAXBUF buffer
   * holding the current line, also NUL-terminated.
   */
  protected char[] linebuf;

  /**
   * Read position in the command text while compiling.
   */
  protected int cp;

  /**
   * One compiled regex per command, in command order; null stands for an empty regex.
   */
  protected List leftHandSides;

  /**
   * Replacement for each command, at the same index as its regex in leftHandSides.
   */
  protected List rightHandSides;

  /**
   * Groups opened in the regex compiled most recently; compileRightHandSide checks \N references
   * against it.
   */
  protected int tagCount;

  /**
   * Set by a g suffix on any command and then checked by substitute for every command, not just
   * the one that carried it.
   */
  protected boolean global;

  protected BufferedInputStream in;

  protected BufferedOutputStream out;

  /**
   * End position in linebuf of each group, written when advance passes its CKET.
   */
  protected int[] bracend;

  /**
   * Start position in linebuf of each group, written when advance passes its CBRA.
   */
  protected int[] brastart;

  /**
   * Number of linebuf chars that execute writes out; set by getline and again by doSubstitution.
   */
  protected int spend;

  /**
   * Count of lines read, used only in the overflow message.
   */
  protected long lineNumber;

  /**
   * Scratch buffer where doSubstitution assembles the edited line before copying it back into
   * linebuf.
   */
  protected char[] genbuf;

  /**
   * Start index of the last match in linebuf.
   */
  protected int loc1;

  /**
   * Index just past the last match; after doSubstitution it marks the end of the inserted
   * replacement instead.
   */
  protected int loc2;

  /**
   * Position where the current search began; doKleeneStar's general backtracking never goes down
   * to it.
   */
  protected int locs;

  /**
   * One-char lookahead filled by get; getline consumes it.
   */
  protected int nextChar;

  protected boolean debug;


  /**
   * Optional sink that receives a copy of every output char.
   */
  protected ExecutionLog exeLog;

  public static void main(String[] args) {

    CLSed program = new CLSed();
    // abort always throws, so main reports the stored message rather than the exception.
    program.setDebug(false);

    try {
      program.processWithArgs(args);
    }
    catch (IllegalArgumentException iae) {
      System.err.println(program.getErrorMessage());
    }
  }

  /**
   * Joins args[start..end) with a space after each and a closing NUL, e.g. {"s/a/b/", ";",
   * "s/c/d/"} becomes "s/a/b/ ; s/c/d/ \0"; the spaces are skipped by compile.
   */
  protected char[] convertArgs(String[] args, int start, int end) {

    StringBuffer sb = new StringBuffer();
    for (int i = start; i < end; i++) {
      sb.append(args[i]).append(' ');
    }
    sb.append('\0');

    return sb.toString().toCharArray();
  }

  public String getErrorMessage() {
    return errorMsg;
  }

  /**
   * Parses -i and -o file names and -e command text; -e swallows every remaining argument as
   * command text, so -i and -o must come before it.
   */
  public void processWithArgs(String[] args) {

    String inFile = null;
    String outFile = null;

    errorMsg = null;
    global = false;
    tagCount = 0;

    if (args.length < 2) {
      abort(ERR_NO_ARGS);
    }

    for (int argc = 0; argc < args.length; argc++) {

      if (args[argc].charAt(0) == '-') {

        switch (args[argc].charAt(1)) {

          case 'e':
            argc++;
            linebuf = convertArgs(args, argc, args.length);
            // Jumping argc to the end stops option parsing after -e.
            argc = args.length;
            break;
          case 'i':
            argc++;
            if (argc == args.length) {
              abort(ERR_NO_FILE_SPECIFIED);
            }
            inFile = args[argc];
            break;
          case 'o':
            argc++;
            if (argc == args.length) {
              abort(ERR_NO_FILE_SPECIFIED);
            }
            outFile = args[argc];
            break;
          default:
            abort(ERR_BAD_CMD_OPTION + args[argc]);
        }
      }
      else {
        abort(ERR_BAD_CMD_OPTION + args[argc]);
      }
    }

    process(inFile, outFile);
  }

  /**
   * compile scans until it meets '\0', so the terminator is added here when the caller omitted it.
   */
  public void process(String inFile, String outFile, String expression) {

    if (expression.charAt(expression.length() - 1) != '\0') {
      expression += ('\0');
    }

    linebuf = expression.toCharArray();

    process(inFile, outFile);
  }

  public void process(String inFile, String outFile) {

    // Rejects identical names only; two different paths to one file are not detected.
    if (inFile != null && inFile.equals(outFile)) {
      abort(ERR_SAME_FILE);
    }

    // Compiling before the files are opened makes a malformed command abort before
    // FileOutputStream creates or truncates the output file.
    compile();
    in = openReadFile(inFile);
    out = openWriteFile(outFile);
    execute();

    try {

      // The buffered stream holds output until flushed; System.out is flushed but left open when
      // no output file was given.
      out.flush();

      if (outFile != null) {
        out.close();
      }
    }
    catch (IOException e) {
      abort(ERR_FILE_WRITE);
    }

    if (exeLog != null) {
      exeLog.println("");
    }
  }

  /**
   * A null name reads standard input; because abort always throws, the final return null is never
   * reached with a missing file.
   */
  protected BufferedInputStream openReadFile(String name) {

    DebugPrintln("opening " + name + " for input");

    if (name == null) {
      return new BufferedInputStream(System.in);
    }

    try {

      FileInputStream input = new FileInputStream(name);
      return new BufferedInputStream(input);
    }
    catch (FileNotFoundException ex) {
      abort(ERR_FILE_NOT_FOUND + name);
    }

    return null;
  }

  /**
   * A null name writes to standard output; open failures are reported with the file-not-found
   * message.
   */
  protected BufferedOutputStream openWriteFile(String name) {

    DebugPrintln("opening " + name + " for output");

    if (name == null) {
      return new BufferedOutputStream(System.out);
    }

    try {

      FileOutputStream output = new FileOutputStream(name);
      return new BufferedOutputStream(output);
    }
    catch (IOException ex) {
      abort(ERR_FILE_NOT_FOUND + name);
    }

    return null;
  }

  /**
   * Skips spaces and tabs only and stops at the buffer end, returning the first other index.
   */
  protected int skipWhiteSpace(int index, char[] buf) {

    for (; (index < buf.length) && ((buf[index] == ' ') || (buf[index] == '\t')); index++) {
      ;
    }

    return index;
  }

  /**
   * Never returns normally; every caller depends on this to stop at the error.
   */
  protected void abort(String msg) {
    errorMsg = msg;
    throw new IllegalArgumentException();
  }

  /**
   * Blank or comment-only text returns before the command lists are created; otherwise it compiles
   * s-commands separated by ';' until NUL or a '#' comment.
   */
  protected void compile() {

    cp = 0;
    cp = skipWhiteSpace(cp, linebuf);

    if (linebuf[cp] == '\0') {
      DebugPrintln("empty line");
      return;
    }

    if (linebuf[cp] == '#') {
      DebugPrintln("comment");
      while (linebuf[cp] != '\0') {
        cp++;
      }
      return;
    }

    leftHandSides = new ArrayList();
    rightHandSides = new ArrayList();

    while (true) {

      cp = skipWhiteSpace(cp, linebuf);

      // cp has already moved past the char, so the message reports linebuf[cp - 1] with its code.
      if (linebuf[cp++] != 's') {
        abort(ERR_NO_SUCH_COMMAND + linebuf[cp - 1] + "(" + (int) linebuf[cp - 1] + ")");
      }

      compileCommand();

      cp = skipWhiteSpace(cp, linebuf);

      if ((linebuf[cp] == '\0') || (linebuf[cp] == '#')) {
        break;
      }

      if (linebuf[cp] == ';') {
        cp++;
        continue;
      }

      abort(ERR_TRAILING_GARBAGE + linebuf[cp] + "" + cp);
    }
  }

  /**
   * The char just after 's' is the delimiter, whatever it is, so "s|a|b|g" works like "s/a/b/g".
   */
  protected void compileCommand() {

    char delimiter = linebuf[cp++];

    DebugPrint("");
    leftHandSides.add(compileRegEx(delimiter));
    DebugPrintln("");

    DebugPrint("");
    rightHandSides.add(compileRightHandSide(delimiter));
    DebugPrintln("");

    if ((cp < linebuf.length) && (linebuf[cp] == 'g')) {
      global = true;
      cp++;
    }

  }

  /**
   * Copies replacement chars up to the delimiter; each escaped char gets the high bit 0200 so
   * doSubstitution can tell \1 from a literal '1' and \& from '&'.
   */
  protected char[] compileRightHandSide(char delim) {

    char c;
    StringBuffer expbuf = new StringBuffer();

    while (true) {

      c = linebuf[cp++];

      if (c == '\\') {
        DebugPrint(" tag-" + linebuf[cp]);

        c = linebuf[cp++];

        // With tagCount 2, \3 to \9 abort while \1 and \2 pass.
        if ((c > (tagCount + '0')) && (c <= '9')) {
          abort("tags can only be 1-9");
        }

        // the high bit marks an escaped character (tag reference)
        c |= 0200;
        expbuf.append(c);
        continue;
      }

      if (c == delim) {
        DebugPrint(" 0");
        // doSubstitution stops at this NUL, so the replacement itself cannot carry a raw NUL.
        expbuf.append('\0');
        break;
      }

      if (c == '\0') {
        abort("trailing delimiter missing");
        continue;
      }

      expbuf.append(c);
      DebugPrint(" " + c);
    }

    return expbuf.toString().toCharArray();
  }

  /**
   * Builds slot 0 (the '\010' anchor mark or NUL), then items, then CEOF; "a*b" compiles to [NUL,
   * CCHR|STAR, 'a', CCHR, 'b', CEOF].
   */
  protected char[] compileRegEx(char delim) {

    boolean negclass;
    int classct;
    int lastep;
    int p2;
    char c;
    // Stack of open group indices so each \) closes the most recently opened group.
    char[] brnest = new char[9];
    int elen = 0;
    StringBuffer expbuf = new StringBuffer();

    // An empty regex compiles to null, which substitute treats as a command that changes nothing.
    if (linebuf[cp] == delim) {
      cp++;
      return null;
    }

    // -1 means no item yet, so a leading '*' becomes a literal star.
    lastep = -1;
    int brnestp = 0;
    tagCount = 0;
    // Counts closed groups; a back-reference may name only a group already closed, so \(a\1\)
    // aborts while \(a\)\1 compiles.
    int tags = 0;

    if (linebuf[cp] == '^') {

      DebugPrint("");
      expbuf.append('\010');
      cp++;
    }
    else {
      DebugPrint(" 0");
      expbuf.append('\0');

    }

    while (true) {

      elen = expbuf.length();

      if (elen >= REGEX_LIMIT) {

        abort("regular expression too large");

      }

      if ((c = linebuf[cp++]) == delim) {

        if (brnestp != 0) {
          abort("unbalanced bracket");
        }

        DebugPrint(" CEOF");
        expbuf.append(CEOF);
        break;
      }

      // Every item except '*' records where its opcode starts, so a star modifies the most recent
      // item.
      if (c != '*') {
        lastep = elen;
      }

      switch (c) {

        case '\0':
          continue;

        case '\n':
          abort("trailing delimiter missing");

        case '.':
          DebugPrint(" CDOT");
          expbuf.append(CDOT);
          continue;

        case '[':
          // A class needs the CCL opcode plus 16 bitmap chars.
          if ((expbuf.length() + 17) >= REGEX_LIMIT) {
            abort(ERR_RE_TOO_LONG);
          }

          DebugPrint("");
          expbuf.append(CCL);

          negclass = ((c = linebuf[cp++]) == '^');

          if (negclass) {
            c = linebuf[cp++];
          }

          // p2 marks the position just after the first member, so a '-' read first is a literal.
          p2 = cp;
          char[] pattern = new char[16 + 1];

          do {

            if (c == 0) {
              abort(ERR_GARBLED_CMD);
            }

            if ((c == '-') && (cp > p2) && (linebuf[cp] != ']')) {

              for (c = linebuf[cp - 2]; c < linebuf[cp]; c++) {
                pattern[c >> 3] |= bits[c & 7];
              }
            }

            if (c == '\\') {

              if ((c = linebuf[cp++]) == 'n') {
                c = '\n';
              }
              else if (c == 't') {
                c = '\t';
              }
              else if (c == 'r') {
                c = '\r';
              }
            }

            pattern[c >> 3] |= bits[c & 7];
          }
          while ((c = linebuf[cp++]) != ']');

          // Negation flips all 128 bits of the bitmap.
          if (negclass) {
            for (classct = 0; classct < 16; classct++) {
              pattern[classct] ^= 0xFF;
            }
          }

          // Bit 0 stands for NUL, the line terminator, which is cleared so no class matches the
          // end of the line.
          pattern[0] &= 0xFE;

          for (classct = 0; classct < 16; classct++) {
            expbuf.append(pattern[classct]);
          }

          continue;

        case '*':
          if (lastep == -1) {
            DebugPrint("" + c);
            expbuf.append(CCHR);
            expbuf.append(c);
            continue;
          }

          // A star right after \) would land on the CKET opcode, which the matcher cannot repeat,
          // so it is refused.
          if (expbuf.charAt(lastep) == CKET) {
            abort("tags can not be iterated");
          }

          DebugPrint("*");
          expbuf.setCharAt(lastep, (char) (expbuf.charAt(lastep) | STAR));
          continue;

        case '$':
          // '$' is an anchor only when the delimiter follows; elsewhere it is a literal dollar.
          if (linebuf[cp] != delim) {
            DebugPrint("" + c);
            expbuf.append(CCHR);
            expbuf.append(c);
            continue;
          }

          DebugPrint(" CDOL");
          expbuf.append(CDOL);
          continue;

        case '\\':

          if ((c = linebuf[cp++]) == '(') {

            if (tagCount >= MAXTAGS) {
              abort("too many tags");
            }

            brnest[brnestp++] = (char) tagCount;
            DebugPrint(" CBRA-" + tagCount);
            expbuf.append(CBRA);
            expbuf.append((char) tagCount++);
            continue;
          }

          if (c == ')') {

            if (brnestp <= 0) {
              abort("found extra end bracket");
            }

            DebugPrint(" CKET " + brnest[brnestp - 1]);
            expbuf.append(CKET);
            brnestp--;
            expbuf.append(brnest[brnestp]);
            tags++;
            continue;
          }

          if ((c >= '1') && (c <= '9')) {

            // \1 to \9 become zero-based indices, so \1 is stored as 0.
            if ((c -= '1') >= tags) {
              abort("referred tag does not exist");
            }

            DebugPrint(" CBACK " + c);
            expbuf.append(CBACK);
            expbuf.append(c);
            continue;
          }

          if (c == '\n') {
            abort("escaped newlines are not allowed");
          }
          else if (c == 'n') {
            c = 10;
          }
          else if (c == 't') {
            c = 9;
          }
          else if (c == 'r') {
            c = 13;

          }

          DebugPrint("" + c);
          expbuf.append(CCHR);
          expbuf.append(c);

          continue;

        default:
          DebugPrint("" + c);
          expbuf.append(CCHR);
          expbuf.append(c);

          continue;
      }
    }

    return expbuf.toString().toCharArray();
  }

  /**
   * Command text is no longer needed after compile, so linebuf is replaced by the line buffer;
   * get() primes the lookahead, and each command sees the line as left by the previous one.
   */
  protected void execute() {

    linebuf = new char[MAXBUF];
    genbuf = new char[MAXBUF];
    bracend = new int[MAXTAGS];
    brastart = new int[MAXTAGS];

    lineNumber = 0;
    get();

    while (getline() != null) {

      for (int i = 0; i < leftHandSides.size(); i++) {
        executeCommand(i);
      }

      try {
        for (int p = 0; p < spend; p++) {
          DebugPrint(linebuf[p]);
          // write(int) keeps the low byte, and chars read by get are 0 to 255, so unchanged bytes
          // are written back as read.
          out.write(linebuf[p]);

          if (exeLog != null) {
            exeLog.print(linebuf[p]);
          }
        }
      }
      catch (IOException ex) {
        abort(ERR_FILE_WRITE);
      }
    }

  }

  /**
   * With gf false the search starts at 0; with gf true it resumes at loc2 after a global
   * substitution, and an anchored pattern (slot 0 not NUL) fails there, so '^' replaces at most
   * once per line.
   */
  protected boolean matchRegEx(char[] expbuf, boolean gf) {

    int p1;
    int ep = 0;

    if (gf) {

      if (expbuf[ep] != '\0') {
        return false;
      }

      System.arraycopy(genbuf, 0, linebuf, 0, genbuf.length);
      p1 = locs = loc2;
    }
    else {
      locs = p1 = 0;
    }

    int p2 = ep;

    // An anchored pattern is tried only at p1, with a quick reject when its first item is a
    // literal that differs.
    if (expbuf[p2++] == CNL) {

      loc1 = p1;

      if (expbuf[p2] == CCHR) {
        if (expbuf[p2 + 1] != linebuf[p1]) {
          return false;
        }
      }

      return advance(expbuf, p1, p2);
    }

    // When the first item is a literal, only positions holding that char are passed to advance.
    if (expbuf[p2] == CCHR) {

      char c = expbuf[p2 + 1];

      do {

        if (linebuf[p1] != c) {
          continue;
        }

        if (advance(expbuf, p1, p2)) {

          loc1 = p1;
          return true;
        }
      }
      while (linebuf[p1++] != '\0');

      return false;
    }

    // The do-while also tries the position of the terminating NUL, so an empty pattern such as x*
    // can match at line end.
    do {

      if (advance(expbuf, p1, p2)) {

        loc1 = p1;
        return true;
      }
    }
    while (linebuf[p1++] != '\0');

    return false;
  }

  /**
   * Walks opcodes from ep against linebuf from lp; starred items first consume the longest run,
   * then doKleeneStar retries the rest from shorter lengths.
   */
  protected boolean advance(char[] expbuf, int lp, int ep) {

    while (true) {

      int lastLocation;
      int bracketBegin;
      int count;
      char c;

      switch (expbuf[ep++]) {
        case CCHR:
          if (expbuf[ep++] == linebuf[lp++]) {
            continue;
          }

          return false;

        case CDOT:
          if (linebuf[lp] == '\r' || linebuf[lp] == '\n' || linebuf[lp] == '\0') {
            lp++;
            return false;
          }

          lp++;

          continue;

        case CDOL:

          if (linebuf[lp] == '\r' || linebuf[lp] == '\n' || linebuf[lp] == '\0') {
            continue;
          }

          return false;

        case CNL:

          if (linebuf[lp] == '\r' || linebuf[lp] == '\n' || linebuf[lp] == '\0') {
            continue;
          }

          return false;

        case CCL:
          // Masking with 0177 folds codes above 127 into the bitmap's 0 to 127 range.
          c = (char) (linebuf[lp++] & 0177);

          if ((expbuf[ep + (c >> 3)] & bits[c & 7]) != 0) {
            ep += 16;
            continue;
          }

          return false;

        case (CDOT | STAR):

          lastLocation = lp;

          while (!(linebuf[lp] == '\r' || linebuf[lp] == '\n' || linebuf[lp] == '\0')) {
            lp++;
          }

          // A zero-length run needs no backtracking, so matching simply continues.
          if (lp == lastLocation) {
            continue;
          }

          return doKleeneStar(expbuf, ep, lp, lastLocation);

        case (CCHR | STAR):

          lastLocation = lp;

          // The loop leaves lp one past the first mismatch, hence the --lp below; ep pointed at
          // the literal, so ++ep skips it.
          do {
            ;
          } while (linebuf[lp++] == expbuf[ep]);

          ++ep;

          if (--lp == lastLocation) {
            continue;
          }

          return doKleeneStar(expbuf, ep, lp, lastLocation);

        case (CCL | STAR):
          lastLocation = lp;

          do {
            c = (char) (linebuf[lp++] & 0177);
          }
          while ((expbuf[ep + (c >> 3)] & bits[c & 7]) != 0);

          ep += 16;

          if (--lp == lastLocation) {
            continue;
          }

          return doKleeneStar(expbuf, ep, lp, lastLocation);

        case CBRA:
          brastart[expbuf[ep++]] = lp;
          continue;

        case CKET:
          bracend[expbuf[ep++]] = lp;
          continue;

        case CBACK:

          bracketBegin = brastart[expbuf[ep]];
          // count is the captured length; with brastart 2 and bracend 5 the next 3 chars must
          // equal linebuf[2..5).
          count = bracend[expbuf[ep++]] - bracketBegin;

          if (arrayCompare(linebuf, bracketBegin, linebuf, lp, count)) {

            lp += count;
            continue;
          }

          return false;

        case (CBACK | STAR):

          bracketBegin = brastart[expbuf[ep]];
          count = bracend[expbuf[ep++]] - bracketBegin;
          lastLocation = lp;

          // Consumes as many repeats as fit, then retries the rest while stepping back one repeat
          // at a time.
          while (arrayCompare(linebuf, bracketBegin, linebuf, lp, count)) {
            lp += count;
          }

          while (lp >= lastLocation) {
            if (advance(expbuf, lp, ep)) {
              return true;
            }

            lp -= count;
          }

          return false;

        case CEOF:
          loc2 = lp;
          return true;

        default:

          abort(ERR_RE_ERROR + expbuf[--ep]);
          continue;
      }
    }
  }

  /**
   * Tries the rest of the pattern with the starred run shortened, from lp back toward curlp, the
   * run's start; e.g. a*ab on "aaab" stops at lp 3, skips 'b' and succeeds at lp 2.
   */
  protected boolean doKleeneStar(char[] expbuf, int ep, int lp, int curlp) {

    // A literal next item means only positions holding that literal are worth trying.
    if (expbuf[ep] == CCHR) {

      char c = expbuf[ep + 1];

      do {

        if (linebuf[lp] != c) {
          continue;
        }

        if (advance(expbuf, lp, ep)) {
          return true;
        }
      }
      while (lp-- > curlp);

      return false;

    }
    else if (expbuf[ep] == CBACK) {

      // For a back-reference next, the first char of the referenced group is used as the same
      // quick filter.
      char c = linebuf[brastart[expbuf[ep + 1]]];

      do {

        if (linebuf[lp] != c) {
          continue;
        }

        if (advance(expbuf, lp, ep)) {
          return true;
        }
      }
      while (lp-- > curlp);

      return (false);
    }

    // General case: tries each shorter length down to curlp, but never calls advance at locs.
    while (lp != locs) {

      if (advance(expbuf, lp, ep)) {
        return true;
      }

      if (lp-- <= curlp) {
        break;
      }
    }

    return false;

  }

  /**
   * Replaces the first match and, when global is set, keeps searching from loc2 until loc2 sits on
   * CR, LF or NUL; returns false only when nothing matched.
   */
  protected boolean substitute(int cmdNum) {

    char[] lhs = (char[]) leftHandSides.get(cmdNum);
    char[] rhs = (char[]) rightHandSides.get(cmdNum);

    if (lhs == null) {
      return true;
    }

    if (matchRegEx(lhs, false)) {

      boolean nullmatch = (loc1 == loc2);
      doSubstitution(rhs);

      if (global) {

        while (!(linebuf[loc2] == '\r' || linebuf[loc2] == '\n' || linebuf[loc2] == '\0')) {

          // After an empty match loc2 is moved one char on, so the next search cannot find the
          // same empty match again.
          if (nullmatch) {
            loc2++;
          }

          if (!matchRegEx(lhs, true)) {
            return true;
          }

          nullmatch = (loc1 == loc2);
          doSubstitution(rhs);
        }
      }

      return true;
    }

    return false;
  }

  /**
   * Builds genbuf as linebuf[0..loc1), the expanded replacement, then linebuf from loc2 through
   * its NUL, and copies it back; for "hello\n" with "ll" at 2..4 and "[&]" the line becomes
   * "he[ll]o\n", loc2 6, spend 8.
   */
  protected void doSubstitution(char[] expbuf) {

    int lp = 0;
    int sp = 0;

    while (lp < loc1) {
      genbuf[sp++] = linebuf[lp++];
    }

    int rp = 0;
    int c;

    while ((c = expbuf[rp++]) != 0) {

      if (c == '&') {

        sp = place(sp, loc1, loc2);
        continue;
      }
      else if ((c & 0200) != 0 && (c &= 0177) >= '1' && c < MAXTAGS + '1') {

        sp = place(sp, brastart[c - '1'], bracend[c - '1']);
        continue;

      }

      // The mask removes the escape mark and also clears the high bit of unmarked replacement
      // chars.
      genbuf[sp++] = (char) (c & 0177);

      if (sp >= MAXBUF) {
        abort(ERR_LINE_TOO_LONG);
      }
    }

    // loc2 moves to the end of the inserted text in the new line, so a global search resumes after
    // the replacement rather than inside it.
    lp = loc2;
    loc2 = sp;

    while ((genbuf[sp++] = linebuf[lp++]) != '\0') {

      if (sp >= MAXBUF) {
        abort(ERR_LINE_TOO_LONG);
      }
    }

    lp = 0;
    sp = 0;

    while ((linebuf[lp++] = genbuf[sp++]) != '\0') {
      ;
    }

    // lp has passed the copied NUL, so lp - 1 is the new line length.
    spend = lp - 1;
  }

  /**
   * Copies linebuf[lineIndex, lineEnd) into genbuf at genIndex and returns the next free index; an
   * empty range copies nothing.
   */
  protected int place(int genIndex, int lineIndex, int lineEnd) {

    while (lineIndex < lineEnd) {

      genbuf[genIndex++] = linebuf[lineIndex++];

      if (genIndex >= MAXBUF) {
        abort(ERR_LINE_TOO_LONG);
      }
    }

    return genIndex;
  }

  protected void executeCommand(int cmdNum) {


    // Whether a match happened is not used; the line is written either way.
    substitute(cmdNum);

  }

  /**
   * Reads a single byte into nextChar, or EOF at end of stream.
   */
  protected void get() {

    try {
      nextChar = in.read();
    }
    catch (IOException ex) {
      abort(ERR_FILE_READ);
    }
  }

  /**
   * Reads through the next '\n' and keeps it in linebuf, then NUL-terminates; a final line without
   * a newline is still returned, and null comes back only when nothing remains.
   */
  protected char[] getline() {

    int count;

    if (nextChar == EOF) {
      return null;
    }

    count = 0;
    lineNumber++;

    while (nextChar != EOF) {

      if (nextChar == '\n') {

        linebuf[count++] = (char) nextChar;
        get();
        break;
      }

      linebuf[count++] = (char) nextChar;

      // The abort happens only after a char has already been stored at index MAXBUF - 1 or beyond.
      if (count > MAXBUF) {
        abort(ERR_BUFFER_OVERFLOW + lineNumber);
      }

      get();
    }

    linebuf[count] = '\0';
    spend = count;

    return linebuf;
  }

  /**
   * Compares count chars from each start; a count of zero or less compares nothing and returns
   * true.
   */
  protected boolean arrayCompare(char[] source, int sourceStart, char[] target, int targetStart,
      int count) {

    while (count-- > 0) {

      if (source[sourceStart++] != target[targetStart++]) {
        return false;
      }

    }

    return true;
  }

  /**
   * Prints to standard output only while debug is set.
   */
  protected void DebugPrint(String message) {

    if (debug) {
      System.out.print(message);
    }
  }

  protected void DebugPrint(char c) {

    if (debug) {
      System.out.print(c);
    }
  }

  protected void DebugPrintln(String message) {

    if (debug) {
      System.out.println(message);
    }
  }

  public void setDebug(boolean debugOn) {
    debug = debugOn;

  }

  /**
   * The log receives each output char and, at the end of each process call, a blank println.
   */
  public void setExecutionLog(ExecutionLog executionLog) {
    exeLog = executionLog;
  }

}
