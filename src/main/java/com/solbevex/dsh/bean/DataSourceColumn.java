/*
 * Business bean for one column of a data source, holding the data bean plus resolved CodeString
 * forms of its column type and hyperlink type. getColumnSql turns the column into select-list SQL:
 * a currency column can produce up to three columns, each aliased from the base alias with a
 * suffix. The type CodeStrings start null and are filled by the load methods or setters, so
 * getColumnSql and the type getters need them set first. The alias helpers clean a display name
 * into an upper-case identifier and then add "_2", "_3" and so on until neither it nor any
 * suffixed form clashes with another alias, keeping room for the longest suffix within 30
 * characters.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.sc.bean.Lookup;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DataSourceColumn extends BaseDataSourceColumnBizBean {
    private static final int MAX_ORACLE_ALIAS_LENGTH = 30;

    /**
     * Suffixes added to an alias in generated SQL; the empty entry stands for the plain alias, so
     * alias checks cover it too.
     */
    private static final String[] ALIAS_SUFFIXES = { "", "_ID", "_LOCAL", "_BASE" };

    private static final int MAX_ALIAS_SUFFIX_LENGTH;
    
    static {
        // Longest suffix length, here 6 for "_LOCAL"; truncateAlias keeps this much room free so a
        // suffixed alias stays within the 30-character limit.
        int ml = 0;
        for (int i = 0; i < ALIAS_SUFFIXES.length; i++) {
            if (ALIAS_SUFFIXES[i].length() > ml) {
                ml = ALIAS_SUFFIXES[i].length();
            }
        }
        MAX_ALIAS_SUFFIX_LENGTH = ml;
    }
    
    private CodeString columnTypeCS;

    private CodeString hyperlinkTypeCS;

    public DataSourceColumn() {
        this(new DataSourceColumnDataBean());
    }

    public DataSourceColumn(DataSourceColumnDataBean bean) {
        super();
        this.bean = bean;
    }

    /**
     * Clone constructor: deep-clones the bean and clones each CodeString that is set, leaving null
     * ones null.
     */
    private DataSourceColumn(DataSourceColumn c) {
        bean = (DataSourceColumnDataBean) c.bean.deepClone();
        columnTypeCS = c.columnTypeCS != null ? (CodeString) c.columnTypeCS.clone() : null;
        hyperlinkTypeCS = c.hyperlinkTypeCS != null ? (CodeString) c.hyperlinkTypeCS.clone() : null;
    }

    public Object deepClone() {
        return new DataSourceColumn(this);
    }

    public void applyReturnPacket(DataPacket v) {
        DataBeanReturnPacket mp = v.getDataBeanPacket(this);
        if (mp != null) {
            this.bean.applyReturnPacket(mp);
        }
    }

    public String getCurrencyBaseValueAlias() {
        return this.getColumnAlias() + "_BASE";
    }

    public String getCurrencyIdAlias() {
        return this.getColumnAlias() + "_ID";
    }

    public String getCurrencyLocalValueAlias() {
        return this.getColumnAlias() + "_LOCAL";
    }

    public String getColumnSql() {
        return getColumnSql(true);
    }

    public String getColumnSqlWithoutAliases() {
        return getColumnSql(false);
    }

    /**
     * For CURRENCY the base column is always emitted, while the id and local columns are added
     * only when their db column is non-empty. With alias AMOUNT, base "t.amt", id "t.cur" and
     * empty local, the result is "t.amt AMOUNT_BASE, t.cur AMOUNT_ID". HYPERLINK uses the
     * hyperlink entity column, and every other type uses the plain db column with the alias
     * itself.
     */
    private String getColumnSql(boolean showAliases) {
        String type = this.getColumnType();
        if (type.equals("CURRENCY")) {
            StringBuffer rv = new StringBuffer(50);
            rv.append(getCurrencyBaseDbColumn());
            if (showAliases) {
                rv.append(" ");
                rv.append(getCurrencyBaseValueAlias());
            }

            if (getCurrencyIdDbColumn().length() > 0) {
                rv.append(", ");
                rv.append(getCurrencyIdDbColumn());
                if (showAliases) {
                    rv.append(" ");
                    rv.append(getCurrencyIdAlias());
                }
            }
            if (getCurrencyLocalDbColumn().length() > 0) {
                rv.append(", ");
                rv.append(getCurrencyLocalDbColumn());
                if (showAliases) {
                    rv.append(" ");
                    rv.append(getCurrencyLocalValueAlias());
                }
            }
            return rv.toString();
        } else if (type.equals("HYPERLINK")) {
            return getHyperlinkEntityDbColumn() + (showAliases ? " " + this.getColumnAlias() : "");
        } else {
            return getDbColumn() + (showAliases ? " " + this.getColumnAlias() : "");
        }
    }

    public String getColumnType() {
        // Reads the resolved CodeString, not the bean, so it cannot be used before
        // loadColumnTypeMeaning or setColumnTypeCodeString has set it.
        return columnTypeCS.getCodeAsString();
    }

    public String getHyperlinkType() {
        return hyperlinkTypeCS.getCodeAsString();
    }

    public CodeString getColumnTypeCodeString() {
        return columnTypeCS;
    }

    public void setColumnTypeCodeString(CodeString columnTypeCS) {
        // Writes the code into the bean as well, so the saved value and the CodeString stay in
        // step.
        bean.setColumnType(columnTypeCS.getCodeAsString());
        this.columnTypeCS = columnTypeCS;
    }

    public CodeString getHyperlinkTypeCodeString() {
        return hyperlinkTypeCS;
    }

    public void setHyperlinkTypeCodeString(CodeString hyperlinkTypeCS) {
        bean.setHyperlinkType(hyperlinkTypeCS.getCodeAsString());
        this.hyperlinkTypeCS = hyperlinkTypeCS;
    }

    /**
     * Keeps an existing CodeString; otherwise it finds the lookup whose code equals the bean's
     * column type. When none matches, the exception message lists every code and meaning pair.
     */
    protected void loadColumnTypeMeaning(BizBeanCollection lookups) {
        if (columnTypeCS != null)
            return;
        String columnType = bean.getColumnType();
        Iterator it = lookups.iterator();
        while (it.hasNext()) {
            Lookup lookup = (Lookup) it.next();
            if (lookup.getLookupCode().equals(columnType)) {
                columnTypeCS = new CodeString(lookup.getMeaning(), columnType);
                return;
            }
        }

        StringBuffer b = new StringBuffer();
        it = lookups.iterator();
        while (it.hasNext()) {

            Lookup lookup = (Lookup) it.next();
            b.append(" [" + lookup.getLookupCode() + "][" + lookup.getMeaning() + "]  ");
        }

        throw new IllegalArgumentException("Unrecognized type: " + columnType + " is not one of: " + b);

    }

    /**
     * Unlike the column type, an unmatched hyperlink type raises nothing and leaves the CodeString
     * null, so getHyperlinkType needs it set another way.
     */
    protected void loadHyperlinkTypeMeaning(BizBeanCollection lookups) {
        if (hyperlinkTypeCS != null)
            return;
        String hyperlinkType = bean.getHyperlinkType();
        Iterator it = lookups.iterator();
        while (it.hasNext()) {
            Lookup lookup = (Lookup) it.next();
            if (lookup.getLookupCode().equals(hyperlinkType)) {
                hyperlinkTypeCS = new CodeString(lookup.getMeaning(), hyperlinkType);
                return;
            }
        }
    }

    /**
     * Gathers the aliases of every other column (matched by id, so this column's own alias does
     * not count against it) and sets this column's alias from its name, made unique against them.
     */
    public void uniquifyAlias(BizBeanCollection columns) {
        Set aliases = new HashSet(columns.size());
        Iterator it = columns.iterator();
        while (it.hasNext()) {
            DataSourceColumn column = (DataSourceColumn) it.next();
            if (!column.getDataSourceColumnId().equals(getDataSourceColumnId())) {
                aliases.add(column.getColumnAlias());
            }
        }
        
        setColumnAlias(aliasify(getName(), aliases));
    }

    /**
     * Walks the columns in order, each avoiding the aliases given to those before it; two columns
     * named "Amount" become "AMOUNT" and "AMOUNT_2".
     */
    public static void uniquifyAliases(BizBeanCollection columns) {
        Set aliases = new HashSet(columns.size());
        Iterator it = columns.iterator();
        while (it.hasNext()) {
            DataSourceColumn column = (DataSourceColumn) it.next();
            String name = aliasify(column.getName(), aliases);
            aliases.add(name);
            column.setColumnAlias(name);
        }
    }

    private static String aliasify(String name, Set usedAliases) {
        String correctedName = name;
        
        // Find the first java-safe character, and the last, then trim
        int start = 0;
        // Characters are skipped from the front until one can start a Java identifier, and from
        // the back until one can be part of one; an empty name leaves start 0 past end -1 and
        // falls back to "COL".
        while (start < name.length() && !Character.isJavaIdentifierStart(name.charAt(start))) {
            start++;
        }

        int end = name.length() - 1;
        while (end >= 0 && !Character.isJavaIdentifierPart(name.charAt(end))) {
            end--;
        }

        if (start > end) { // Well, heck, the name is all garbage!
            correctedName = "COL";
        } else {
            // Properly defined column name. Remove invalid characters
            // and uppercase
            StringBuffer rv = new StringBuffer(end - start + 1);
            rv.setLength(end - start + 1);
            // Inside the trimmed range, characters that cannot be part of an identifier become
            // underscores and the rest are upper-cased, so "order total" becomes "ORDER_TOTAL".
            for (int i = start; i <= end; i++) {
                char c = name.charAt(i);
                if (Character.isJavaIdentifierPart(c)) {
                    rv.setCharAt(i - start, Character.toUpperCase(c));
                } else {
                    rv.setCharAt(i - start, '_'); // illegal characters become underscore
                }
            }
            correctedName = rv.toString();
        }

        
        // The base name has now been sanitized. Attach extra stuff
        int num = 2;
        int i = 0;
        
        String aliasCandidate = truncateAlias(correctedName, "");
        // A candidate is accepted only if neither it nor any suffixed form equals a used alias,
        // suffixed or not, so derived currency aliases cannot clash. On a clash "_2", "_3", and
        // so on are tried, rechecking all suffixes from the start.
        while (i < ALIAS_SUFFIXES.length) {
            if (isAliasTaken(usedAliases, aliasCandidate + ALIAS_SUFFIXES[i])) {
                
                // The base name plus the suffix is already used. Try a new
                // suffix. If the resultant length exceeds 30 characters then
                // truncate.

                aliasCandidate = truncateAlias(correctedName, "_"+num);
                num++;

                // Restart the validation.
                i=0; 
            } else {
                i++;
            }
        }

        return aliasCandidate;
    }

    /**
     * The check is symmetric in suffixes: with "AMOUNT_ID" already used, the candidate "AMOUNT" is
     * taken, because "AMOUNT" plus "_ID" equals that used alias plus "".
     */
    private static boolean isAliasTaken(Set usedAliases, String alias) {
        Iterator it = usedAliases.iterator();
        while (it.hasNext()) {
            Object used = it.next();
            for (int j = 0; j < ALIAS_SUFFIXES.length; j++) {
                if (alias.equals(used + ALIAS_SUFFIXES[j])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The room is 24 characters, 30 minus the longest suffix. Name plus suffix under 24 is
     * returned whole; otherwise the name is cut so that name plus suffix is exactly 24, so a
     * 30-character name with "_2" keeps its first 22 characters. A suffix of 24 or more characters
     * is returned alone, cut to 24.
     */
    private static String truncateAlias(String alias, String suffix) {
        if (alias == null)
            return null;
        if (suffix == null)
            suffix = "";
        
        int mlen = MAX_ORACLE_ALIAS_LENGTH - MAX_ALIAS_SUFFIX_LENGTH;
        int slen = suffix.length();
        int alen = alias.length();
        
        if (slen + alen < mlen) {
            return alias + suffix;
        } else {
            if (suffix.length() == mlen) {
                return suffix; // Whoa, that is a long suffix
            } else if (suffix.length() > mlen) {
                return suffix.substring(0, mlen); // Screw it... I'll cut the whole thing to size
            } else {
                return alias.substring(0, mlen - slen) + suffix; // concat the whole thing. Should be just right.
            }
        }
    }

}
