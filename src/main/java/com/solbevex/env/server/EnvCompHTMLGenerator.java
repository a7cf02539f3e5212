/*
 * Writes an HTML report into the reports directory from a consolidated comparison file. It uses a
 * file-system layout when the comparison type is 2 and a database layout otherwise. Both layouts
 * scan the consolidated file once to size the columns (nameMaxLength and related width fields),
 * then reopen it and write the records inside a pre block, so the scan must run before the writing
 * pass. Each record is an Object array: level at 0, name at 1, DifferenceFlags at 3, config ID at
 * 4, DisplayFlags at 5, reference values from 6, and compared values right after them. Every cell
 * is padded to its width, escaped, and wrapped in a font tag chosen by its difference flag, and
 * all text goes through the single writer opened in generate.
 */
package com.solbevex.env.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.StringUtils;
import com.solbevex.env.util.ConsolidatedFile;
import com.solbevex.env.util.DifferenceFlags;
import com.solbevex.env.util.DisplayFlags;
import com.solbevex.env.util.EnvCompConfigManager;
import com.solbevex.env.util.TypeUtils;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Class that generates the appropriate HTML report based on a consolidated file
 */

public class EnvCompHTMLGenerator {
	/**
	 * Only stores its arguments; no file is opened until generate is called.
	 */
	public EnvCompHTMLGenerator(EnvCompParameters envCompParams,
			EnvCompConfigManager configManager,	String consolidFileName) throws IOException {
		this.envCompParams = envCompParams;
		this.configManager = configManager;
		this.consolidFileName = consolidFileName;
	}

	public void generate() throws AppException, IOException {
		String reportName = envCompParams.getReportName();
		mesg("Report Name: " + reportName);
		// The file is reports/<reportName>, relative to the working directory. The writer encodes
		// UTF-8 to match the charset declared in the page header.
		htmlFileWriter = new OutputStreamWriter(new FileOutputStream(
						REPORTS_DIR + File.separator + reportName), "UTF8");

		int compType = envCompParams.getComparisonTypeID();
		// 2 is the file system comparison type
		if (compType == 2) {
			generateFileComp();
		} else {
			generateDBComp();
		}

		// Closing flushes the buffered writer, so the report file is complete only after this
		// call.
		htmlFileWriter.close();
	}

	private void writeHTMLHeader() throws IOException {
		output("<html>");
		output("<head>\n");
		output("<meta http-equiv=\"Content-Type\"\n");
		output("content=\"text/html; ");
		output("charset=UTF-8\">\n");
		// The report type name is escaped, so characters such as < or & in it display literally
		// instead of being read as markup.
		output("<title>" + escapeHtml(envCompParams.getReportTypeName()) + "</title>\n");
		output("</head>\n");
		output("<body bgcolor=\"#FFFFFF\">\n\n");

		output("<table border=0 valign=top cellpadding=0 ");
		output("cellspacing=0 width=400>\n");
		output("<tr><td>\n");
		output("<hr size=1 noshade>\n");
		output("<font size=4 face=arial,helvetica,");
		output("arial narrow>\n");
		output("<a name=\"TOP\">");
		output(escapeHtml(envCompParams.getReportTypeName()));
		output("</a></font>\n");
		output("<hr size=1 noshade>\n");
		output("</td></tr></table>\n\n");

		// blank line
		output("<p> </p> <p> </p>\n");
		output("<strong>Run Date:</strong> \n");
		// This is the Date.toString form of the current time in the default time zone.
		output(Calendar.getInstance().getTime() + "\n\n\n");
		output("&nbsp;<p>\n");
	}

	/**
	 * Writes a bordered table of submission parameters: the first on a row of its own, then the
	 * remaining visible ones two per row (prompt, value, prompt, value). The prompt, value and
	 * display-flag arrays are indexed in parallel up to params.length, and params needs at least
	 * one entry. Parameters flagged "N" are hidden by nulling their prompt in the array returned
	 * by getParameterPrompts, which this method changes in place.
	 */
	private void writeParameters() throws IOException {
		// Display report submission parameters
		int paramNum = 1;
		String[] params = envCompParams.getVisibleParameters();
		String[] paramPrompts = envCompParams.getParameterPrompts();
		String[] displayFlags = envCompParams.getDisplayFlags();

		output("<table border=\"1\">\n");
		String tdHead = "    <td align=\"center\" bgcolor=\"#C0C0C0\"><font size=\"-1\"><strong>";
		String tdTail = "</strong></font></td>\n";
		output("  <tr>\n");
		output(tdHead + "Report Submission Parameter" + tdTail);
		output(tdHead + "Value" + tdTail);
		output(tdHead + "Report Submission Parameter" + tdTail);
		output(tdHead + "Value" + tdTail);
		output("  </tr>");

		output("  <tr>\n");
		tdHead = "    <td><font size=\"-1\">";
		tdTail = "</font></td>\n";
		output(tdHead + escapeHtml(paramPrompts[paramNum - 1]) + tdTail);
		tdHead = "    <td colspan=4><font size=\"-1\">";
		// escapeHtml passes null through, and nbsp turns null or "" into &nbsp;, so a missing
		// value still yields a non-empty cell.
		output(tdHead + nbsp(escapeHtml(params[paramNum - 1])) + tdTail);
		output("  </tr>");
		paramNum++;

		// Set display flag of all not-displayed params to null
		for (int i = 0; i < params.length; i++) {
			// Entry 0 has already been written above, so hiding it here does not affect the first
			// row.
			if (displayFlags[i] != null && displayFlags[i].equals("N")) {
				paramPrompts[i] = null;
			}
		}

		// Display parameters with their headings
		for (; paramNum <= params.length; paramNum++) {
			// Skip parameters that are not displayed
			if (paramPrompts[paramNum - 1] == null) {
				// A hidden parameter is skipped only when it would start a row; the for-update
				// then moves on to the next one.
				continue;
			}

			output("  <tr>\n");
			tdHead = "    <td><font size=\"-1\">";
			tdTail = "</font></td>\n";
			output(tdHead + nbsp(escapeHtml(paramPrompts[paramNum - 1])) + tdTail);
			output(tdHead + nbsp(escapeHtml(params[paramNum - 1])) + tdTail);
			// This increment, together with the for-update, makes each row consume two parameters.
			// For example, with 5 parameters the rows hold 2-3 and 4-5; with 4, parameter 4 ends
			// up alone on the last row.
			paramNum++;

			// Last parameter does not have another parameter on the same line
			if (paramNum > params.length) {
				tdHead = "    <td><font size=\"-1\">";
				tdTail = "</font></td>\n";
				output(tdHead + nbsp(null) + tdTail);
				output(tdHead + nbsp(null) + tdTail);
				output("  </tr>");
				break;
			}

			// Display the second parameter on the same line
			tdHead = "    <td><font size=\"-1\">";
			tdTail = "</font></td>\n";
			output(tdHead + nbsp(escapeHtml(paramPrompts[paramNum - 1])) + tdTail);
			// A hidden parameter in the second slot is not skipped. Its prompt is null, so
			// escapeHtml and nbsp make both of its cells &nbsp;.
			output(tdHead + nbsp(paramPrompts[paramNum - 1] == null ? null
					: escapeHtml(params[paramNum - 1])) + tdTail);
			output("  </tr>");
		}
		output("</table>\n\n");
	}

	/**
	 * The legend uses the same font heads and tails as color, so each sample word looks like the
	 * cells it describes.
	 */
	private void writeLegend() throws IOException {
		output("\nFont Styles: ");
		outputSpace(LEFT_ONLY_FONT_HEAD + "Left Only Item" + LEFT_ONLY_FONT_TAIL);
		outputSpace(RIGHT_ONLY_FONT_HEAD + "Right Only Item" + RIGHT_ONLY_FONT_TAIL);
		outputSpace(DIFFERENT_FONT_HEAD + "Different Item" + DIFFERENT_FONT_TAIL);
		outputLine("<font color=#000000>Identical Item</font>");
		output("\n");
	}

	/**
	 * Closes the font and pre elements that were opened before the results were written.
	 */
	private void writeHTMLTail() throws IOException {
		output("</font></pre>\n");
		output("</body>\n");
		output("</html>\n");
	}

	private void output(String text) throws IOException {
		htmlFileWriter.write(text);
	}

	private void outputSpace(String text) throws IOException {
		htmlFileWriter.write(text + " ");
	}

	/**
	 * Appends DELIM_LENGTH (4) spaces after the text. This gap separates the reference side from
	 * the compared side on every row.
	 */
	private void outputDelim(String text) throws IOException {
		htmlFileWriter.write(text);
		for (int i = 0; i < DELIM_LENGTH; i++) {
			htmlFileWriter.write(" ");
		}
	}

	private void outputLine(String text) throws IOException {
		htmlFileWriter.write(text + "\n");
	}

	/**
	 * Writes what follows one attribute value: a single space between values, the 4-space
	 * delimiter after the last reference value (firstSetOfAttrs true), or a newline after the last
	 * compared value.
	 */
	private void outputVar(boolean lastAttr, boolean firstSetOfAttrs)
			throws IOException {
		if (lastAttr) {
			if (firstSetOfAttrs) {
				outputDelim("");
			} else {
				outputLine("");
			}
		} else {
			output(" ");
		}
	}
		
	private String underLine(String text) {
		return "<u>" + text + "</u>"; 
	}

	/**
	 * Maps a difference flag to a font: 0 identical (default font), 1 left-only, 2 right-only, 3
	 * different. Any other value raises AppException code 20.
	 */
	private String color(String text, int diffFlag) throws AppException {
		switch (diffFlag) {
		case 0:
			return defaultColor(text);
		case 1:
			return LEFT_ONLY_FONT_HEAD + text + LEFT_ONLY_FONT_TAIL;
		case 2:
			return RIGHT_ONLY_FONT_HEAD + text + RIGHT_ONLY_FONT_TAIL;
		case 3:
			return DIFFERENT_FONT_HEAD + text + DIFFERENT_FONT_TAIL;
		default:
			throw new AppException(20,
					"Unkown difference flag: " + diffFlag);
		}
	}

	private String defaultColor(String text) {
		return DEFAULT_FONT_HEAD + text + DEFAULT_FONT_TAIL;
	}

	private String nbsp(String text) {
		if (text == null || text.equals("")) {
			return "&nbsp;";
		}
		return text;
	}

	/**
	 * Replaces the five characters &, <, >, " and ' with entities; for example, a<b becomes
	 * a&lt;b, and null comes back as null. Callers escape after padding a value to its width, so
	 * each entity still renders as one column and the pre layout stays aligned.
	 */
	private String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private void mesg(String msg) {
		System.out.println("EnvCompHTMLGenerator: " + msg);
	}

	/**
	 * Turns a missing value into "" so that alignment and escaping never receive null.
	 */
	private String safeToString(Object value) {
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	/**
	 * Code for format a file comparison
	 */

	private void generateFileComp() throws IOException, AppException {
		writeHTMLHeader();
		writeParameters();
		writeLegend();
		// The sizing pass must run before the results, so that nameMaxLength and fileSizeMaxLength
		// are final when headings and rows are padded.
		parseFileMaxLengths();
		writeFileCompResults();
		writeHTMLTail();
	}

	/**
	 * Starts the widths from the heading texts of config 1000: its config name for the name
	 * column, and its second attribute name for the size column. Every record can then only widen
	 * them.
	 */
	private void parseFileMaxLengths() throws IOException, AppException {
		// Set nameMaxLength
		ConsolidatedFile consolidFile = new ConsolidatedFile(consolidFileName, true,
				configManager);
		nameMaxLength = configManager.getObjectConfigName(1000)
				.length();
		String[] attrNames = configManager
				.getLeafNames(1000);
		
		fileSizeMaxLength = attrNames[1].length();

		// Parse through the consolidated file to set nameMaxLength
		Object[] objects;
		while ((objects = consolidFile.readRecord()) != null) {
			// Determine name column length
			int level = ((Integer) objects[0]).intValue();
			String name = (String) objects[1];
			// Counts the indentation written later, NUM_INDENT_SPACE (2) per level. For example, a
			// 10-character name at level 3 needs 16 columns.
			int len = name.length() + level * NUM_INDENT_SPACE;
			if (len > nameMaxLength) {
				nameMaxLength = len;
			}

			// Determine folder/file size column length
			Integer size1 = (Integer) objects[7];
			// Index 7 is the second reference value, the size. A null size counts as width 0, so
			// it never widens the column.
			int sizeLen1 = 0;
			if (size1 != null) {
				sizeLen1 = size1.toString().length();
			}
			if (sizeLen1 > fileSizeMaxLength) {
				fileSizeMaxLength = sizeLen1;
			}

			Integer configID = (Integer) objects[4];
			int[] types = configManager
					.getLeafTypes(configID);
			// Compared values start right after the reference ones, so the compared size is at 6 +
			// attribute count + 1. For example, with 4 attributes it is at index 11. The count
			// comes from this record's own config.
			Integer size2 = (Integer) objects[6 + types.length + 1];
			int sizeLen2 = 0;
			if (size2 != null) {
				sizeLen2 = size2.toString().length();
			}
			if (sizeLen2 > fileSizeMaxLength) {
				fileSizeMaxLength = sizeLen2;
			}

		}
		consolidFile.close();
		mesg("Name max length: " + nameMaxLength);
		mesg("Size max length: " + fileSizeMaxLength);
	}

	/**
	 * Second pass over the consolidated file. It opens the pre block and writes the headings, then
	 * one line per record: the padded name followed by the reference and compared values of config
	 * 1000's attributes.
	 */
	private void writeFileCompResults() throws IOException, AppException {
		ConsolidatedFile consolidFile = new ConsolidatedFile(consolidFileName, true,
				configManager);
		outputLine("<pre>");
		outputLine(DEFAULT_FONT_HEAD);

		writeFileCompHeadings();

		// Get file configs
		int configID = 1000;
		int[] attrTypes = configManager
				.getLeafTypes(configID);
		int[] attrLens = configManager
				.getLeafLengths(configID);
		// Override the lengths for the file size column
		attrLens[1] = fileSizeMaxLength;

		// Write the comparison results
		Object[] objects;
		while ((objects = consolidFile.readRecord()) != null) {
			// Determine diff flag
			DifferenceFlags diffFlags = (DifferenceFlags) objects[3];

			// Write name column
			int level = ((Integer) objects[0]).intValue();
			String name = (String) objects[1];
			// The requested width grows by NUM_INDENT_SPACE per level, so a level-2 name asks for
			// 4 more columns than its own length; this matches the width measured in
			// parseFileMaxLengths.
			name = StringUtils.leftPad(name, name.length() + level
					* NUM_INDENT_SPACE);
			// Padding to nameMaxLength, the widest indented name found by the sizing pass, makes
			// the value columns after it line up.
			String name2 = StringUtils.align(name, nameMaxLength, StringUtils.ALIGN_LEFT);
			int recFlag = diffFlags.getRecordFlag();
			// envCompParams must be an EnvCompFilesystemParameters here. When only differences are
			// reported, identical records (flag 0) produce no line at all.
			boolean reportDiffOnly = ((EnvCompFilesystemParameters) envCompParams)
					.getReportOnlyDifferences();
			if (reportDiffOnly && recFlag == 0) {
				continue;
			}
			
			outputSpace(color(escapeHtml(name2), recFlag));

			// Handle missing attributes
			handleMissingAttrs(objects);

			// Write the two environments
			int index = 6;
			// Pass 0 writes the reference values and pass 1 the compared ones. index keeps running
			// from 6 across both passes, so values are read in stored order, while the flag for
			// value j is shared by both sides. handleMissingAttrs has just set these flags for
			// one-sided records.
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < attrTypes.length; j++) {
					String value = TypeUtils.alignByType(safeToString(objects[index++]),
							attrLens[j], attrTypes[j]);
					output(color(escapeHtml(value), diffFlags.getFlagAt(j)));
					outputVar(j == attrTypes.length - 1, i == 0);
				}
			}
		}
		consolidFile.close();
	}

	/**
	 * Writes two heading lines: the titles Reference Env and Compared Env centered over each side,
	 * then the config name and each attribute name twice, all underlined. attrTotalLen assumes
	 * four attributes separated by three single spaces; for example, lengths 10, 8, 19 and 5 give
	 * 10+1+8+1+19+1+5 = 45 columns per side.
	 */
	private void writeFileCompHeadings() throws IOException, AppException {
		// Get file configs
		String name = configManager
				.getObjectConfigName(1000);
		int[] attrTypes = configManager
				.getLeafTypes(1000);
		int[] attrLens = configManager
				.getLeafLengths(1000);
		String[] attrNames = configManager
				.getLeafNames(1000);
		int attrTotalLen = attrLens[0] + 1 + fileSizeMaxLength + 1 + attrLens[2]
				+ 1 + attrLens[3];

		// Write the first line
		String title = "Reference Env";
		// A blank cell of the name width keeps the titles above the value columns.
		outputSpace(StringUtils.align("", nameMaxLength, StringUtils.ALIGN_LEFT));
		outputDelim(underLine(StringUtils.align(title,
				attrTotalLen, StringUtils.ALIGN_CENTER)));
		title = "Compared Env";
		outputLine(underLine(StringUtils.align(title,
				attrTotalLen, StringUtils.ALIGN_CENTER)));

		outputSpace(underLine(StringUtils.align(name,
				nameMaxLength, StringUtils.ALIGN_LEFT)));

		// Write the headings
		attrLens[1] = fileSizeMaxLength;

		// The size column width has just been replaced by fileSizeMaxLength, matching the override
		// in writeFileCompResults, so headings and values have equal widths.
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < attrNames.length; j++) {
				output(underLine(TypeUtils.alignByType(attrNames[j], attrLens[j],
						attrTypes[j])));
				outputVar(j == attrNames.length - 1, i == 0);
			}
		}
	}

	/**
	 * Code for format a database comparison
	 */

	private void generateDBComp() throws IOException, AppException {
		writeHTMLHeader();
		// This pass fills dbContents, nameMaxLength and dbAttrNameMaxLength, which the table of
		// contents and every later writer depend on, so it must come first.
		parseDBMaxLengthsAndTableOfContents();
		writeDBContents();
		writeParameters();
		writeLegend();
		if (DB_SHOW_ONE_ATTR_PER_LINE) {
			writeDBCompResultsOneAttrPerLine();
		} else {
			writeDBCompResultsInBlocks();
		}
		writeDBContents();
		writeHTMLTail();
	}

	/**
	 * Single scan that collects the object names of level-0 configs, in first-seen order and
	 * without duplicates. It also widens nameMaxLength for indented names and records the widest
	 * attribute name of every config it meets. envCompParams must be an EnvCompDBParameters here.
	 * A table of contents is built only when more than one object name was found; otherwise
	 * dbContents is empty.
	 */
	private void parseDBMaxLengthsAndTableOfContents() throws IOException, AppException {
		// Set nameMaxLength
		ConsolidatedFile consolidFile = new ConsolidatedFile(consolidFileName, true,
				configManager);
		List contents = new ArrayList(3);

		// Parse through the consolidated file to set nameMaxLength
		Object[] objects;
		while ((objects = consolidFile.readRecord()) != null) {
			// Check if we've gotten to the top layer of a whole config
			// If so, add the contents
			int level = ((Integer) objects[0]).intValue();
			Integer configID = (Integer) objects[4];
			if (level == 0) {
				String configName = ((EnvCompDBParameters) envCompParams).getObjectName(configID);
				// Each object name is listed once, even if its top-level records are not
				// consecutive.
				if (!contents.contains(configName)) {
					contents.add(configName);
					mesg(configName + " parsed");
				}
			}
			// Determine name column length
			String name = (String) objects[1];
			int len = name.length() + level * NUM_INDENT_SPACE;
			if (len > nameMaxLength) {
				nameMaxLength = len;
			}
			// Determine attribute widest name column length
			int maxLeng = attrNameMaxLength(configID);
			if (maxLeng > dbAttrNameMaxLength) { dbAttrNameMaxLength = maxLeng; }
		}

		StringBuffer sb = new StringBuffer();
		if (contents.size() > 1) {
			for (int i = 0; i < contents.size(); i++) {
				// Names are escaped the same way as in writeDBSectionHeader, so each href #name
				// matches the anchor written there.
				String entry = escapeHtml((String) contents.get(i));
				sb.append("<a href=\"#" + entry + "\">"
						+ entry + "</a>\n");
			}
		}
		dbContents = sb.toString();
		consolidFile.close();
		mesg("Name max length: " + nameMaxLength);
	}

	/**
	 * Returns the length of the config's longest attribute name, or 0 when the config has no
	 * attributes.
	 */
	private int attrNameMaxLength(int configID) throws AppException {
		String[] attrNames = configManager.getLeafNames(configID);
		int result = 0; 
		for (int i = 0; i < attrNames.length; i++) {
			int leng = attrNames[i].length();
			if ( leng > result ) { result = leng; }	
		}
		return result;
	}

	/**
	 * Closes any open pre block before the contents links and ends with a paragraph break;
	 * writeDBSectionHeader reopens pre for the records.
	 */
	private void writeDBContents() throws IOException {
		// Write table of contents
		outputLine("<p>");
		outputLine("</pre><font size=2>");
		outputLine(dbContents);
		outputLine("</font>");
		outputLine("<p>");
	}

	/**
	 * Walks the file group by group through readDBRecordGroup. A section header is written when a
	 * level-0 group belongs to a different config than the last header, so consecutive top-level
	 * groups of one config share a single header.
	 */
	private void writeDBCompResultsInBlocks() throws IOException, AppException {
		Integer lastTopConfigID = null;
		ConsolidatedFile consolidFile = new ConsolidatedFile(consolidFileName, true,
				configManager);
		int level;
		while ((level = readDBRecordGroup(consolidFile)) != -1) {
			// Write config header
			if (level == 0) {
				// Determine if we need to show the config header
				Integer currTopConfigID = (Integer) ((Object[]) dbRecordGroup.get(0))[4];
				if (!currTopConfigID.equals(lastTopConfigID)) {
					lastTopConfigID = currTopConfigID;
					writeDBSectionHeader(((EnvCompDBParameters) envCompParams).getObjectName(currTopConfigID));
				}
			}

			writeDBRecordGroup();
		}
		consolidFile.close();
	}

	/**
	 * The anchor here is the target of the contents links, and the TOP link jumps back to the
	 * anchor written in writeHTMLHeader. pre and the default font are reopened for the records
	 * that follow.
	 */
	private void writeDBSectionHeader(String configName) throws IOException {
		outputLine("</pre>");
		outputLine("<p>&nbsp;</p>");
		output("<font size=2>\n");
		String anchor = escapeHtml(configName);
		output("<a name=\"" + anchor + "\">" + anchor + "</a> ");
		output("<a href=\"#TOP\">TOP</a>");
		outputLine("</font>");
		outputLine("<p>");
		outputLine("<pre>");
		outputLine(DEFAULT_FONT_HEAD);
	}

	/**
	 * Splits the group's attributes into blocks that each fit half a line. For each block it
	 * writes a heading line, then every record of the group restricted to that block.
	 */
	private void writeDBRecordGroup() throws AppException, IOException {
		breakDBAttrsIntoBlocks();
		Object[] record = (Object[]) dbRecordGroup.get(0);

		int level = ((Integer) record[0]).intValue();
		int configID = ((Integer) record[4]).intValue();
		String configName = configManager
				.getObjectConfigName(configID);
		String[] attrNames = configManager
				.getLeafNames(configID);
		int[] attrLens = configManager
				.getLeafLengths(configID);
		int[] attrTypes = configManager
				.getLeafTypes(configID);

		for (int i = 0; i < dbAttrBlockHeads.size(); i++) {
			writeDBRecordGroupHeadings(i, level, configName, attrNames,
					attrLens, attrTypes);
			writeDBRecordGroupValues(i, level, attrNames, attrLens, attrTypes);
		}
	}

	private void writeDBRecordGroupHeadings(int i, int level, String configName,
			String[] attrNames, int[] attrLens, int[] attrTypes)
			throws IOException, AppException {
		output("\n");

		// For multi-record groups the config name carries a block counter; for example, Tables
		// (2/3) marks the second of three blocks.
		String niceConfigName = configName + " (" + (i + 1) + "/"
				+ dbAttrBlockHeads.size() + ")";

		int numLS = level * NUM_INDENT_SPACE;
		for (int m = 0; m < numLS; m++)
			output(" ");

		// Write configName
		if (dbRecordGroup.size() == 1) {
			// With a single record, the config name appears only above the first block, and later
			// blocks leave the name column blank.
			if (i == 0) {
				outputSpace(underLine(StringUtils.align(configName,
						(nameMaxLength - numLS), StringUtils.ALIGN_LEFT)));
			} else {
				outputSpace(StringUtils.align("", (nameMaxLength - numLS), StringUtils.ALIGN_LEFT));
			}
		} else {
			outputSpace(underLine(StringUtils.align(niceConfigName,
					(nameMaxLength - numLS), StringUtils.ALIGN_LEFT)));
		}

		// Write the heading
		for (int j = 0; j < 2; j++) {
			int blockHead = ((Integer) dbAttrBlockHeads.get(i)).intValue();
			int blockTail;
			try {
				blockTail = ((Integer) dbAttrBlockHeads.get(i + 1)).intValue();
			} catch (ArrayIndexOutOfBoundsException aiobe) {
				blockTail = attrLens.length;
			}

			// remain starts at the width of one side and drops by each column and separating
			// space. The padding after the reference side therefore makes every compared side
			// start at the same column; for example, a 45-column side holding widths 20 and 15
			// leaves 45 - 20 - 1 - 15 = 9 spaces before the 4-space delimiter.
			int remain = (DB_LINE_MAX_LENGTH - nameMaxLength - 1 - DELIM_LENGTH) / 2;
			for (int k = blockHead; k < blockTail; k++) {
				output(underLine(TypeUtils.alignByType(attrNames[k], attrLens[k],
						attrTypes[k])));
				remain -= attrLens[k];

				if (k == blockTail - 1) {
					if (j == 0) {
						for (int m = 0; m < remain; m++) {
							output(" ");
						}
						outputDelim("");
					} else {
						outputLine("");
					}
				} else {
					output(" ");
					remain--;
				}
			}
		}
	}

	/**
	 * Writes each record of the group for the attributes in block i. The name column is colored by
	 * the record flag, or left blank when the group has a single record. The block's reference and
	 * compared values are then padded exactly as in the headings.
	 */
	private void writeDBRecordGroupValues(int i, int level, String[] attrNames,
			int[] attrLens, int[] attrTypes) throws IOException, AppException {
		for (int n = 0; n < dbRecordGroup.size(); n++) {
			Object[] record = (Object[]) dbRecordGroup.get(n);
			DifferenceFlags diffFlags = (DifferenceFlags) record[3];

			// Write name column
			String name = record[1].toString();
			name = StringUtils.rightPad(name, name.length() + level
					* NUM_INDENT_SPACE);
			name = StringUtils.align(name, nameMaxLength, StringUtils.ALIGN_LEFT);
			int recFlag = diffFlags.getRecordFlag();
			if (dbRecordGroup.size() == 1) {
				outputSpace(StringUtils.align("", nameMaxLength, StringUtils.ALIGN_LEFT));
			} else {
				outputSpace(color(escapeHtml(name), recFlag));
			}

			// Handle missing attributes
			handleMissingAttrs(record);

			// Write the two environments
			int start = 6;
			for (int j = 0; j < 2; j++) {
				int blockHead = ((Integer) dbAttrBlockHeads.get(i)).intValue();
				int blockTail;
				try {
					blockTail = ((Integer) dbAttrBlockHeads.get(i + 1)).intValue();
				} catch (ArrayIndexOutOfBoundsException aiobe) {
					blockTail = attrLens.length;
				}

				int remain = (DB_LINE_MAX_LENGTH - nameMaxLength - 1 - DELIM_LENGTH) / 2;
				for (int k = blockHead; k < blockTail; k++) {
					// Reference values start at index 6 and compared values at 6 plus the
					// attribute count, so j * attrTypes.length selects the side. For example, with
					// 5 attributes, attribute 2 is read from 8 and from 13.
					String value = TypeUtils.alignByType(safeToString(record[start + k
							+ j * attrTypes.length]), attrLens[k], attrTypes[k]);
					output(color(escapeHtml(value), diffFlags.getFlagAt(k)));
					remain -= attrLens[k];

					if (k == blockTail - 1) {
						if (j == 0) {
							for (int m = 0; m < remain; m++) {
								output(" ");
							}
							outputDelim("");
						} else {
							outputLine("");
						}
					} else {
						output(" ");
						remain--;
					}
				}
			}
		}
	}

	/**
	 * Reads records from consolidated file for the next record group.
	 * @return level value of the group, or -1 when no records are left
	 */
	private int readDBRecordGroup(ConsolidatedFile consFile) throws IOException,
			AppException {
		// Each call starts a fresh list. The lookahead record left in dbNextReadRecord by the
		// previous call becomes its first member, because that record ended the previous group
		// without being added to it.
		dbRecordGroup = new ArrayList();

		// Check if there is left over record from previous read
		if (dbNextReadRecord != null) {
			dbRecordGroup.add(dbNextReadRecord);
		} else {
			try {
				// An EOFException from this read counts as end of input, just like a null record.
				dbNextReadRecord = consFile.readRecord();
			} catch (EOFException e) {
				dbNextReadRecord = null;
			}
			
			if (dbNextReadRecord == null)
				return -1;
			dbRecordGroup.add(dbNextReadRecord);
		}

		// The group's level and config are taken from its first record.
		int result = ((Integer) dbNextReadRecord[0]).intValue();
		Integer lastConfigID = (Integer) dbNextReadRecord[4];
		while ((dbNextReadRecord = consFile.readRecord()) != null) {
			int level = ((Integer) dbNextReadRecord[0]).intValue();
			Integer configID = (Integer) dbNextReadRecord[4];
			// A change of level or config ends the group. The differing record stays in
			// dbNextReadRecord for the next call; after the last record it is null, so the next
			// call returns -1.
			if (level != result || !configID.equals(lastConfigID)) {
				return result;
			}
			dbRecordGroup.add(dbNextReadRecord);
		}
		return result;
	}

	/**
	 * Greedily packs the group config's attributes into blocks that each fit one side, where
	 * lineLen = (120 - nameMaxLength - 1 - 4) / 2. For example, with nameMaxLength 25, lineLen is
	 * 45; lengths 20, 15 and 12 run 20, then 36, then 49 > 45, so a new block starts at attribute
	 * 2 and the heads are [0, 2]. attrLens[0] is read unconditionally, so the config needs at
	 * least one attribute; any attribute wider than lineLen raises AppException code 20.
	 */
	private void breakDBAttrsIntoBlocks() throws AppException {
		Object[] record = (Object[]) dbRecordGroup.get(0);
		Integer configID = (Integer) record[4];
		int[] attrLens = configManager.getLeafLengths(configID);
		int lineLen = (DB_LINE_MAX_LENGTH - nameMaxLength - 1 - DELIM_LENGTH) / 2;
		dbAttrBlockHeads = new ArrayList(5);

		// Check if one of the attribute is longer than the whole line
		if (attrLens[0] > lineLen) {
			throw new AppException(20,
					"Attribute length(" + attrLens[0] + ")"
							+ "exceeds the total length for " + "an environment ("
							+ lineLen + ")");
		}
		dbAttrBlockHeads.add(new Integer(0));

		// Break the rest of the attributes into blocks
		int currLen = attrLens[0];
		for (int attrNo = 1; attrNo < attrLens.length; attrNo++) {
			if (attrLens[attrNo] > lineLen) {
				throw new AppException(20,
						"Attribute length(" + attrLens[attrNo] + ")"
								+ "exceeds the total length for "
								+ "an environment (" + lineLen + ")");
			}

			// The +1 accounts for the single space written between adjacent values.
			currLen = currLen + 1 + attrLens[attrNo];
			if (currLen > lineLen) {
				dbAttrBlockHeads.add(new Integer(attrNo));
				currLen = attrLens[attrNo];
			}
		}
	}

	/**
	 * Writes record by record: a section header for each new top-level config, and attribute
	 * headings only when the config differs from the previous record's. The remaining records of a
	 * run of the same config reuse those headings.
	 */
	private void writeDBCompResultsOneAttrPerLine() throws IOException,	AppException {
		Integer lastTopConfigID = null;
		Integer lastConfigID = null;
		ConsolidatedFile consolidFile = new ConsolidatedFile(consolidFileName, true, configManager);
		Object[] objects;
		
		while ((objects = consolidFile.readRecord()) != null) {
			// Get the database configuration ID
			Integer currConfigID = (Integer) objects[4];

			// Determine if we need to show the config header
			Integer level = (Integer) objects[0];
			if (level.intValue() == 0 && !currConfigID.equals(lastTopConfigID)) {
				lastTopConfigID = currConfigID;
				writeDBSectionHeader(((EnvCompDBParameters) envCompParams)
						.getObjectName(currConfigID));
			}

			// Determine if we need to show attribute headings
			if (currConfigID.equals(lastConfigID)) {
				writeDBRecordOneAttrPerLine(objects, currConfigID, false);
				continue;
			}

			// Write along with attribute headings
			lastConfigID = currConfigID;
			writeDBRecordOneAttrPerLine(objects, currConfigID, true); 
		}
		consolidFile.close();
	}

	private void writeDBRecordOneAttrPerLine(Object[] objects, int configID,
			boolean showHeadings) throws AppException, IOException {
		// Each side gets what is left of 120 after the name column, the attribute-name column, two
		// spaces and the delimiter, halved and never below 10. For example, nameMaxLength 30 and
		// dbAttrNameMaxLength 12 give lineLen 76 and sideLen (76 - 4) / 2 = 36.
		int lineLen = DB_LINE_MAX_LENGTH - nameMaxLength - 1 - dbAttrNameMaxLength - 1;
		int sideLen = (lineLen - DELIM_LENGTH) / 2;

		// Ensure that sideLen is at least 10
		if (sideLen < 10) {
			sideLen = 10;
		}
		
		// Only its length, the config's attribute count, is used here.
		String attrLens[] = configManager.getLeafNames(configID);
		Integer level = (Integer) objects[0];
		String indent = StringUtils.leftPad("", level.intValue() * NUM_INDENT_SPACE);

		DifferenceFlags diffFlags = (DifferenceFlags) objects[3];
		DisplayFlags displayFlags = (DisplayFlags) objects[5];

		// The first record of a config run gets headings, unless only differences are reported and
		// the record has none. Later records of the run instead get a separating newline when they
		// have any displayed attribute.
		if (showHeadings) {
			// The headings are printed unless only differences are reported
			// and the record has none
			if (!((EnvCompDBParameters) envCompParams).reportDifferences()
					|| diffFlags.getRecordFlag() != 0) {
				writeDBAttrHeadingsOneAttrPerLine(objects, sideLen, configID, indent, level);
			}
		} else {			
			boolean noAttr = true;
			for (int attrNo = 0; attrNo < attrLens.length; attrNo++) {
				if (displayFlags.getFlagAt(attrNo)) {
					noAttr = false;
					break;
				}
			}
			if (!noAttr) {
				output("\n");
			}
		}

		// Write the record's name in the Name column
		output(indent);
		// A record suppressed by the differences-only setting stops here, with only its indent
		// written.
		if (!((EnvCompDBParameters) envCompParams).reportDifferences()
				|| diffFlags.getRecordFlag() != 0) {
			outputSpace(color(escapeHtml(StringUtils.align((String) objects[1],
							nameMaxLength - indent.length(),
							StringUtils.ALIGN_LEFT)),diffFlags.getRecordFlag()));
		} else {
			return;
		}
		
		boolean firstDisplayAttr = true;
		// The first displayed attribute goes on the name line; each later one starts a new line
		// with an empty name column.
		for (int attrNo = 0; attrNo < attrLens.length; attrNo++) {
			if (displayFlags.getFlagAt(attrNo)) {
				writeDBAttrOneAttrPerLine(objects, attrNo, sideLen, configID, indent, firstDisplayAttr);
				firstDisplayAttr = false;
			}
		}
		// A record with no displayed attributes still has its line ended here.
		if (firstDisplayAttr) {
			output("\n");
		}
	}

	/**
	 * Same as the overload that takes a level, except that no blank line is written first.
	 */
	private void writeDBAttrHeadingsOneAttrPerLine(Object[] objects, int sideLen, int configID, String indent)
			throws AppException, IOException {
		// Print the config name in the "Name" column
		String configName = configManager
				.getObjectConfigName(configID);
		int[] attrTypes = configManager
				.getLeafTypes(configID);
		output(indent);
		outputSpace(defaultColor(underLine(StringUtils.align(configName,
									nameMaxLength - indent.length(),
									StringUtils.ALIGN_LEFT))));
		
		// Do not print the attribute headings if there are no attributes
		if (attrTypes.length == 0) {
			output("\n");
			return;
		}
		// Print Attribue heading
		outputSpace(defaultColor(underLine(StringUtils.align( "Attribute", dbAttrNameMaxLength,
						StringUtils.ALIGN_LEFT))));
		outputDelim(defaultColor(underLine(StringUtils.align("Reference Env", sideLen, StringUtils.ALIGN_LEFT))));
		outputLine(defaultColor(underLine(StringUtils.align("Compared Env", sideLen, StringUtils.ALIGN_LEFT))));
	}
	/**
	 * Writes the heading line: the underlined config name in the name column, then Attribute,
	 * Reference Env and Compared Env. A level-0 config gets a blank line first, and a config
	 * without attributes gets only its name.
	 */
	private void writeDBAttrHeadingsOneAttrPerLine(Object[] objects, int sideLen, int configID, String indent,
			Integer level) throws AppException, IOException {
		// Print the config name in the "Name" column
		String configName = configManager
				.getObjectConfigName(configID);
		int[] attrTypes = configManager
				.getLeafTypes(configID);

		if (level.intValue() == 0) {
			output("\n");
		}
		output(indent);
		outputSpace(defaultColor(underLine(StringUtils.align(configName,
									nameMaxLength - indent.length(),
									StringUtils.ALIGN_LEFT))));
		
		// Do not print the attribute headings if there are no attributes
		if (attrTypes.length == 0) {
			output("\n");
			return;
		}
		// Print Attribue heading
		outputSpace(defaultColor(underLine(StringUtils.align( "Attribute", dbAttrNameMaxLength,
						StringUtils.ALIGN_LEFT))));
		outputDelim(defaultColor(underLine(StringUtils.align("Reference Env", sideLen, StringUtils.ALIGN_LEFT))));
		outputLine(defaultColor(underLine(StringUtils.align("Compared Env", sideLen, StringUtils.ALIGN_LEFT))));
	}

	/**
	 * Writes one attribute row: the attribute name, then the reference value at 6 + attrNo and the
	 * compared value at 6 + attribute count + attrNo, each padded to its column. Both values are
	 * colored by the attribute's difference flag.
	 */
	private void writeDBAttrOneAttrPerLine(Object[] objects, int attrNo,
			int sideLen, int configID, String indent,
			boolean firstDisplayAttr) throws AppException, IOException {
		String attrNames[] = configManager.getLeafNames(configID);
		configManager.getLeafLengths(configID);
		configManager.getLeafTypes(configID);
		String attrName;
		
		DifferenceFlags diffFlags = (DifferenceFlags) objects[3];
		// This runs before the flags are read, so a one-sided record shows each attribute as
		// left-only or right-only and its missing side blank.
		handleMissingAttrs(objects);

		if (!firstDisplayAttr) {
			output(indent);
			// The blank name cell is still wrapped in the record's color, so each following row
			// carries the same markup as the name line.
			outputSpace(color(StringUtils.align("",
							nameMaxLength - indent.length(),
							StringUtils.ALIGN_LEFT), diffFlags.getRecordFlag()));
		}
		
		attrName = attrNames[attrNo];
		
		outputSpace(defaultColor(StringUtils.align(attrName, dbAttrNameMaxLength,
				StringUtils.ALIGN_LEFT)));
		String leftAttr = safeToString(objects[6 + attrNo]);
		outputDelim(color(escapeHtml(StringUtils.align(leftAttr, sideLen,
				StringUtils.ALIGN_LEFT)), diffFlags.getFlagAt(attrNo)));
		String rightAttr = safeToString(objects[6 + attrNames.length + attrNo]);
		outputLine(color(escapeHtml(StringUtils.align(rightAttr, sideLen,
				StringUtils.ALIGN_LEFT)), diffFlags.getFlagAt(attrNo)));

		// Continue values that do not fit on one line
		if (leftAttr.length() > sideLen || rightAttr.length() > sideLen) {
			writeWrappedAttrOneAttrPerLine(leftAttr, rightAttr, sideLen, indent, diffFlags, attrNo);
		}
	}

    private void writeWrappedAttrOneAttrPerLine(String leftAttr, String rightAttr,
    		int sideLen, String indent, DifferenceFlags diffFlags, int attrNo)
  			throws IOException, AppException {
		// The shorter segment list is padded with "" so every continuation row has a cell on both
		// sides. The loop starts at 1, leaving segment 0 to the row the caller already wrote.
		List leftAttrSegs = breakStringIntoBlocks(leftAttr, sideLen);
		List rightAttrSegs = breakStringIntoBlocks(rightAttr, sideLen);

		// Make both have the same number of blocks
		int numLeftAttrSegs = leftAttrSegs.size();
		int numRightAttrSegs = rightAttrSegs.size();
		if (numLeftAttrSegs > numRightAttrSegs) {
			for (int i = 0; i < numLeftAttrSegs - numRightAttrSegs; i++) {
				rightAttrSegs.add("");
			}
			numRightAttrSegs = numLeftAttrSegs;
		} else {
			for (int i = 0; i < numRightAttrSegs - numLeftAttrSegs; i++) {
				leftAttrSegs.add("");
			}
			numLeftAttrSegs = numRightAttrSegs;
		}
		
		// Write them out
		for (int i = 1; i < numLeftAttrSegs; i++) {
			output(indent);
			outputSpace(StringUtils.align("",
							nameMaxLength - indent.length(),
							StringUtils.ALIGN_LEFT));
			outputSpace(StringUtils.align("", dbAttrNameMaxLength,
					StringUtils.ALIGN_LEFT));
			outputDelim(color(escapeHtml(StringUtils.align((String) leftAttrSegs.get(i), sideLen,
					StringUtils.ALIGN_LEFT)), diffFlags.getFlagAt(attrNo)));
			outputLine(color(escapeHtml(StringUtils.align(
					(String) rightAttrSegs.get(i), sideLen,
					StringUtils.ALIGN_LEFT)), diffFlags.getFlagAt(attrNo)));
		}
    }

    /**
     * Splits at each newline, dropping the newline, and after every sideLen characters. For
     * example, abcdefgh with sideLen 3 gives abc, def, gh, and ab\ncd gives ab, cd. Null or empty
     * input gives an empty list.
     */
    private List breakStringIntoBlocks(String attr, int sideLen) {
    	if (attr == null || attr.equals("")) {
    		return new ArrayList();
    	}
    	List blocks = new ArrayList();
    	StringBuffer block = new StringBuffer(sideLen);
    	for (int i = 0, bc = 0; i < attr.length(); i++) {
    		char c = attr.charAt(i);
    		if (c == '\n') {
    			blocks.add(block.toString());
    			block.setLength(0);
    			bc++;
    		} else {
	    		block.append(c);
	    		if (block.length() >= sideLen) {
	    			blocks.add(block.toString());
	    			block.setLength(0);
	    			bc++;
	    		}
    		}
    	}
    	if (block.length() > 0) {
    		blocks.add(block.toString());
    	}
    	return blocks;
    }

	/**
	 * Handle missing attributes by initializing the attribute values in both env
	 * to avoid exceptions Also sets diff flag for each missing attribute
	 */
	private void handleMissingAttrs(Object[] record) throws AppException {
		Integer configID = (Integer) record[4];
		int[] attrTypes = configManager.getLeafTypes(configID);
		DifferenceFlags diffFlags = (DifferenceFlags) record[3];
		int recFlag = diffFlags.getRecordFlag();

		// Do not need to worry about handling when diff flag is the same
		int start = 6;
		if (recFlag == 1) {
			for (int attrNo = 0; attrNo < attrTypes.length; attrNo++) {
				diffFlags.setLeftOnlyAt(attrNo); // Sets the diff flag for each
													// attribute
				record[start + attrNo + attrTypes.length] = null;
			}
		} else if (recFlag == 2) {
			for (int attrNo = 0; attrNo < attrTypes.length; attrNo++) {
				diffFlags.setRightOnlyAt(attrNo); // Sets the diff flag for each
													// attribute
				record[start + attrNo] = null;
			}
		}
	}

	/** ***************************************************************** */
	/** CONSTANTS */
	/** ***************************************************************** */
	private final boolean DB_SHOW_ONE_ATTR_PER_LINE = true;
	private final String DEFAULT_FONT_HEAD = "<font color=#000000 size=-1>";
	private final String DEFAULT_FONT_TAIL = "</font>";
	private final String LEFT_ONLY_FONT_HEAD = "<font color=#0000FF><var><strong>";
	private final String LEFT_ONLY_FONT_TAIL = "</var></strong></font>";
	private final String RIGHT_ONLY_FONT_HEAD = "<font color=#008000><var><strong>";
	private final String RIGHT_ONLY_FONT_TAIL = "</var></strong></font>";
	private final String DIFFERENT_FONT_HEAD = "<font color=#FF0000><strong>";
	private final String DIFFERENT_FONT_TAIL = "</strong></font>";
	/**
	 * Columns of indentation per tree level, used both when names are measured and when they are
	 * written.
	 */
	private final int NUM_INDENT_SPACE = 2;
	private final int DELIM_LENGTH = 4;
	/**
	 * Relative directory into which generate writes the report file.
	 */
	private final String REPORTS_DIR = "reports";

	/** ***************************************************************** */
	/** INSTANCE VARIABLES */
	/** ***************************************************************** */

	private EnvCompConfigManager configManager;
	private String consolidFileName;
	private EnvCompParameters envCompParams;
	/**
	 * Created in generate, and every output helper writes through it.
	 */
	private OutputStreamWriter htmlFileWriter;

	// File comparison
	private int nameMaxLength = 0;
	/**
	 * Width of the file size column: at least the size heading's length, set by
	 * parseFileMaxLengths. nameMaxLength above is shared by both layouts.
	 */
	private int fileSizeMaxLength = 0;

	// DB comparison
	private String dbContents;
	/**
	 * Records of the current group, replaced by each readDBRecordGroup call.
	 */
	private List dbRecordGroup;
	/**
	 * This is null when no lookahead record is held.
	 */
	private Object[] dbNextReadRecord = null; // Record read from the next
												// record group
	private final int DB_LINE_MAX_LENGTH = 120;
	/**
	 * Attribute indexes at which each block starts, ascending from 0, rebuilt for every group by
	 * breakDBAttrsIntoBlocks.
	 */
	private List dbAttrBlockHeads; // Contains start index of each attribute
									// block
	private int dbAttrNameMaxLength; // Widest attribute name of all configs
}
