package com.solbevex.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class MultiUtils {
    // Delimiter that divides two distinct strings in a single multi-string
    public static final String DELIMITER = "#@#";
    public static final String COMMA     = ",";
    public static final String COMMA_QUOTES = "\",\"";
    public static final String QUOTE = "\"";
    public static final String QUOTE_AND_COMMA = "\",";
    public static final String SINGLEQUOTE = "'";
    public static final String COMMA_SINGLEQUOTES = "','";
    public static final String SEMICOLON     = ";";
    public static final String SEMICOLON_SPACE = "; ";
    
    /**
	 * Returns a String with the string forms of the given objects delimited by
	 * the "#@#"
	 */
	public static String createDelimitedString(Collection source) {
        StringBuffer temp = new StringBuffer();
        int size = source.size();
        Iterator itr = source.iterator();
        // A null element throws on toString, and so does a null collection.
        if (size > 0)
            temp.append(itr.next().toString());

        while (itr.hasNext()) {
            temp.append(DELIMITER);
            temp.append(itr.next().toString());
        }
        return temp.toString();
    }
    
    
    /**
     * Returns a String with the given CodeStrings encoded and delimited by
     * the "#@#"
     */
    public static String createEncodedMultiString(CodeString[] source) {
        StringBuffer temp = new StringBuffer();
        int size = source.length;
        if (size > 0) {
            temp.append(source[0].encode());
        }

        for (int i = 1; i < size; i++) {
            temp.append(DELIMITER);
            temp.append(source[i].encode());
        }

        return temp.toString();
    }

    public static String createCodeDelimitedString(CodeString[] source) {
        StringBuffer temp = new StringBuffer();
        int size = source.length;
        if (size > 0) {
            temp.append(source[0].getCodeAsString());
        }

        for (int i = 1; i < size; i++) {
            temp.append(DELIMITER);
            temp.append(source[i].getCodeAsString());
        }

        return temp.toString();
    }

    /**
	 * Returns a String with the given strings delimited by the "#@#"
	 */
	public static String createDelimitedString(String[] source) {
        StringBuffer temp = new StringBuffer();
        int size = source.length;
        if (size > 0)
            temp.append(source[0].toString());

        for (int i = 1; i < size; i++) {
            temp.append(DELIMITER);
            temp.append(source[i].toString());
        }
        return temp.toString();
    }

    /**
     * Elements are joined with "," and no spaces or quoting. A null element throws.
     */
    public static String createCommaDelimitedString(List aList) {
        StringBuffer temp = new StringBuffer();
        int size = aList.size();
        if (size > 0) {
            temp.append(aList.get(0).toString());
        }

        for (int i = 1; i < size; i++) {
            temp.append(COMMA);
            temp.append(aList.get(i).toString());
        }
        return temp.toString();
    }

    
    /**
     * Returns a Comma Delimited string.
     */
    public static String createCommaDelimitedString(String[] sourceStrings) {
        return createCommaDelimitedString(Arrays.asList(sourceStrings));
    }

    /**
     * Returns a Comma Space Delimited string.
     */
    public static String createCommaSpaceDelimitedString(String[] sourceStrings) {
        StringBuffer temp = new StringBuffer();
        int size = sourceStrings.length;
        if (size > 0) {
            temp.append(sourceStrings[0]);
        }

        for (int i = 1; i < size; i++) {
            temp.append(", ");
            temp.append(sourceStrings[i]);
        }
        return temp.toString();
    }
    
    /**
     * The items are not escaped, so a quote inside an item ends up in the output as it is.
     */
    public static String createCommaDelimitedSingleQuotedString(String[] selectedItems) {
    	if (selectedItems == null || selectedItems.length == 0) {
    		return "";
    	}
    	int steps = selectedItems.length;
		StringBuffer sb = new StringBuffer(5000);
		for (int i = 0; i < steps; i++) {
			if (i > 0)
				sb.append(",");
			sb.append("'");
			sb.append(selectedItems[i]);
			sb.append("'");
		}
		return sb.toString();
    }

    public static String createCommaDelimitedQuotedString(String[] selectedItems) {
    	if (selectedItems == null || selectedItems.length == 0) {
    		return "";
    	}
    	int steps = selectedItems.length;
		StringBuffer sb = new StringBuffer(5000);
		for (int i = 0; i < steps; i++) {
			if (i > 0)
				sb.append(",");
			sb.append("\"");
			sb.append(selectedItems[i]);
			sb.append("\"");
		}
		return sb.toString();
    }

    
    /**
     * Splits on "#@#" and drops empty pieces, so "a#@##@#b" yields {"a", "b"}.
     */
    public static String[] parse(String str) {
        return parse(str, DELIMITER);
    }

    /**
     * A string with no delimiter comes back whole as a one-element array, even when it is empty. A
     * null str throws at the first indexOf.
     */
    public static String[] parse(String str, String delim) {
        int lastIndex = 0;
        int toIndex = str.indexOf(delim, lastIndex);
        if (toIndex < 0)
            return new String[] { str };

        List result = new ArrayList();

        while (lastIndex < str.length()) {
            if (toIndex < 0) {
                result.add(str.substring(lastIndex));
                break;
            }
            else {
                // Adjacent delimiters, or a leading one, add nothing. "#@#a" yields {"a"}, and
                // "a#@#" yields {"a"} because the loop ends at the string length.
                if (toIndex != lastIndex) // blank values ignored
                    result.add(str.substring(lastIndex, toIndex));
            }

            // This steps past the whole delimiter, so with "#@#" the search resumes 3 characters
            // after the match.
            lastIndex = toIndex + delim.length();
            toIndex = str.indexOf(delim, lastIndex);
        }

        return (String[]) result.toArray(new String[result.size()]);
    }

    public static String[] parseWithNull(String str) {
        return parseWithNull(str, DELIMITER);
    }

    /**
     * Unlike parse, this keeps the empty pieces. "a#@##@#b#@#c" yields {"a", "", "b", "c"}.
     */
    public static String[] parseWithNull(String str, String delim) {
        if (str == null) {
            // A null input becomes a single empty value rather than an exception.
            return new String[] { "" };
        }
        int lastIndex = 0;
        List result = new ArrayList();

        while (lastIndex < str.length()) {
            int toIndex = str.indexOf(delim, lastIndex);

            if (toIndex < 0) {
                result.add(str.substring(lastIndex));
                break;
            }
            else {
                result.add(str.substring(lastIndex, toIndex));
            }

            lastIndex = toIndex + delim.length();
        }

        // A trailing delimiter leaves lastIndex at the string length, which adds a final "".
        // "#@##@#" therefore yields {"", "", ""}, and "" yields {""}.
        if (lastIndex == str.length()) {
            result.add("");
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    /**
     * This tokenizes on double quotes. Each "," token between quoted items is dropped, so
     * "\"a\",\"b\"" becomes "a#@#b".
     */
    public static String parseFromCommaSepQuotes(String str) {
        StringTokenizer tokens = new StringTokenizer(str, "\"", false);
        StringBuffer newStr = new StringBuffer();
        int numTokens = tokens.countTokens();
        for (int i = 0; i < numTokens; i++) {
            String curToken = tokens.nextToken();
            if (!curToken.equals(",")) {
                newStr.append(curToken);
                // The check uses the token index, so a "," token in the last position still lets a
                // delimiter follow the value before it.
                if (i != numTokens - 1) {
                    newStr.append(DELIMITER);
                }
            }
        }
        return newStr.toString();
    }

    public static String parseToCommaSepQuotes(String str) {
        StringUtils.SolbevexStringTokenizer tokens = StringUtils.getSolbevexStringTokenizer(str, DELIMITER);
        StringBuffer newStr = new StringBuffer();
        int numTokens = tokens.countTokens();
        // The input is always wrapped in quotes, even when it has no tokens, so that case comes
        // back as "\"\"".
        newStr.append(QUOTE);
        for (int i = 0; i < numTokens; i++) {
            String curToken = tokens.nextToken();
            newStr.append(curToken);
            if (i != numTokens - 1) {
                newStr.append(COMMA_QUOTES);
            }
        }
        newStr.append(QUOTE);
        return newStr.toString();
    }

    /**
     * Like parseToCommaSepQuotes, but uses single quotes (') as delimiters
     * instead of double quotes (").
     * */
    public static String parseToCommaSepSingleQuotes(String str) {
        StringUtils.SolbevexStringTokenizer tokens = StringUtils.getSolbevexStringTokenizer(str, DELIMITER);
        StringBuffer newStr = new StringBuffer();
        int numTokens = tokens.countTokens();
        newStr.append(SINGLEQUOTE);
        for (int i = 0; i < numTokens; i++) {
            String curToken = tokens.nextToken();
            newStr.append(curToken);
            if (i != numTokens - 1) {
                newStr.append(COMMA_SINGLEQUOTES);
            }
        }
        newStr.append(SINGLEQUOTE);
        return newStr.toString();
    }
    
    
    public static String parseToCommaSpaceSep(String str) {
        return swapTokens(str, DELIMITER, ", ");
    }

    public static String parseToCommaSep(String str) {
        return swapTokens(str, DELIMITER, ",");
    }

    public static String parseFromCommaSep(String str) {
        return swapTokens(str, ",", DELIMITER);
    }
    
    public static String parseFromSemiColonSep(String str) {
    	return swapTokens(str, SEMICOLON, DELIMITER);
    }

    public static String parseToSemiColonSep(String str) {
    	return swapTokens(str, DELIMITER, SEMICOLON);
    }
    
    public static String parseToSemiColonSpaceSep(String str) {
    	return swapTokens(str, DELIMITER, SEMICOLON_SPACE);
    }

    /******************** static helpers ********************/

    /**
     * Returns the array of codes contained in the given multiString.
     * If the multiString is null or empty, null is returned.
     */
    public static String[] getMultiCodes(String multiString) {
        // Return null if multiString does not contain any data
        if (multiString == null || multiString.equals(""))
            return null;

        CodeString tempValStr = null;
        // parse drops empty entries, so the result has one code per non-empty encoded value.
        String[] cStrArr = MultiUtils.parse(multiString);
        String[] retVal = new String[cStrArr.length];
        CodeString tempCvs = null;
        for (int j = 0; j < cStrArr.length; j++) {
            tempValStr = CodeString.decode(cStrArr[j]);
            retVal[j] = tempValStr.getCodeAsString();
        }

        return retVal;
    }

    /**
     * Returns the array of meanings contained in the given multiString.
     * If the multiString is null or empty, null is returned.
     */
    public static String[] getMultiMeanings(String multiString) {
        // Return null if multiString does not contain any data
        if (multiString == null || multiString.equals(""))
            return null;

        CodeString tempValStr = null;
        String[] cStrArr = MultiUtils.parse(multiString);
        String[] retVal = new String[cStrArr.length];
        CodeString tempCvs = null;
        for (int j = 0; j < cStrArr.length; j++) {
            tempValStr = CodeString.decode(cStrArr[j]);
            retVal[j] = tempValStr.getMeaning();
        }

        return retVal;
    }

    /**
     * Swaps out each oldDelimeter and replaces it with its newDelimeter.
     * oldDelimeter at end of string is removed. 
     */
    public static String swapTokens(String src, String oldDelim, String newDelim) {
        // Only one trailing oldDelim is removed before the swap. "a,b," becomes "a#@#b", while a
        // delimiter at the front is still replaced.
        int len = oldDelim.length();
        // An empty oldDelim would match at every index and never advance, so callers must pass a
        // non-empty delimiter.
        if (src.endsWith(oldDelim))
            src = src.substring(0, src.length() - len);

        int start = 0;
        int found = src.indexOf(oldDelim);

        StringBuffer buf = new StringBuffer();

        // Matches do not overlap, because each search restarts after the full oldDelim.
        while (found != -1) {
            buf.append(src.substring(start, found));
            buf.append(newDelim);
            start = found + len;
            found = src.indexOf(oldDelim, start);
        }
        buf.append(src.substring(start, src.length()));

        return buf.toString();
    }

    
    /**
     * This is a manual check that prints the parse results for sample strings.
     */
    public static void main(String[] args) {

        String valStr = null;

        // Set string to parse
        if (args.length > 0)
            valStr = args[0];
        else {
        	System.out.println("No args given, using test string: a#@#b#@#c");
            valStr = "a#@#b#@#c";
        }

        System.out.println("Test 1: parse");
        String[] arr = parse(valStr);
        
        // Print parsed values
        for (int i = 0; i < arr.length; i++) {
            System.out.println("Got Value " + i + ": " + arr[i]);
        }

        System.out.println("Test 2: parseToCommaSepQuotes");
        String commaQuoted = MultiUtils.parseToCommaSepQuotes(valStr);
        System.out.println(commaQuoted);

        System.out.println("Test 3: parseFromCommaSepQuotes");
        System.out.println(MultiUtils.parseFromCommaSepQuotes(commaQuoted));

        System.out.println("Test 4: parseToCommaSep");
        String commaSep = MultiUtils.parseToCommaSep(valStr);
        System.out.println(commaSep);

        System.out.println("Test 5: parseFromCommaSep");
        System.out.println(MultiUtils.parseFromCommaSep(commaSep));

        System.out.println("Test 6: parse");
        arr = parse("a#@##@#b#@#c");
        
        // Print parsed values
        for (int i = 0; i < arr.length; i++) {
            System.out.println("Got Value " + i + ": " + arr[i]);
        }

        System.out.println("Test 7: parseWithNull, str = " + "a#@##@#b#@#c");
        arr = parseWithNull("a#@##@#b#@#c");
        
        // Print parsed values
        for (int i = 0; i < arr.length; i++) {
            System.out.println("Got Value " + i + ": " + arr[i]);
        }

        System.out.println("Test 8: parseWithNull, str = " + "#@##@#");
        arr = parseWithNull("#@##@#");
        
        // Print parsed values
        for (int i = 0; i < arr.length; i++) {
            System.out.println("Got Value " + i + ": " + arr[i]);
        }

        System.out.println("Test 9: parseWithNull, str = null");
        arr = parseWithNull(null);
        
        // Print parsed values
        for (int i = 0; i < arr.length; i++) {
            System.out.println("Got Value " + i + ": " + arr[i]);
        }

        System.out.println("Test 10: parseWithNull, str = \"\"");
        arr = parseWithNull("");
        
        // Print parsed values
        for (int i = 0; i < arr.length; i++) {
            System.out.println("Got Value " + i + ": " + arr[i]);
        }


    }
    
    
    /**
     * Parses a Multi string to comma space delimited Strings and limits the text to a
     * specified size. Returns the parsed pieces as a List.
     * 
     * @param source the multi string
     * @param lim the maximum size of each piece
     */
    public static List parseToCommaSpaceSepLimitedBySize(String source, int lim) {
        return parseToStringsLimitedBySize(source, lim, DELIMITER, ", ");
    }

    /**
     * Parses a Multi string to delimited Strings and limits the text to a
     * specified size. Returns the parsed pieces as a List.
     * 
     * @param source the delimited string
     * @param lim the maximum size of each piece
     * @param origDelim the delimiter of the source
     * @param newDelim the delimiter of the result
     */
    public static List parseToStringsLimitedBySize(String source, int lim, String origDelim, String newDelim) {
        String[] inputStrings = parse(source, origDelim);
        return createDelimitedStringLimitedBySize(inputStrings, lim, newDelim);
    }

    /**
     * Creates a Comma Space delimited List of Strings from the given String array
     * using the specified size.
     * 
     * @param sourceStrings
     * @param lim
     * @return the result
     */
    public static List createCommaSpaceDelimitedStringLimitedBySize(String[] sourceStrings, int lim) {
        return createDelimitedStringLimitedBySize(sourceStrings, lim, ", ");
    }

    /**
     * Creates a delimited List of Strings from the given String array using the specified delimiter and size.
     * 
     * @param sourceStrings
     * @param lim
     * @param delim
     * @return the result
     */
    public static List createDelimitedStringLimitedBySize(String[] sourceStrings, int lim, String delim) {
        List retList = new ArrayList();
        // Start with empty string.
        StringBuffer tempStr = new StringBuffer();
        if (sourceStrings == null)
            return retList;
        int numSources = sourceStrings.length;

        // The last source string is appended after the loop so that it gets no trailing delimiter.
        for (int i = 0; i < numSources - 1; i++) {
            // If adding the current string plus its delimiter would make it too long,
            // store the collected string and start a new one
            if (tempStr.length() + delim.length() + sourceStrings[i].length() > lim) {
                // When the very first item is too long, an empty string is added before it.
                retList.add(tempStr.toString());
                tempStr = new StringBuffer();
            }
            tempStr.append(sourceStrings[i]);
            tempStr.append(delim);
        }
        if (numSources > 0) {
            if (tempStr.length() > 0 && tempStr.length() + sourceStrings[numSources - 1].length() > lim) {
                retList.add(tempStr.toString());
                tempStr = new StringBuffer();
            }
            tempStr.append(sourceStrings[numSources - 1]);
        }
        // At least one piece is always returned, which is "" for an empty array. A null array
        // returns an empty list.
        retList.add(tempStr.toString());
        return retList;
    }

}
