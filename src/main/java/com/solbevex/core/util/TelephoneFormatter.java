package com.solbevex.core.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;

/**
 * A utility class to format and parse phone numbers
 */
public class TelephoneFormatter {
  public static final char OPEN_PARENTHESIS  = '(';
  public static final char CLOSE_PARENTHESIS = ')';
  public static final char DOT               = '.';
  public static final char MINUS             = '-';
  public static final char SPACE             = ' ';
  public static final char PLUS              = '+';
  public static final char POUND             = '#';
  public static final char STAR              = '*';
  
  /**
   * formats raw phone data based upon a formatCode
   * @param rawData - the phone data in the db that needs formating, for example: "1234567"
   * @param formatCode - the code used to format the data, for example: "DDD-DDDD"
   * @return the formated phone number, for example: "123-4567"
   */
  public static String format(Object rawData, String formatCode) {
    int numOpenParen = 0;
    int numCloseParen = 0;
    
    if ((rawData == null) || ("".equals(rawData.toString()))) {
      return "";
    }

    int numUsed = 0;
    String value = rawData.toString();
    int totalLength = value.length();
    StringBuffer output = new StringBuffer(totalLength * 5);
    int firstIndex = formatCode.indexOf('D');

    char charArray[] = formatCode.toCharArray();

    // Check against the number of possible used digit
    int numOfTotalDigit = 0;
    for (int i = 0; i < charArray.length; i++) 
      if (charArray[i] == 'D') {
        numOfTotalDigit++;
      }
    
    // A positive value counts digits beyond the number of Ds; a negative value means there are
    // fewer digits than Ds.
    int numExtraDigits = totalLength - numOfTotalDigit;
    
    // With too few digits the leading part of the format is dropped until the remaining Ds match
    // the digit count. Output then starts at the first D or '(' from that point.
    if (numExtraDigits < 0) {
        for (int i = 0; i < charArray.length && numExtraDigits <=0; i++) {
          firstIndex = i;
          if (charArray[i] == 'D') {
            numExtraDigits++;
          }
        }

        // Moves the start back to an opening parenthesis, so a group such as "(DDD)" keeps its
        // bracket.
        for (int i = firstIndex; i < charArray.length; i++) {
          if (charArray[i] == 'D' || charArray[i] == '(') {
            firstIndex = i;
            break;
          }
        }
    } else {
      String firstPart = formatCode.substring(0, firstIndex);
      
      if (firstPart.length() > 0)
        output.append(firstPart);
      output.append(value.substring(0, numExtraDigits));
      
      for (int i = 0; i < firstPart.length(); i++) 
        if (firstPart.charAt(i) == OPEN_PARENTHESIS) 
          numOpenParen++;
        else if (firstPart.charAt(i) == CLOSE_PARENTHESIS) 
          numCloseParen++;
      
      numUsed = numExtraDigits;
    }

    for (int i = firstIndex; i < formatCode.length(); i++) {

      switch (charArray[i]) {
        case 'D':
          output.append(value.charAt(numUsed++));
          break;
        case OPEN_PARENTHESIS:
          numOpenParen++;
          output.append(charArray[i]);
          break;
        case CLOSE_PARENTHESIS:
          numCloseParen++;
          output.append(charArray[i]);
          break;
        default:
          output.append(charArray[i]);
      }
      
    } 

    // Only when output starts at the front of the format: for each ')' without a matching '(', a
    // '(' is added at the very start.
    if (numExtraDigits >= 0) {
      // check for balance & append extra ( if any
      if (numOpenParen < numCloseParen)
        for (; numOpenParen < numCloseParen; numOpenParen++)
          output.insert(0, OPEN_PARENTHESIS);
    }

    return output.toString();
  }

  /**
   * parses phone input data.  The phone input can be in any format and method
   * should be able to parse them and return the encoded value.    
   * @param phoneString - a String of the telephone to be parsed into a database format, for example: "(123) 456-7890"
   * @return - the parsed String for the DB, for example: "1234567890"
   * @throws ParseException if the String is in an invalid format
   */
  public static String parse(String phoneString) throws ParseException {
    if ( (phoneString == null) || (phoneString.trim().equals(""))) {
      return "";
    }
    StringBuffer output = new StringBuffer(phoneString.length());     
    char charArray[] = phoneString.toCharArray();

    for (int i = 0; i < charArray.length; i++) {
      switch (charArray[i]) {
        case SPACE:
        case OPEN_PARENTHESIS:
        case CLOSE_PARENTHESIS:
        case MINUS:
        case PLUS:
        case DOT:
        case POUND:
        case STAR:
        break;
      default:
        //it shouldn't have any alpha chars in there
        if (Character.isDigit(charArray[i])) {
          output.append(charArray[i]);
        } else {
          Message messageString = ResourceUtil.getMessage("KNTA_Messages", "INVALID_PHONE_FORMAT.TXT");
          String formattedMessage = MessageFormatter.formatMessage(messageString, String.valueOf(charArray[i]));
          throw new ParseException(formattedMessage, i);      
        }
      }
    } 
    
    return output.toString();
  }

  /**
   * Start a main method to format and parse phone numbers
   */
  public static void main(String []args) {

    BufferedReader keyboard = new BufferedReader(new InputStreamReader(System.in));
    
    // A sample default format for manual testing. Backslashes are copied as they are, because
    // format has no escape handling.
    String formatToUse = "DDD-\\DD\\-DDDD";
            
    System.out.println("Testing TelephoneFormatter, type 'exit' to quit");
    
    // Continuously read the phone format code and test string until the break condition is met.
    while (true) {
      try {
        System.out.println("Enter a format code: [" + formatToUse + "]");
        System.out.flush();
        String formatCode = keyboard.readLine();
        if (formatCode == null || formatCode.equals("exit")) break;
        if (!formatCode.equals("")) {
          formatToUse = formatCode;
        }
        System.out.println("Enter a string to test parse and format:");
        System.out.flush();
        String testStr = keyboard.readLine();
        String parsedString = parse(testStr);
        System.out.println("parsing '" + testStr + "' gets:\t" + parsedString);
        System.out.println("format '" + parsedString + "' gets:\t" + format(parsedString, formatToUse));
      } catch (Exception e) {
          System.out.println("IOException is caught, stack trace:");
          e.printStackTrace();
      }
      System.out.println("************************************************************");
    }
  }
}
