package com.solbevex.core.querybuilder.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A query builder clause written with toXML and read back as the saved query is.
 */
public class QueryBuilderSearchClauseTest {

    @Test
    public void savedQueryNamedWithMarkupCharactersReadsBack() throws Exception {
        QueryBuilderSearchClause clause = new QueryBuilderSearchClause(new SearchStatement());
        clause.setId("1");
        // The name holds '&' and '<', which toXML must escape for the XML to parse and give back
        // the same name.
        clause.setName("R&D <open>");
        clause.setEntityId("20");

        QueryBuilderSearchClause read = QueryBuilderUtils.buildBasicQBSearchClauseFromXML(clause.toXML());

        assertEquals("R&D <open>", read.getName());
        assertEquals("20", read.getEntityId());
    }
}
