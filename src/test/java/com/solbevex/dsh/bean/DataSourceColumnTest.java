/*
 * Uniquifies the aliases of two columns, AMOUNT and AMOUNT_ID, and checks that the second column's
 * alias differs from the currency id alias derived from the first, so a derived alias never equals
 * the alias of a column added after it.
 */
package com.solbevex.dsh.bean;

import static org.junit.Assert.assertFalse;

import com.solbevex.core.arch.BizBeanCollection;

import org.junit.Test;

/**
 * The aliases a data source gives its columns.
 */
public class DataSourceColumnTest {

    private static DataSourceColumn column(String name) {
        DataSourceColumn c = new DataSourceColumn();
        c.setName(name);
        return c;
    }

    @Test
    public void laterAliasDoesNotEqualAnEarlierColumnsDerivedCurrencyAlias() {
        DataSourceColumn amount = column("AMOUNT");
        DataSourceColumn amountId = column("AMOUNT_ID");
        BizBeanCollection columns = new BizBeanCollection();
        columns.add(amount);
        columns.add(amountId);

        DataSourceColumn.uniquifyAliases(columns);

        assertFalse(amountId.getColumnAlias().equals(amount.getCurrencyIdAlias()));
    }
}
