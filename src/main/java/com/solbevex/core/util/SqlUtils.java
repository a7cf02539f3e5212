package com.solbevex.core.util;

import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataBeanDescriptor;
import com.solbevex.core.arch.DataField;
import com.solbevex.core.arch.FetchProfile;

import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

/**
 * SqlUtils contains a collection of static methods that manipulate SQL strings.
 */

public class SqlUtils {

	/**
	 * expandColumns takes a SELECT query containing a single '*' and replaces it with the comma
	 * delimited list of column names mapped to the given DataBean class.  All fields are included.
	 */
	public static final String expandColumns(String selectStatement, Class dataBeanClass) {
		final StringBuffer buf = new StringBuffer(selectStatement);
		expandColumns(buf, getDescriptor(dataBeanClass), null);
		return buf.toString();
	}

	/**
	 * expandColumns takes a SELECT query containing a single '*' and replaces it with the comma
	 * delimited list of column names mapped to the given descriptor.  All fields are included.
	 */
	public static final String expandColumns(String selectStatement, DataBeanDescriptor des) {
		final StringBuffer buf = new StringBuffer(selectStatement);
		expandColumns(buf, des, null);
		return buf.toString();
	}

	/**
	 * expandColumn takes a StringBuffer containing a SELECT query with a single '*'
	 * and replaces it with the comma-delimited list of column names mapped to the
	 * given DataBean class.  All fields are included.
	 * 
	 * This version uses the inplace method so it avoids a string copy. 
	 */
	public static final void expandColumns(StringBuffer selectStatement, Class dataBeanClass) {
		expandColumns(selectStatement, getDescriptor(dataBeanClass), null);
	}

	/**
	 * expandColumn takes a StringBuffer containing a SELECT query with a single '*'
	 * and replaces it with the comma-delimited list of column names mapped to the
	 * given descriptor.  All fields are included.
	 * 
	 * This version uses the inplace method so it avoids a string copy. 
	 */
	public static final void expandColumns(StringBuffer selectStatement, DataBeanDescriptor des) {
		expandColumns(selectStatement, des, null);
	}

	/**
	 * expandColumns takes a SELECT query containing a single '*' and replaces it with the comma
	 * delimited list of column names mapped to the given DataBean class.  If fetchProfile is null,
	 * all fields are included, otherwise only the fields in the fetch profile are included.
	 * 
	 * version that takes a FetchProfile.
	 */
	public static final String expandColumns(String selectStatement, Class dataBeanClass, FetchProfile fp) {                      
		final StringBuffer buf = new StringBuffer(selectStatement);
		expandColumns(buf, getDescriptor(dataBeanClass), fp);
		return buf.toString();
	}
	
	/**
	 * expandColumns takes a SELECT query containing a single '*' and replaces it with the comma
	 * delimited list of column names mapped to the given descriptor.  If fetchProfile is null,
	 * all fields are included, otherwise only the fields in the fetch profile are included.
	 * 
	 * version that takes a FetchProfile.
	 */
	public static final String expandColumns(String selectStatement, DataBeanDescriptor des, FetchProfile fp) {
		final StringBuffer buf = new StringBuffer(selectStatement);
		expandColumns(buf, des, fp);
		return buf.toString();
	}

	/**
	 * expandColumn takes a StringBuffer containing a SELECT query with a single '*'
	 * and replaces it with the comma-delimited list of column names mapped to the
	 * given DataBean class.  If fetchProfile is null, all fields are included,
	 * otherwise only the fields in the fetch profile are included.
	 * 
	 * This version uses the inplace method so it avoids a string copy. 
	 * 
	 * version that takes a FetchProfile.
	 */
	public static final void expandColumns(StringBuffer selectStatement, Class dataBeanClass, FetchProfile fp) {
		expandColumns(selectStatement, getDescriptor(dataBeanClass), fp);
	}

	/**
	 * expandColumn takes a StringBuffer containing a SELECT query with a single '*'
	 * within its first 20 characters and replaces it with the comma-delimited list of
	 * column names mapped to the given descriptor.  If fetchProfile is null, all fields
	 * are included, otherwise only the fields in the fetch profile are included.
	 * 
	 * This version uses the inplace method so it avoids a string copy. 
	 * 
	 * version that takes a FetchProfile.
	 */
	public static final void expandColumns(StringBuffer selectStatement, DataBeanDescriptor des, FetchProfile fp) {
		final int len = selectStatement.length();
		int star;
		// Finds the first '*' in the whole statement. Any earlier '*' would be taken instead.
		for(star = 0; (star < len) && (selectStatement.charAt(star) != '*'); star++) {};
		// The '*' must fall within the first 20 characters. For example "SELECT * FROM T" has it
		// at index 7; a star further in is rejected.
		if((star < len) && (star < 20)) {
			StringBuffer starPrefix = new StringBuffer("");
			// With "SELECT t.* FROM T t" the prefix is "t.". The first column inherits the "t."
			// already in the text, and the prefix is appended before every later column.
			if(selectStatement.charAt(star-1)=='.'){
				// grab alias prefix
				int i;
				for(i = star - 1; (i >=0) && (selectStatement.charAt(i) != ' '); i--){ };
				starPrefix = new StringBuffer(selectStatement.substring(i+1,star));
			}
			Set selectedFields = SqlUtils.getSelectedFields(des, fp);
			DataField[] fields = des.getLoadableFields();
			StringBuffer buf = new StringBuffer(256);
			for(int i=0; i<fields.length; i++) {
				DataField field = fields[i];
				if(!selectedFields.contains(field)) continue;
				if(buf.length() > 0) {
					buf.append(",\n");
					buf.append(starPrefix);
				}
				buf.append(field.getName());
			}
			if(buf.length() > 0) {
				// The '*' is overwritten in place and the rest is inserted after it. If no field
				// is selected, buf is empty and the '*' is left as it was.
				selectStatement.setCharAt(star,buf.charAt(0));
				selectStatement.insert(star+1,buf.substring(1));
			}
		} else {
			throw new IllegalArgumentException("Couldn't find * to expand in sql");
		}
	}

	/**
	 * expandColumnsWithAudit does an expansion, but ensures that auditing fields are
	 * included. 
	 * 
	 * @param selectStatement  String statement
	 * @param dataBeanClass  Class
	 * @param fp  FetchProfile
	 * @return String
	 */
	public static final String expandColumnsWithAudit(String selectStatement, Class dataBeanClass, FetchProfile fp) {
		final StringBuffer buf = new StringBuffer(selectStatement);
		expandColumnsWithAudit(buf, getDescriptor(dataBeanClass), fp);
		return buf.toString();
	}

	/**
	 * expandColumnsWithAudit does an expansion, but ensures that auditing fields are
	 * included. 
	 * 
	 * @param selectStatement  String statement
	 * @param des  DataBeanDescriptor
	 * @param fp  FetchProfile
	 * @return String
	 */
	public static final String expandColumnsWithAudit(String selectStatement, DataBeanDescriptor des, FetchProfile fp) {
		final StringBuffer buf = new StringBuffer(selectStatement);
		expandColumnsWithAudit(buf, des, fp);
		return buf.toString();
	}

	/**
	 * expandColumnsWithAudit does an expansion, but ensures that auditing fields are
	 * included. 
	 * 
	 * @param selectStatement  StringBuffer statement
	 * @param des  DataBeanDescriptor
	 * @param fp  FetchProfile
	 */
	public static final void expandColumnsWithAudit(StringBuffer selectStatement, DataBeanDescriptor des, FetchProfile fp) {
		// Cloning leaves the caller's profile unchanged. fp must not be null here.
		final FetchProfile auditFP = (FetchProfile)fp.clone();
		auditFP.addProperty("createdBy"); //$NON -NLS- 1$
		auditFP.addProperty("creationDate"); //$NON -NLS- 1$
		auditFP.addProperty("lastUpdatedBy"); //$NON -NLS- 1$
		auditFP.addProperty("lastUpdateDate"); //$NON -NLS- 1$
		auditFP.addProperty("entityLastUpdateDate"); //$NON -NLS- 1$
		expandColumns(selectStatement, des, auditFP);
	}

	public static Set getSelectedFields(DataBeanDescriptor des, FetchProfile fetchProfile) {
		final DataField[] fields = des.getLoadableFields();
		final Set selectedFields = new HashSet(fields.length);
		for(int i=0; i<fields.length; i++) {
			// A null profile selects every loadable field. Otherwise a field is selected when its
			// parent property name is in the profile.
			if((fetchProfile == null) || fetchProfile.contains(fields[i].getParentProperty().getName())) {
				selectedFields.add(fields[i]);
			}
		}
		return selectedFields;
	}

	public static final FetchProfile makeAllFP() {
		FetchProfile fp = new FetchProfile();
		fp.setInverted(true);
		return fp;
	}

	public static final DataBeanDescriptor getDescriptor(Class dataBeanClass) {
		try {
			// The class needs an accessible no-arg constructor. Any failure, including a failed
			// cast, becomes IllegalArgumentException and the cause is dropped.
			final DataBean prototype = (DataBean)dataBeanClass.newInstance();
			return prototype.getDescriptor();
		} catch(Exception ex) {
			throw new IllegalArgumentException("Class ["+dataBeanClass.getName()+"] is not a DataBean.");
		}
	}

	public static int getSQLTypeFromDataFieldType(int dfType) {
		switch(dfType) {
		case 1001: return Types.INTEGER;
		case 1002: return Types.FLOAT;
		// 1003 and 1008 both map to VARCHAR. Any code not listed throws.
		case 1003: return Types.VARCHAR;
		case 1005: return Types.CLOB;
		case 1006: return Types.BLOB;
		case 1007: return Types.TIMESTAMP;
		case 1008: return Types.VARCHAR;
		case 1009: return Types.DOUBLE;
		default: throw new IllegalArgumentException("Illegal DataField constant: "+dfType);
		}
	}
	
   /**
    * General query gen helper method.
    * @param sb String buffer
    * @param parameter value to filter on
    */
	public static void executeQueryHelper(StringBuffer sb, Object parameter, String preString, String postString){

	  //** If param is not empty, then append statements **//
		if(parameter != null){
			//** If parameter represents a CodeString **//
			if(parameter instanceof CodeString) {
				Object code = ((CodeString)parameter).getCode();
				// An empty code or a lone "%" adds no filter. Here "%" is compared untrimmed,
				// while the plain branch trims before comparing with "%". A CodeString is filtered
				// by its code, not by its own toString.
				if(!code.toString().equals("") && !code.toString().equals("%")) //$NON -NLS- 1$ //$NON-NLS- //$NON-NLS-
					sb.append(" AND " + preString + StringUtils.parseQuotes(code.toString()) + postString); //$NON -NLS- 1$ //$NON-NLS-1$
			} else if (!parameter.toString().equals("") && !parameter.toString().trim().equals("%")) //$NON -NLS- 1$ //$NON-NLS- //$NON-NLS-1$
		    {
		  	  sb.append(" AND " + preString + StringUtils.parseQuotes(parameter.toString()) //$NON -NLS- 1$
		  	    + postString);
		    }
		}
	}
        
        public static void createIndexedLikeFilter (StringBuffer sb, Object parameter, String columnName) {
            if(parameter != null){
                // Null, blank or "%" input appends nothing, so the buffer is left unchanged.
                if (!parameter.toString().trim().equals("") && !parameter.toString().trim().equals("%")) //$NON-NLS-1$ //$NON-NLS-2$
                    sb.append (DBUtils.createIndexedLikeFilter(columnName, parameter.toString(), true));
            }
        }
        
        public static void createUnindexedLikeFilter (StringBuffer sb, Object parameter, String columnName) {
            if(parameter != null){
                if (!parameter.toString().trim().equals("") && !parameter.toString().trim().equals("%")) //$NON-NLS-1$ //$NON-NLS-2$
                    sb.append (DBUtils.createUnindexedLikeFilter(columnName, parameter.toString(), true));
            }
        }
        
        public static String createPreparedInClause (String columnName, int numItems) {
            StringBuffer inClause = new StringBuffer ();
            createPreparedInClause (inClause, columnName,numItems);
            return inClause.toString();
        }
        public static void createPreparedInClause (StringBuffer out, String columnName, int numItems) {
            int count = 0;
            out.append(" ( "); //$NON-NLS-1$
            out.append(columnName);
            out.append(" in ("); //$NON-NLS-1$
            // Lists are split into chunks of 1000 placeholders joined by OR. For example numItems
            // 2500 gives three IN lists of 1000, 1000 and 500. numItems 0 gives " ( col in () ) ".
            while (numItems-- > 0) {
                // start a new IN list every 1000 items
                if (count >= 1000) {
                    out.append(")\n or "); //$NON-NLS-1$
                    out.append(columnName);
                    out.append(" in ("); //$NON-NLS-1$
                    count = 0;
                }
                if (count > 0) {
                    out.append(",");
                }
                out.append("?");
                count++;
            }
            out.append(") ) "); //$NON-NLS-1$
        }
}
