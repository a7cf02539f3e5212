/*
 * Builds a DQL statement from a free-text search string, a list of property filters and a filename
 * pattern, runs it read-only against a Documentum session and turns each returned row into a
 * scored result holding a populated document. Callers set state first through setSearchString,
 * setFileNameString and addFilter, then call execute, which calls generateDql and then executeDql.
 * generateDql picks full-text syntax by server version: "SEARCH DOCUMENT CONTAINS" when the
 * version string contains "5.3", otherwise Verity-style "SEARCH TOPIC". Documentum failures come
 * back as DMSDocumentException, with two known full-text error ids mapped to user messages.
 */
package com.solbevex.dms.documentum;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.common.DfException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.RETokenizer;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSQuery;
import com.solbevex.dms.DMSStandardQueryResultRow;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.ui.DMSFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The Documentum query needs to be able to deal with the following situations.
 * Search string, filters, filenamestring
 */
public class DMSDocumentumQuery implements DMSQuery
{
	protected static Logger			  logger		 = LogManager.getLogger("com.solbevex.dms");

	/**
	 * Each token is a "~", a "-", a double-quoted run (greedy, from the first quote to the last)
	 * or a run of non-space, non-quote characters. For example, -foo gives "-" and "foo", while
	 * foo-bar stays one token because the word alternative matches it whole.
	 */
	private static final String 	pattern = "~|-|\".*\"|[\\S&&[^\"]]+";
	/**
	 * execute reads these columns back by name. The FROM, SEARCH and WHERE clauses are appended
	 * after this by generateDql.
	 */
	private static final String 	baseDql = 
		"SELECT r_object_id, object_name, itg_attachment_holder_id, itg_attachment_type, " +
		"itg_authors, itg_description, itg_filename, itg_keywords, itg_parent_entity_id, " +
		"itg_parent_primary_key, r_creation_date, itg_extension, r_content_size, itg_version_comment, " +
		"r_version_label, r_lock_owner, itg_checkin_user_id, itg_checkout_user_id, r_lock_date, SCORE ";
	
	private String			  		searchString;

	private String			  		fileNameString;	

	/**
	 * Holds DMSQueryFilter entries in the order they were added. They are joined with AND in that
	 * order.
	 */
	private List			  		filters		 = new ArrayList();
	
	/**
	 * Static and shared by all instances; mapProperty throws for any FilterProperty not put here.
	 */
	private static Map				propertyMap = new HashMap();
	
	private static final boolean	debug		 = false;

	/**
	 * Used both to create result documents and to read the server version that selects the
	 * full-text syntax.
	 */
	private DMSDocumentumDriver driver;

	static
	{
		// Map the filter properties to their column names in Documentum.
		propertyMap.put(FilterProperty.PARENT_ENTITY_ID, "itg_parent_entity_id");
		propertyMap.put(FilterProperty.PARENT_PRIMARY_KEY, "itg_parent_primary_key");
		propertyMap.put(FilterProperty.ATTACHMENT_TYPE, "itg_attachment_type");	
		propertyMap.put(FilterProperty.ATTACHMENT_HOLDER_ID, "itg_attachment_holder_id");
	}

	protected DMSDocumentumQuery(DMSDocumentumDriver driver)
	{
		this.driver = driver;
	}

	public List execute(DMSTransaction txn) throws DMSDocumentException
	{
		// Built outside the try, so a QUERY_INCORRECT thrown while translating the search string
		// reaches the caller unwrapped.
		String dqlQuery = generateDql( );		

		DMSDocumentumConnection con = (DMSDocumentumConnection) txn;
		
		boolean isFilenameOnly;		

		try {
			logger.log(LogLevel.DEBUG, "Running DQL: " + dqlQuery);				
			
			long t1 = System.currentTimeMillis();
			IDfCollection col = executeDql(con, dqlQuery, IDfQuery.DF_READ_QUERY);
			long t2 = System.currentTimeMillis();
			
			logger.log(LogLevel.DEBUG, "query took " + (t2 - t1) +"ms");
			
			//Is this a query for file only?
			isFilenameOnly = ((searchString == null || "".equals(searchString))
								&& (fileNameString != null && !"".equals(fileNameString)));		

			try
			{
				List result = new LinkedList();
				while (col.next())
				{
					DMSStandardQueryResultRow row = new DMSStandardQueryResultRow();
					DMSDocumentumDocument doc = (DMSDocumentumDocument) driver
							.createDMSDocument(col.getString("object_name"), false);

					doc.setAttachmentHolderId(new Integer(col
							.getInt("itg_attachment_holder_id")));
					doc.setAttachmentType(col
							.getString("itg_attachment_type"));
					doc.setAuthor(col.getString("itg_authors"));
					doc.setDescription(col.getString("itg_description"));
					doc.setBaseFileName(col.getString("itg_filename"));
					doc.setKeyWords(DMSFormatter.getWordList(col.getString("itg_keywords")));
					doc.setParentEntityId(new Integer(col
							.getInt("itg_parent_entity_id")));
					doc.setParentPrimaryKey(new Integer(col
							.getInt("itg_parent_primary_key")));

					// A non-empty lock owner marks the document as checked out. Only then are the
					// lock date and checkout user read.
					String checkedOutBy = col.getString("r_lock_owner");
					if (checkedOutBy != null && !"".equals(checkedOutBy))
					{
						doc.setCheckedOut(true);
						doc.setCheckedOutDate(col.getTime("r_lock_date").getDate());
						doc.setCheckedOutBy(new Integer(col
								.getInt("itg_checkout_user_id")));
					}
					else
					{
						doc.setCheckedOut(false);
					}

					// Check-in data, object id, size and comment go on the tip version, not on the
					// document.
					DMSDocumentumDocumentVersion version = (DMSDocumentumDocumentVersion) doc
							.getTipDocumentVersion();

					version.setCheckedInBy(new Integer(col
							.getInt("itg_checkin_user_id")));
					version.setCheckedInDate(col.getTime("r_creation_date").getDate());
					version.setDocumentumId(col.getString("r_object_id"));

					version.setExtension(col
							.getString("itg_extension"));
					version.setFileSize(new Long(col.getInt("r_content_size")));
					version.setVersionComment(col
							.getString("itg_version_comment"));
					
					// Reads the second value (index 1) of the repeating label. A label starting
					// with "C", or a DfException such as a missing second value, yields version 1;
					// otherwise the label is parsed.
					try {
						//Read the second version label; fall back to version 1.
						String ver = col.getRepeatingString("r_version_label", 1);
						if(ver.startsWith("C"))
							version.setVersionNumber(new Integer(1));
						else
							version.setVersionNumberFromString(ver);
					} catch (DfException e) {
						version.setVersionNumber(new Integer(1));
					}

					if(isFilenameOnly)
					{
						row.setScore(new Double(1.0));
					}
					else
					{
						// Scores above 100 are scaled down: 2500 becomes 0.25, while 80 stays 80.
						Double score = new Double(col.getDouble("r_full_score"));
						//Scale down scores above 100.
						if (score > 100D)
							score = new Double(score.doubleValue() / 10000D);
						row.setScore(score);
					}

					row.setDocument(doc);
					result.add(row);
				}

				return result;
			}finally{
				if(col != null)
					col.close();
			}
		}
		catch (DfException de)
		{
			// Maps a full-text parse error to QUERY_INCORRECT with the search string as argument,
			// and a search-creation failure to DOC_KEYWORDS_NOT_SPECIFIC. Other ids are logged and
			// wrapped.
			if("DM_FULLTEXT_E_SEARCH_FT_ENGINE_QUERY_PARSE_ERROR".equals(de.getMessageId()))
			{
				throw new DMSDocumentException(ResourceUtil.getMessage("KDMS_Messages", "QUERY_INCORRECT"), new String[]{getSearchString()});
			}
			else if("DM_FULLTEXT_E_SEARCH_NEW_FAIL".equals(de.getMessageId()))	
			{
				throw new DMSDocumentException(ResourceUtil.getMessage("KDMS_Messages", "DOC_KEYWORDS_NOT_SPECIFIC"), null);
			}
			else
			{
				logger.log(LogLevel.ERROR, de);
				throw new DMSDocumentException(de );
			}
		}
		catch (Exception e)
		{
			logger.log(LogLevel.ERROR, e);
			throw new DMSDocumentException(e );
		}
	}

	private String generateDql( ) throws DMSDocumentException
	{
		StringBuffer dqlQuery = new StringBuffer(256);
		dqlQuery.append(baseDql);
		dqlQuery.append(" FROM \"itg_document\" ");
		
		// Generate the search string
		if (getSearchString() != null && !"".equals(getSearchString()))
		{
 			// Any version string containing "5.3" uses the FTS syntax; every other version uses
 			// the Verity translator.
 			String version = driver.getServerVersion();
 			if(version.indexOf("5.3") != -1)
 			{
 				dqlQuery.append("SEARCH DOCUMENT CONTAINS ");
 				dqlQuery.append(translateQueryToFTSearch(getSearchString()));
 			}
 			else
 			{
 				dqlQuery.append("SEARCH TOPIC ");
 				dqlQuery.append(translateQueryToVerity(getSearchString()));
			}
		}

		// Generate the filters
		if (getFilters().size() > 0)
		{
			dqlQuery.append(" WHERE ");

			boolean isFirst = true;
			Iterator i = getFilters().iterator();
			while (i.hasNext())
			{
				DMSQueryFilter filter = (DMSQueryFilter) i.next();
				if (!isFirst)
				{
					dqlQuery.append(" AND ");
				}

				if (FilterOperation.EQUAL == filter.operation)
				{
					dqlQuery.append("\"" + mapProperty(filter.property) + "\" = ");
					if (filter.value instanceof String)
					{
						// Single quotes are doubled to keep the literal intact: O'Neil becomes
						// 'O''Neil'. Integer values are appended unquoted.
						dqlQuery.append("'" + ((String) filter.value).replaceAll("'", "''") + "'");
					}
					else if (filter.value instanceof Integer)
					{
						dqlQuery.append(filter.value);
					}
				}
				else if (FilterOperation.NOT_EQUAL == filter.operation)
				{
					dqlQuery.append("\"" + mapProperty(filter.property) + "\" != ");
					if (filter.value instanceof String)
					{
						dqlQuery.append("'" + ((String) filter.value).replaceAll("'", "''") + "'");
					}
					else if (filter.value instanceof Integer)
					{
						dqlQuery.append(filter.value);
					}
				}
				isFirst = false;
			}
		}

		// Generate filename
		if (getFileNameString() != null && !"".equals(getFileNameString()))
		{
			String filename = getFileNameString();
			String ext = null;
			
			//Allow for a wildcard match
			filename = filename.replace('*','%');
			filename = filename.replace('?','_');
			
			// Splits at the last dot. For example, report*.pd? gives name "report%" and extension
			// "pd_", producing UPPER("itg_filename") like '%REPORT%%' AND UPPER("itg_extension")
			// like '%PD_%'.
			int extIdx = filename.lastIndexOf(".");
			if(extIdx != -1)
			{
				ext = filename.substring(extIdx+1, filename.length());
				filename = filename.substring(0, extIdx);
			}
			// Uses AND when the filter loop has already opened the WHERE clause.
			dqlQuery.append((getFilters().size() > 0 ? " AND" : " WHERE") + " UPPER(\"itg_filename\") like '%" + filename.toUpperCase().replaceAll("'", "''") + "%'");
			if(ext != null && !"".equals(ext))
				dqlQuery.append(" AND UPPER(\"itg_extension\") like '%" + ext.toUpperCase().replaceAll("'", "''") + "%'");
		}
		return dqlQuery.toString();
	}

	/**
	 * AND/OR (any case) become operators and adjacent words get an implicit AND. For example, cat
	 * -dog gives 'cat' AND  NOT 'dog': the "-" adds the implicit AND and then NOT.
	 */
	private String translateQueryToFTSearch(String input)throws DMSDocumentException
	{
		Iterator tokenizer = new RETokenizer(input, pattern, false);
		String token;

		StringBuffer dqlQuery = new StringBuffer(256);
		boolean lastTokenIsWord = false;

		while (tokenizer.hasNext())
		{
			token = (String) tokenizer.next();
			if (token.equalsIgnoreCase("OR"))
			{
				lastTokenIsWord = false;
				dqlQuery.append(" OR ");
			}
			else if (token.equalsIgnoreCase("AND"))
			{
				lastTokenIsWord = false;
				dqlQuery.append(" AND ");
			}
			else
			{
				if (lastTokenIsWord)
				{
					dqlQuery.append(" AND ");
				}
				if (token.equals("-"))
				{
					dqlQuery.append(" NOT ");
					lastTokenIsWord = false;
					continue;
				}

				// A quoted phrase keeps its double quotes inside the single-quoted literal. The
				// closing single quote is added only when the token ends with a double quote.
				if (token.startsWith("\""))
				{
					dqlQuery.append("'");
					dqlQuery.append(token.replaceAll("'", "''"));
					lastTokenIsWord = true;
					if(token.endsWith("\""))dqlQuery.append("'");
					continue;
				}
				//Single quotes need to be replaced by two single quotes.
				dqlQuery.append("'");
				dqlQuery.append( token.replaceAll("'", "''"));
				dqlQuery.append("'");
				lastTokenIsWord = true;
			}
		}
		
		// The expression must end on a word, so input such as "cat AND" or "cat -" is rejected.
		if (!lastTokenIsWord)
			throw new DMSDocumentException(ResourceUtil.getMessage("KDMS_Messages", "QUERY_INCORRECT"), new String[]{getSearchString()});
		
		return dqlQuery.toString();		
	}	
	/**
	 * Wraps the whole expression in one single-quoted DQL literal, so words inside it are
	 * bracketed with doubled quotes. For example, cat dog gives '''cat'' <AND> ''dog'''.
	 */
	private String translateQueryToVerity(String input) throws DMSDocumentException
	{
		Iterator tokenizer = new RETokenizer(input, pattern, false);
		String token;

		StringBuffer dqlQuery = new StringBuffer(256);

		dqlQuery.append("'");
		boolean lastTokenIsWord = false;

		while (tokenizer.hasNext())
		{
			token = (String) tokenizer.next();
			if (token.equalsIgnoreCase("OR"))
			{
				lastTokenIsWord = false;
				dqlQuery.append(" <OR> ");
			}
			else if (token.equalsIgnoreCase("AND"))
			{
				lastTokenIsWord = false;
				dqlQuery.append(" <AND> ");
			}
			else
			{
				if (lastTokenIsWord)
				{
					dqlQuery.append(" <AND> ");
				}
				// A "~" asks for thesaurus expansion of the next term. Like "-", it cannot end the
				// query.
				if (token.equals("~"))
				{
					dqlQuery.append("<THESAURUS>");
					lastTokenIsWord = false;
					continue;
				}
				if (token.equals("-"))
				{
					dqlQuery.append("<NOT>");
					lastTokenIsWord = false;
					continue;
				}

				if (token.startsWith("\""))
				{
					dqlQuery.append(token.replaceAll("'", "''"));
					lastTokenIsWord = true;
					continue;
				}

				dqlQuery.append("''");
				dqlQuery.append(token.replaceAll("'", "''"));
				dqlQuery.append("''");
				lastTokenIsWord = true;
			}
		}

		if(!lastTokenIsWord)
			throw new DMSDocumentException(
				ResourceUtil.getMessage("KDMS_Messages", "QUERY_INCORRECT").
				getMessage(new String[]{getSearchString()}),
				true);
		
		dqlQuery.append("'");
		return dqlQuery.toString();
	}

	/**
	 * Creates a new client object on each call. DfException is rethrown unchanged so execute can
	 * inspect its message id.
	 */
	private IDfCollection executeDql(  DMSDocumentumConnection con, String dql, int queryType) throws Exception
	{
		IDfCollection collection = null;
		try
		{
			IDfClientX clientx = new DfClientX();
			IDfQuery q = clientx.getQuery();
			q.setDQL(dql);
			collection = q.execute(con.getIdfSession(), queryType);
			return collection;
		}
		catch (DfException de)
		{
			throw de;
		}
		catch (Exception de)
		{
			throw new DMSDocumentException(de);
		}
	}

	private String mapProperty(FilterProperty filterProperty)
	{
		String prop = (String) propertyMap.get(filterProperty);

		if (prop == null) { throw new IllegalArgumentException("Filter property " + filterProperty + " not found"); }
		return prop;
	}

	protected String getSearchString()
	{
		return searchString;
	}

	/**
	 * Trims the input, so whitespace-only input becomes "", which generateDql treats as no search.
	 * Null stays null.
	 */
	public void setSearchString(String str)
	{
		if(str != null)
			searchString = str.trim( );
		else
			searchString = str;
	}

	protected String getFileNameString()
	{
		return fileNameString;
	}

	public void setFileNameString(String str)
	{
		if(str != null)
			fileNameString = str.trim( );
		else
			fileNameString = str;
	}

	/**
	 * Appends a filter without validation. An unmapped property fails later, in mapProperty during
	 * execute.
	 */
	public void addFilter(FilterProperty property, FilterOperation operation, Object value)
	{
		DMSQueryFilter f = new DMSQueryFilter( );
		f.operation = operation;
		f.property = property;
		f.value = value;
		filters.add(f);
	}
	
	/**
	 * Returns the live list, so changes made by the caller affect the next generated query.
	 */
	public List getFilters()
	{
		return filters;
	}	

	/**
	 * Plain holder for one filter. Its value is rendered quoted when it is a String and raw when
	 * it is an Integer.
	 */
	protected class DMSQueryFilter
	{
		public FilterOperation	operation;

		public FilterProperty	property;

		public Object			value;
	}
}
