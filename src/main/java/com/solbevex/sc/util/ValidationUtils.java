/*
 * Prepares validation SQL by replacing two bracketed tokens: one becomes "Y" or "N" depending on
 * whether the filter-field collection is empty, and the other becomes the joined where-clause
 * fragments of filter fields that are enabled and not CULL_TEXT. The Validation overload first
 * keeps only the filter fields whose parameter token is a key in the caller's map, then calls the
 * two-argument form, which always builds the fragment. The other helpers format a full name and
 * split typed search text into last name, first name or plain cull text.
 */
package com.solbevex.sc.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.util.StringUtils;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.bean.ValidationFilterField;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility class for validations.
 */
public class ValidationUtils {

	public static final String	FILTER_FIELD_SQL			= "FILTER_FIELD_SQL";

	public static final String	IS_FILTER_FIELD_SQL_EMPTY	= "IS_FILTER_FIELD_SQL_EMPTY";

	/**
	 * The brackets are part of the literal, so the SQL must contain "[FILTER_FIELD_SQL]" exactly
	 * for a substitution to happen.
	 */
	public static final String	FILTER_FIELD_SQL_TOKEN			= "[" + FILTER_FIELD_SQL + "]";

	public static final String	IS_FILTER_FIELD_SQL_EMPTY_TOKEN	= "[" + IS_FILTER_FIELD_SQL_EMPTY + "]";

	public static String replaceFilterFieldToken(String validationSql, BizBeanCollection fields) {
		return replaceFilterFieldToken(validationSql, fields, true);
	}

	/**
	 * The empty flag reflects only the size of the collection, not which fields are usable: a
	 * collection holding just a CULL_TEXT field gives "N" but an empty fragment. The fields
	 * argument is dereferenced only when one of the tokens is present.
	 */
	public static String replaceFilterFieldToken(String validationSql, BizBeanCollection fields, boolean needToReplaceFilter) {
		if (null == validationSql) {
			return validationSql;
		}

		if (validationSql.indexOf(IS_FILTER_FIELD_SQL_EMPTY_TOKEN) != -1) {
			String isFilterFieldSqlEmpty = "";
			if (fields.isEmpty()) {
				isFilterFieldSqlEmpty = "Y";
			} else {
				isFilterFieldSqlEmpty = "N";
			}
			validationSql = StringUtils.replaceString(validationSql, IS_FILTER_FIELD_SQL_EMPTY_TOKEN, isFilterFieldSqlEmpty);
		}

		if (validationSql.indexOf(FILTER_FIELD_SQL_TOKEN) != -1) {
			String whereClauseFragment = "";
			// When needToReplaceFilter is false the token is still removed, replaced by an empty
			// string rather than left in the SQL.
			if (needToReplaceFilter)
				whereClauseFragment = generateFilterClause(fields);
			validationSql = StringUtils.replaceString(validationSql, FILTER_FIELD_SQL_TOKEN, whereClauseFragment);
		}

		return validationSql;
	}

	public static String generateFilterClause(BizBeanCollection fields) {

		new Integer(0);

		// The 20 characters per field only size the buffer; longer clauses just make it grow.
		StringBuffer whereClause = new StringBuffer(20 * fields.size());

		Iterator filterFields = fields.iterator();
		while (filterFields.hasNext()) {
			ValidationFilterField vff = (ValidationFilterField) filterFields.next();
			// Each kept clause is followed by a newline, so two enabled fields give "a\nb\n", and
			// an empty collection gives "".
			if (!"CULL_TEXT".equals(vff.getFilterTypeCode()) && vff.isEnabled()) {

				//don't bother checking to make sure we are in the where clause for the FILTER_FIELD_SQL token
				whereClause.append(vff.getWhereClause() + "\n");
			}
		}
		return whereClause.toString();

	}

	/**
	 * 
	 * Function which takes the Validation information from the validation object and the 
	 * Filter Initial Query Sql Statement and replaces the filter statement with the appropriate fields. 
	 */
	public static String replaceFilterFieldToken(Validation v, String validationSql, Map filterFieldMap) {
		// Only the map's keys are checked and its values are ignored. If the validation has no
		// filter fields, the collection stays empty and the empty token becomes "Y".
		BizBeanCollection filteredFields = new BizBeanCollection();
		if (v.getFilterFields() != null) {
			Iterator i = v.getFilterFields().iterator();
			while (i.hasNext()) {
				ValidationFilterField vff = (ValidationFilterField) i.next();
				if (filterFieldMap.containsKey(vff.getParameterToken())) {
					filteredFields.add(vff);
				}
			}
		}
		return ValidationUtils.replaceFilterFieldToken(validationSql, filteredFields);
	}

	public static String getFullName(String fullNameFormat, String firstName, String lastName) {
		// Format "1" gives "Last, First". Any other value, including null, gives "First Last", and
		// a null name part is appended as the text "null".
		if ("1".equals(fullNameFormat)) {
			return new StringBuffer().append(lastName).append(", ").append(firstName).toString();
		} else {
			return new StringBuffer().append(firstName).append(" ").append(lastName).toString();
		}
	}

	/**
	 * The returned map always has the keys CULL_TEXT, FIRST_NAME and LAST_NAME, and at most one of
	 * the name or cull-text sides is filled.
	 */
	public static Map parseUserCullText(String textInField) {
		Map m = new HashMap();
		if (textInField == null || ("".equals(textInField.trim()))) {
			m.put("CULL_TEXT", "");
			m.put("FIRST_NAME", "");
			m.put("LAST_NAME", "");
		} else {
			int commaIndex = textInField.indexOf(",");
			int lastCommaIndex = textInField.lastIndexOf(",");
			int firstSpaceIndex = textInField.indexOf(" ");
			int lastSpaceIndex = textInField.lastIndexOf(" ");
			// This branch needs exactly one comma and either no space or the first space right
			// after the comma. "Smith, John Paul" gives LAST_NAME "Smith" and FIRST_NAME "John
			// Paul", and the last name is not trimmed.
			if (commaIndex != -1 && commaIndex == lastCommaIndex
					&& (firstSpaceIndex == -1 || firstSpaceIndex == commaIndex + 1)) {
				//user entered something with a last name and first name seperated by the comma.
				m.put("LAST_NAME", textInField.substring(0, commaIndex));
				m.put("CULL_TEXT", "");
				// A trailing comma, as in "Smith,", leaves FIRST_NAME empty.
				if (commaIndex < textInField.length() - 1) {
					m.put("FIRST_NAME", textInField.substring(commaIndex + 1).trim());
				} else {
					m.put("FIRST_NAME", "");
				}
			} else if (firstSpaceIndex != -1 && firstSpaceIndex == lastSpaceIndex && commaIndex == -1) {
				//user entered something with first name and last name with a space in between
				m.put("FIRST_NAME", textInField.substring(0, firstSpaceIndex));
				m.put("CULL_TEXT", "");
				// With exactly one space and no comma, "John Smith" gives FIRST_NAME "John" and
				// LAST_NAME "Smith", while "John " gives an empty LAST_NAME.
				if (firstSpaceIndex < textInField.length() - 1
						&& (!"".equals(textInField.substring(firstSpaceIndex + 1).trim()))) {
					m.put("LAST_NAME", textInField.substring(firstSpaceIndex + 1).trim());
				} else {
					m.put("LAST_NAME", "");
				}
			} else {
				// Anything else, such as "Mary Ann Smith" or "a,b", is kept whole as cull text.
				m.put("CULL_TEXT", textInField);
				m.put("FIRST_NAME", "");
				m.put("LAST_NAME", "");
			}
		}
		return m;
	}
}
