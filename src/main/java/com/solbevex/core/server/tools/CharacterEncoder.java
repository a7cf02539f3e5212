package com.solbevex.core.server.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 *  this class will read a file and iterate to each line, replacing
 *  non-latin-1 characters with an escape sequence. It will do the reverse
 *  as well (given an escaped character, convert to the given encoding).
 *  It can also convert a file from one encoding to another.
*/
public class CharacterEncoder {
	/**
	 * Printed by main when the argument count is outside 1 to 6 or the mode flag is not
	 * recognised.
	 */
	private static String usage = "Usage: java com.solbevex.core.server.tools.CharacterEncoder [-p] [-convert <sourceFile <destFile>> <sourceEnc> <destEnc>] \n" +
					 "       java com.solbevex.core.server.tools.CharacterEncoder [-p] [-escape <sourceFile <destFile>> <encoding>] \n" +
					 "       java com.solbevex.core.server.tools.CharacterEncoder [-p] [-unescape <sourceFile <destFile>> <encoding>] \n" +
					 "       -p       : Print the default encoding\n" +
					 "       -convert : Converts the source file from the source encoding to the destination encoding\n" +
                     "                  and writes the result to the destination file.\n" +
                     "       -escape  : Converts the source file from the given encoding to a Latin-1 encoding and escapes to Unicode\n" +
                     "                  all non-latin-1 characters. If no encoding is specified, then the platform defaults are used.\n" +
                     "       -unescape: Converts the source file from Latin-1 encoding to the specified encoding and replaces all the escape\n" +
                     "                  characters to the specified encoding. If no encoding is specified, then the platform defaults are used\n";
    /**
     * Number of chars convertFile moves per read and per write.
     */
    private static int BUFFER_LENGTH = 80;
    
    public static void main(String[] args) {
        if (args.length >= 1 && args.length <= 6) {
            String defaultEncoding = System.getProperty("file.encoding");
            int i = 0;
            // -p takes the first argument. On its own it exits with status 0; otherwise the mode
            // flag is read from position 1, so every later index is offset by i.
            if (args[i].equals("-p")) {
                System.out.println("Default encoding for this system is: " + 
                                   defaultEncoding);
                if (args.length > 1) {
                    i = 1;
                } else
                    System.exit(0);
            }
            if (args[i].equals("-convert")) {
                convertFile(args[i + 1], args[i + 2], args[i + 3], 
                            args[i + 4]);
            } else if (args[i].equals("-escape")) {
                // The encoding argument is used only when exactly one argument follows the two
                // file names, e.g. "-escape in out UTF-8" has length 4 with i at 0. With no
                // encoding, or with extra arguments, the default encoding is used.
                escapeFile(true, args[i + 1], args[i + 2], args.length == 
                                                           i + 4 ? args[i + 3] : 
                                                           defaultEncoding);
            } else if (args[i].equals("-unescape")) {
                escapeFile(false, args[i + 1], args[i + 2], args.length == 
                                                            i + 4 ? 
                                                            args[i + 3] : 
                                                            defaultEncoding);
            } else {
                System.out.println(usage);
            }
        } else {
            System.out.println(usage);
        }
    }
    
    /**
     * Decodes the source with sourceEncoding and re-encodes it with destEncoding in 80-char
     * chunks. A missing file or an unknown encoding name surfaces as an IOException, which is
     * printed rather than thrown.
     */
    private static void convertFile(String inputFileName, String outputFileName, 
                                    String sourceEncoding, 
                                    String destEncoding) {
        try {
            FileInputStream fis = new FileInputStream(new File(inputFileName));
            BufferedReader in = 
                new BufferedReader(new InputStreamReader(fis, sourceEncoding));
                
            FileOutputStream fos = 
                new FileOutputStream(new File(outputFileName));
            BufferedWriter out = 
                new BufferedWriter(new OutputStreamWriter(fos, destEncoding));
                
            char[] buf = new char[BUFFER_LENGTH];
            int numRead;
            while ((numRead = in.read(buf, 0, BUFFER_LENGTH)) != -1)
                out.write(buf, 0, numRead);
            // Closing the writer flushes the BufferedWriter, so the last partial buffer reaches
            // the file.
            out.close();
            in.close();
        } catch (IOException e) {
            System.out.println("An IOException occured: " + e);
        }
    }
    
    /**
     * Escape and unescape.
     */
    private static void escapeFile(boolean escape, String inputFileName, 
                                   String outputFileName, String encoding) {
        try {
            // The separator is written after each line in both directions, so input line endings
            // become the platform separator and the last line always ends with one.
            String lineBreak = System.getProperty("line.separator");
            FileInputStream fis = new FileInputStream(new File(inputFileName));
            // Both streams are Latin-1 (one byte, one char), as the usage says of the escaped
            // side; the named encoding applies only to the converter step.
            BufferedReader in = 
                new BufferedReader(new InputStreamReader(fis, "ISO-8859-1"));
            FileOutputStream fos = 
                new FileOutputStream(new File(outputFileName));
            BufferedWriter out = 
                new BufferedWriter(new OutputStreamWriter(fos, "ISO-8859-1"));
            if (escape) {
                // A new decoder reports malformed input by default. An invalid byte sequence for
                // the named encoding therefore reaches throwException below, and the outer catch
                // abandons the rest of the file with a stack trace.
                CharsetDecoder byteToChar = 
                    Charset.forName(encoding).newDecoder();
                char[] charLineBuffer = new char[256];
                byte[] byteLineBuffer = new byte[256];
                String lineStr;
                while ((lineStr = in.readLine()) != null) {
                    // The buffers grow to the longest line seen and are reused; only the first
                    // lineStr.length() entries belong to the current line.
                    if (lineStr.length() > byteLineBuffer.length) {
                        byteLineBuffer = new byte[lineStr.length()];
                        charLineBuffer = new char[lineStr.length()];
                    }
                    // Each char is narrowed to its low byte, so the line is rebuilt as raw bytes;
                    // this round-trips because the Latin-1 reader maps bytes one-to-one to chars.
                    for (int i = 0; i < lineStr.length(); i++)
                        byteLineBuffer[i] = (byte)lineStr.charAt(i);
                    // The decoder is reset before each line because it keeps state between calls.
                    // Afterwards decoded's position is the number of chars produced.
                    CharBuffer decoded = CharBuffer.wrap(charLineBuffer);
                    CoderResult result = byteToChar.reset().decode(ByteBuffer.wrap(byteLineBuffer, 0, lineStr.length()), decoded, true);
                    // Underflow means all input was consumed; any other result, malformed bytes or
                    // a full char buffer, is thrown.
                    if (!result.isUnderflow())
                        result.throwException();
                    int length = decoded.position();
                    for (int i = 0; i < length; i++)
                        if (charLineBuffer[i] > 127) {
                            out.write('\\');
                            out.write('u');
                            String hex = 
                                Integer.toHexString(charLineBuffer[i]);
                            StringBuffer hex4 = new StringBuffer(hex);
                            hex4.reverse();
                            int len = 4 - hex4.length();
                            for (int j = 0; j < len; j++)
                                hex4.append('0');
                            for (int j = 0; j < 4; j++)
                                out.write(hex4.charAt(3 - j));
                        } else {
                            out.write(charLineBuffer[i]);
                        }
                    for (int i = 0; i < lineBreak.length(); i++)
                        out.write(lineBreak.charAt(i));
                }
            } else {
                // Unmappable chars are reported so that the trial encode below can tell which
                // escapes the target encoding cannot hold.
                CharsetEncoder charToByte = 
                    Charset.forName(encoding).newEncoder();
                charToByte.onUnmappableCharacter(CodingErrorAction.REPORT);
                char[] charLineBuffer = new char[256];
                // The byte buffer is twice the char buffer's length, and long lines resize both
                // together.
                byte[] byteLineBuffer = new byte[512];
                String lineStr;
                while ((lineStr = in.readLine()) != null) {
                    if (lineStr.length() > charLineBuffer.length) {
                        charLineBuffer = new char[lineStr.length()];
                        byteLineBuffer = new byte[lineStr.length() * 2];
                    }
                    int i = 0;
                    int j = 0;
                    // i walks the input line and j the chars collected. j falls behind i only when
                    // an escape of six or more input chars collapses to one char.
                    while (i < lineStr.length()) {
                        int ch;
                        if ((ch = lineStr.charAt(i)) == '\\' && 
                            lineStr.length() > i + 1 && 
                            lineStr.charAt(i + 1) == 'u') {
                            int savedI = i;
                            i += 2;
                            for (; lineStr.length() > i && 
                                   lineStr.charAt(i) == 'u'; i++) {
                            }
                            if (lineStr.length() >= i + 4) {
                                try {
                                    ch = 
 Integer.parseInt(lineStr.substring(i, i + 4), 16);
                                } catch (NumberFormatException e) {
                                    ch = -1;
                                }
                                // Only valid escapes the target encoding can represent are decoded;
                                // the others rewind to the backslash and are copied as text.
                                if (ch >= 0 && charToByte.reset().encode(CharBuffer.wrap(new char[] {(char)ch}), ByteBuffer.allocate(8), true).isUnderflow()) {
                                    i += 3;
                                } else {
                                    i = savedI;
                                    ch = lineStr.charAt(i);
                                }
                            }
                        }
                        charLineBuffer[j] = (char)ch;
                        i++;
                        j++;
                    }
                    // The collected chars are encoded in one call. A reported unmappable char or
                    // malformed surrogate aborts the file through the outer catch.
                    ByteBuffer encoded = ByteBuffer.wrap(byteLineBuffer);
                    CoderResult result = charToByte.reset().encode(CharBuffer.wrap(charLineBuffer, 0, j), encoded, true);
                    if (!result.isUnderflow())
                        result.throwException();
                    int length = encoded.position();
                    // Each byte is written as the char of the same value, and the Latin-1 writer
                    // turns it back into that exact byte, so the output holds the target
                    // encoding's bytes.
                    for (i = 0; i < length; i++)
                        out.write(byteLineBuffer[i] & 0xff);
                    for (i = 0; i < lineBreak.length(); i++)
                        out.write(lineBreak.charAt(i));
                }
            }
            // Closing out flushes its buffered text to the file.
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
} // CharacterEncoder
