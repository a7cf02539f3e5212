package com.solbevex.core.util;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * this class provides methods to create proper RegExpressions from the format code on the JS and JAVA sides 
**/
public class RegExpressionConverter {

   protected static Logger logger = LogManager.getLogger("com.solbevex.core.component");
   
   /**
    * Format code letters: D is a digit, L is a letter, A is any character, and a backslash makes
    * the next character literal.
    */
   public static final char DIGIT = 'D';
	public static final char LETTER = 'L';
	public static final char ANY_CHAR = 'A';
	public static final char LITERAL = '\\';
	public static final String A_LITERAL = "\\A"; 
	
	public static final String RE_DIGIT = "[0-9]";
	public static final String RE_LETTER = "[a-zA-Z]";
	public static final String RE_ANY_CHAR = ".";

	public static final String RE_LITERAL_OPEN = "(\\";
	public static final String RE_LITERAL_CLOSE = ")";

   //the following SR is used to match/repalce chars that is not within the formatCode
   //used in JS replacing SR
   public static final String JS_REPLACE_STRING = "[^0-9|a-z|A-Z]+";
   
   /** 
    * Checks if the given format code is a valid custom format
    *
    * @return true if the format code is valid, false otherwite
   **/
   public static boolean isValidCustomFormat(String formatCode) {

			char c;
			boolean valid = true;

			// A null formatCode throws here. An empty one is valid, because the loop never runs.
			int length = formatCode.length();
			for (int i=0; i<length; i++) {
				c = formatCode.charAt(i);
				switch (c) {
					case DIGIT:
					case LETTER:
					case ANY_CHAR:
						break;
					case LITERAL:
						// A trailing backslash has nothing to quote, so it makes the format
						// invalid. Otherwise the quoted character is skipped whatever it is.
						if (++i == length)
							valid = false;
						break;
					default:
						valid = false;
				} 
			}

			return valid;
	}


/**
 * Drops each backslash together with the character after it. For "DDD\-DD" this gives "DDDDD".
 * Both match methods apply this before building the pattern, so literals never reach it.
 */
private static String stripDelimiters(String formatCode) {
  char[] formatChars = formatCode.toCharArray();
  StringBuffer buf = new StringBuffer(formatCode.length() * 2);
  for (int i = 0; i < formatChars.length; i++) {
      char c = formatChars[i];
      switch(c) {
          case LITERAL : i++; break;
          default : buf.append(c);
      }
  }
  return buf.toString();
}

   /**
    * Returns a regular expression for a custom format
    *
    * @param formatCode valid custom format String
    * @return a String that reqular expression represents
   **/
   public static String getJavaMatchString(String formatCode) {
     return getJavaRegularExpr(stripDelimiters(formatCode));
   }

   public static String getJSMatchString(String formatCode) {
     return getJSRegularExpr(stripDelimiters(formatCode));
   }

   public static String getJavaReplaceString(String formatCode) {
     return getJSReplaceString(formatCode);
   }

   /**
    * Builds a character class of the format's literals, joined by "|". Unless the format contains
    * a bare A, it also adds the class of characters that are not digits or letters. For "DDD\-DD"
    * the result is "[\-]|[^0-9|a-z|A-Z]+". Null or empty input gives "".
    */
   public static String getJSReplaceString(String formatCode) {
      // the actual regular expression generated will be returned in replaceSC
      if (formatCode == null || formatCode.equals(""))
	return "";
      char[] formatChars = formatCode.toCharArray();
      char c;
      //building a regular expression for SR on the JS side
      StringBuffer buf = new StringBuffer(formatCode.length() * 5); //regular expression might be longer than the format code
      buf.append("[");

      for (int i = 0; i < formatChars.length; i++) {
	 c = formatChars[i];	
	 switch (c) {
	 case RegExpressionConverter.LITERAL : 
	   // A trailing backslash is not consumed. It falls through to default and adds nothing.
	   if (i != (formatChars.length - 1)){
	      buf.append("|"); //separator before each literal; the first one is removed below
	      c = formatChars[++i];
	      if (!Character.isLetterOrDigit(c))
		buf.append("\\");
	      buf.append(c);//escape for [,],.,-
	      buf.append("");	
	      break;
	   }
	 default:
	   //for DIGIT,LETTER and ANY_CHAR, ignore it. will add these chars in the [^0-9|a-z|A-Z]
                break;
         }
      }
      buf.append("]");
      //remove the first | inside the brackets
      StringBuffer result = new StringBuffer(formatCode.length() * 5);
      String replaceSC = buf.toString();
      // Only the first "|" after "[" is removed. If there are no literals, the "[]" is not copied
      // into result at all.
      int ORsignIndex = replaceSC.indexOf("|");
      if(ORsignIndex !=-1){
	 result.append(replaceSC.substring(0, ORsignIndex));
	 result.append(replaceSC.substring(ORsignIndex+1));
      }
      String codeWithoutALiteral = formatCode;      
      // Every "\A" is removed so that a literal A does not stop the JS_REPLACE_STRING part from
      // being added. Only an unescaped A counts as ANY_CHAR.
      for(int index = codeWithoutALiteral.indexOf(A_LITERAL);
	  index!=-1; 
	  index = codeWithoutALiteral.indexOf(A_LITERAL)){
	      codeWithoutALiteral = new StringBuffer().append(codeWithoutALiteral.substring(0,index)).append(codeWithoutALiteral.substring(index+2)).toString(); //delete \A from the formatCode
      }   
      if( codeWithoutALiteral.indexOf(ANY_CHAR) == -1){
	 //generate regular expression for non-[digit||letter] chars that are not withing formatCode
	 if(result.length() > 0)
	   result.append("|");
	 result.append(JS_REPLACE_STRING);
      }

      // Reached only when there are no literals and there is a bare A.
      if(result.length() == 0)
	 //this is for ANY_CHAR case to match any char. 'matches(.)' returns true
	 //otherwise, "." is treated as a real char
	 return "^[.]";
      else
	 return result.toString();
   }

   /**
    * Converts the given format code into an anchored regular expression.
    *
    * @return regular expression represents the format code
    */
   public static String getJavaRegularExpr(String formatCode) {

	 // result regular expression will be stored in a StringBuffer
	   StringBuffer resultRegExpr = new StringBuffer(formatCode.length() * 8);
	   char c, literalChar;

	   resultRegExpr.append("^");
	   int length = formatCode.length();
	   for (int i = 0; i < length; i++) {
	     c = formatCode.charAt(i);
	     switch (c) {
	       case DIGIT : resultRegExpr.append(RE_DIGIT);
		 break;
	       case LETTER : resultRegExpr.append(RE_LETTER);
		 break;
	       case ANY_CHAR : resultRegExpr.append(RE_ANY_CHAR);
		 break;
	       // A trailing backslash is logged and skipped, not emitted.
	       case LITERAL : if (i+1 != length) {
		                literalChar = formatCode.charAt(++i);
                                if (Character.isLetterOrDigit(literalChar))
                                  resultRegExpr.append(literalChar);
                                else {
		                  resultRegExpr.append(RE_LITERAL_OPEN);
		                  resultRegExpr.append(literalChar);
		                  resultRegExpr.append(RE_LITERAL_CLOSE);
                                }
			      }
			      else 
			        logger.log(LogLevel.DEBUG, "RegExpressionConverter.getJavaRegularExpr: backslash is encountered at the end of the custom format!");
		 break;
	     }
	   }
	   resultRegExpr.append("$");
	   return resultRegExpr.toString();
   }
   
   //for now the RE on the JS side is the same as on the Java side
   private static String getJSRegularExpr(String formatCode){
      // Shares the Java pattern, so any change to it also changes the JS side.
      return getJavaRegularExpr(formatCode);
   }
   
   /**
    *	used for test the functionalities of the RegExpressionConverter. it is useful when change the RE 
    */
   public static void main(String[] args){
     // An interactive loop that prints both generated strings for each format code typed. It stops
     // on "exit".
     BufferedReader keyboard = new BufferedReader(new InputStreamReader(System.in));
     String formatCode = "DDD-\\DD\\-DDDD";

     System.out.println("Testing RegExpressionConverter, type 'exit' to quit");

     try{
       while(true){
	 System.out.println("Enter a format code: ");
	 System.out.flush();
	 formatCode = keyboard.readLine();
	 // readLine returns null at end of input, so closing stdin throws here.
	 if(formatCode.equals("exit")) break;
	
	 
	 System.out.println("replace string:\t"+ getJSReplaceString(formatCode));
	 System.out.println("match string:\t"+ getJSMatchString(formatCode));
	 System.out.println("************************************************************");
       }
     }catch(IOException e){
       System.out.println("IOException is caught, stack trace:");
       e.printStackTrace();
     }
   }

}
