/*
 * Checks the shared SQL pieces of the portlet query base class through a minimal subclass that
 * selects distinct columns from a requests table, binds a user condition, then appends a row limit
 * and an ORDER BY. The params helper copies the positional parameters into a list, so each test
 * can compare both the SQL text and the bound values. The cases show that an absent user, limit or
 * sort adds nothing, bad sort columns are dropped, IN lists bind each value and split past the
 * maximum size, and delimited strings join.
 */
package com.solbevex.dsh.portlet.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * The rules of the pieces that portlet query builders share.
 */
public class BasePortletQueryBuilderTest {

    /** A builder that only uses the shared pieces. */
    static class Builder extends BasePortletQueryBuilder {
        /**
         * The row limit is appended as an AND condition, so it must come while still inside the
         * WHERE clause and before ORDER BY.
         */
        public QueryRequest getPortletQuery(String userId, PortletPreferenceMap prefs, String[] columns, int startingRow,
            int endingRow, String sortColumn, String sortOrder, ServerConnectionImpl serverCon, int whereClauseRowLimit) {
            QueryRequest query = new QueryRequest();
            // Passing true produces SELECT DISTINCT.
            query.addSQL(constructSelectClause(columns, true));
            query.addSQL(" FROM requests WHERE 1=1");
            // A null value adds no SQL; otherwise the value is bound to a ? placeholder rather
            // than written into the text.
            addPreparedComparison(query, "AND", "created_by", "=", userId);
            query.addSQL(constructRowNumLimit(whereClauseRowLimit));
            query.addSQL(constructOrderByClause(sortColumn, sortOrder));
            return query;
        }
    }

    private static List params(QueryRequest q) {
        List l = new ArrayList();
        for (Iterator it = q.getPositionalParameters(); it.hasNext();) {
            l.add(it.next());
        }
        return l;
    }

    @Test
    public void builderWritesTheSelectConditionLimitAndOrder() {
        QueryRequest q = new Builder().getPortletQuery("7", null, new String[] {"NAME", "PRIORITY"}, 1, 10, "PRIORITY", "desc", null, 50);
        // A limit of 50 becomes " AND ROWNUM <= 50", and the sort order "desc" comes out
        // upper-cased.
        assertEquals("SELECT DISTINCT NAME, PRIORITY FROM requests WHERE 1=1 AND created_by = ? AND ROWNUM <= 50 ORDER BY PRIORITY DESC",
            q.getSQL());
        assertEquals(1, params(q).size());
        assertEquals("7", params(q).get(0));
    }

    @Test
    public void noUserNoLimitNoSortAddNothing() {
        // A limit of -1, a null user and a null sort column each add nothing.
        QueryRequest q = new Builder().getPortletQuery(null, null, new String[] {"NAME"}, 1, 10, null, null, null, -1);
        assertEquals("SELECT DISTINCT NAME FROM requests WHERE 1=1", q.getSQL());
        assertEquals(0, params(q).size());
    }

    @Test
    public void sortColumnThatIsNotANameIsIgnored() {
        Builder b = new Builder();
        // A column containing ";" and spaces yields an empty clause, and a dotted name like r.NAME
        // passes. The unknown order "sideways" falls back to ASC, and " DESC " is trimmed.
        assertEquals("", b.constructOrderByClause("NAME; DROP TABLE x", "ASC"));
        assertEquals(" ORDER BY r.NAME ASC", b.constructOrderByClause("r.NAME", "sideways"));
        assertEquals(" ORDER BY UPPER(NAME) DESC", b.constructCaseInsensitiveOrderByClause("NAME", " DESC "));
    }

    @Test
    public void inClauseBindsEachValueOfADelimitedList() {
        QueryRequest q = new QueryRequest();
        // Three delimited values give three placeholders, and each is bound as its own string.
        new Builder().addPreparedInClause(q, "AND", "type_id", "3" + MultiUtils.DELIMITER + "5" + MultiUtils.DELIMITER + "8");
        assertEquals(" AND type_id IN (?, ?, ?)", q.getSQL());
        assertEquals("[3, 5, 8]", params(q).toString());

        QueryRequest none = new QueryRequest();
        // A null string and an empty array both add no SQL.
        new Builder().addPreparedInClause(none, "AND", "type_id", (String) null);
        new Builder().addPreparedInClause(none, "AND", "type_id", new String[0]);
        assertEquals("", none.getSQL());
    }

    @Test
    public void longInListIsSplitIntoListsTheDatabaseTakes() {
        // MAX_IN_LIST + 2 values give a first IN list of MAX_IN_LIST placeholders and a second of
        // 2, ORed inside parentheses. The prefix " AND (id IN (" is 13 characters and the suffix
        // ") OR id IN (?, ?))" is 18, and every value is still bound.
        String[] values = new String[BasePortletQueryBuilder.MAX_IN_LIST + 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(i);
        }
        QueryRequest q = new QueryRequest();
        new Builder().addPreparedInClause(q, "AND", "id", values);
        String sql = q.getSQL();
        assertEquals(" AND (id IN (", sql.substring(0, 13));
        assertEquals(") OR id IN (?, ?))", sql.substring(sql.length() - 18));
        assertEquals(values.length, params(q).size());
    }

    @Test
    public void delimitedStringsJoin() {
        // An empty first part yields the second, a null second part yields the first, and null
        // with empty yields null.
        assertEquals("1" + MultiUtils.DELIMITER + "2", BasePortletQueryBuilder.createDelimitedString("1", "2"));
        assertEquals("2", BasePortletQueryBuilder.createDelimitedString("", "2"));
        assertEquals("1", BasePortletQueryBuilder.createDelimitedString("1", null));
        assertNull(BasePortletQueryBuilder.createDelimitedString(null, ""));
    }
}
