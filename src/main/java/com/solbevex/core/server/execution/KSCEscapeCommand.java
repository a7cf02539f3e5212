package com.solbevex.core.server.execution;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class KSCEscapeCommand extends CLSetCommand {

	/**
	 * Defaults to a backslash; an empty ESCAPING_CHAR value resets it to the backslash.
	 */
	protected String escapingChar = "\\";

	/**
	 * One single-character string per character of CHARS_TO_ESCAPE; null means nothing is escaped.
	 */
	protected String[] charsToEscape;

	/**
	 * Set true only by ESCAPE_UNICODE=Y; any other value leaves it as it was.
	 */
	protected boolean escapeUnicode = false;

	public KSCEscapeCommand() {
		super();
	}

	public void parse(String command, ResultSet rs) throws ParseException {

		rawCommand = command;

		// The value runs from the "=" of the target pair up to the earliest option keyword found
		// after it, or to the end of the command.
		int firstPos = command.indexOf("=");
		// Skip option pairs that come before the target name=value pair.
		while (firstPos >= 0 && isOptionName(command.substring(command.lastIndexOf(' ', firstPos) + 1, firstPos))) {
			// The name before each "=" runs back to the previous space, so in ksc_escape
			// ESCAPING_CHAR=/ MY_VAR=a b the first "=" belongs to an option and the search moves
			// on to the one after MY_VAR.
			firstPos = command.indexOf("=", firstPos + 1);
		}
		// Keywords are searched with a leading space and only after the target "=", so an option
		// written after the value ends it while text inside a word does not.
		int posEscapingChar = command.indexOf(" ESCAPING_CHAR", firstPos);
		int posCharsToEscape = command.indexOf(" CHARS_TO_ESCAPE", firstPos);
		int posEscapeUnicode = command.indexOf(" ESCAPE_UNICODE", firstPos);
		int lastPosOfValue = command.length();
		// Keeps the smallest positive keyword position; for MY_VAR=a b ESCAPING_CHAR=# the value
		// ends before " ESCAPING_CHAR", giving "a b", which becomes "a<SPACE>b".
		if (posEscapingChar > 0 && posEscapingChar < lastPosOfValue) {
			lastPosOfValue = posEscapingChar;
		}
		if (posCharsToEscape > 0 && posCharsToEscape < lastPosOfValue) {
			lastPosOfValue = posCharsToEscape;
		}
		if (posEscapeUnicode > 0 && posEscapeUnicode < lastPosOfValue) {
			lastPosOfValue = posEscapeUnicode;
		}
		// Temporarily replace " " with "<SPACE>" before parsing the command
		// string.
		String tempValue = command.substring(firstPos + 1, lastPosOfValue).trim();
		String newTempValue = StringUtils.replaceString(tempValue, " ", "<SPACE>");
		command = StringUtils.replaceString(command, tempValue, newTempValue);

		CLStringTokenizer st = new CLStringTokenizer(command, ' ');
		st.setTrimQuotes(true);
		// At least the command name and one name=value pair are required.
		if (st.countTokens() < 2) {
			throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), new StringBuffer().append(
					"Wrong number of parameters.\n").append(rawCommand).toString());
		}
		st.nextToken(); // command name
		while (st.hasMoreTokens()) {
			String s1 = st.nextToken();
			if (s1 == null) {
				continue;
			}
			s1 = s1.trim();
			// some forms:
			// var_name=value
			// var_name="value"
			// "var_name=value"
			// "var_name=value with spaces"
			int i = s1.indexOf("=");
			// Every token after the command name must contain "=", options included.
			if (i == -1) {
				throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), new StringBuffer().append(
						"Wrong number of parameters.\n").append(rawCommand).toString());
			}
			String varName = s1.substring(0, i);
			// value may have spaces inside but they must be in quotes.
			CLStringTokenizer sToken = new CLStringTokenizer(s1.substring(i + 1), ' ');
			sToken.setTrimQuotes(true);
			String value = sToken.nextToken();
			// An empty value after "=" yields no token, which is treated as "".
			if (value == null) {
				value = "";
			}
			if (varName.equalsIgnoreCase("ESCAPING_CHAR")) {
				escapingChar = value;
				if (escapingChar.equals("")) {
					escapingChar = "\\"; // by default escaping char is the backslash
				}
			} else {
				if (varName.equalsIgnoreCase("CHARS_TO_ESCAPE")) {
					if (value.equals("")) {
						// by default no character is to be escaped
						continue;
					}
					// Each character becomes its own entry; CHARS_TO_ESCAPE=$% gives entries "$"
					// and "%".
					charsToEscape = new String[value.length()];
					for (int pos = 0; pos < value.length(); pos++) {
						Character aChar = new Character(value.charAt(pos));
						charsToEscape[pos] = aChar.toString();
					}

				} else {
					if (varName.equalsIgnoreCase("ESCAPE_UNICODE")) {
						if (value.equalsIgnoreCase("Y")) {
							escapeUnicode = true;
						}
					} else {
						// Any other name is the target; if several appear, the last one wins.
						tokenName = varName;
						newValue = value;
					}
				}
			}
		}
	}

	/**
	 * Quotes are stripped so a pair written as "ESCAPING_CHAR=x" is still recognised as an option.
	 */
	private static boolean isOptionName(String name) {
		name = name.replace("\"", "").trim();
		return name.equalsIgnoreCase("ESCAPING_CHAR") || name.equalsIgnoreCase("CHARS_TO_ESCAPE")
				|| name.equalsIgnoreCase("ESCAPE_UNICODE");
	}

	public ExecutionResults execute() throws AppException, SQLException {
		ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
		printHeader(exeLog, "KSC Escape Char");

		// Token references are resolved before escaping, so resolved text is escaped as well.
		newValue = commandExecutionAgent.parseTextFromMemory(newValue);
		newValue = doEscaping(newValue);
		exeLog.println(new StringBuffer().append(tokenName).append("=").append(newValue).toString());
		commandExecutionAgent.saveToken(tokenName, newValue);
		exeLog.println(ResourceUtil.getValue("KCRT_Resources", "RPT_SUCCEEDED.TXT"));
		exeResults.succeed();
		return exeResults;
	}

	/**
	 * Spaces are restored first, then characters are escaped, then Unicode is escaped; the
	 * escaping char itself is ASCII-checked only in the last step.
	 */
	private String doEscaping(String value) {
		// Replace the temporarily replaced " " back.
		value = StringUtils.replaceString(value, "<SPACE>", " ");

		if (charsToEscape != null) {
			for (int index = 0; index < charsToEscape.length; index++) {
				// Entries are applied in order, so a later entry equal to the escaping char also
				// escapes copies inserted earlier: with backslash and entries "a" then "\", "a"
				// becomes "\a" and then "\\a".
				value = StringUtils.replaceString(value, charsToEscape[index], new StringBuffer().append(escapingChar).append(
						charsToEscape[index]).toString());
			}
		}

		if (escapeUnicode) {
			StringBuffer tempSB = new StringBuffer();
			for (int index = 0; index < value.length(); index++) {
				char c = value.charAt(index);
				// Characters up to 127 are copied unchanged.
				if (c <= 127) {
					// US-ASCII range
					tempSB.append(c);
				} else {
					// Escape (encode) into Unicode: \\u + 4 hex. digits
					String hexVal = Integer.toHexString(c);
					tempSB.append("\\u");
					for (int i = 0; (i + hexVal.length()) < 4; i++) {
						tempSB.append("0");
					}
					tempSB.append(hexVal);
				}
			}
			value = tempSB.toString();
		}
		return value;
	}

}
