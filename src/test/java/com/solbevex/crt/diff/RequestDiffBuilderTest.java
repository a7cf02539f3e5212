/*
 * Checks that RequestDiffBuilder reports a changed cell of a one-column table. It calls the
 * private findSingleTableDifferences by reflection with an intended and a current row list.
 */
package com.solbevex.crt.diff;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.crt.capsule.TableEntryCapsule;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The differences between a request as submitted and as stored, shown when a save was partial.
 */
public class RequestDiffBuilderTest {

    /**
     * Rows from this helper differ only in parameter 1 and its visible value, so that one cell is
     * the only possible difference.
     */
    private static TableEntryCapsule row(String name) {
        TableEntryCapsule row = new TableEntryCapsule(new Integer(30), new Integer(40), new Integer(1), null);
        row.setFieldAt(0, new Integer(7));
        row.setParameterAt(1, name);
        row.setVisibleParameterAt(1, name);
        return row;
    }

    /** A table with one column reports the changed cell of a row found on both sides. */
    @Test
    public void changedCellOfANarrowTableIsReported() throws Exception {
        Field table = new Field();
        table.setPrompt("Items");
        table.setDisplayFlag(Boolean.TRUE);
        table.setDisplayOnlyFlag("N");
        Field column = new Field();
        column.setPrompt("Name");
        column.setDisplayFlag(Boolean.TRUE);
        // Parameter column 1 ties this column to the parameter that the helper sets on each row.
        column.setParameterColumnNumber(new CodeString("1", "1"));
        column.setComponentType(new CodeString("Text Field", "1"));
        BizBeanCollection columns = new BizBeanCollection();
        columns.add(column);

        // The parameter types must match the declaration exactly, or getDeclaredMethod throws
        // NoSuchMethodException.
        Method m = RequestDiffBuilder.class.getDeclaredMethod("findSingleTableDifferences",
                RemoteServerConnection.class, Field.class, BizBeanCollection.class, List.class, List.class);
        m.setAccessible(true);
        // The connection is null, so the test passes only if this path never uses it. The first
        // list holds the intended rows and the second the current ones.
        List diffs = (List) m.invoke(new RequestDiffBuilder(), null, table, columns,
                Collections.singletonList(row("bolt")), Collections.singletonList(row("nut")));

        assertEquals(1, diffs.size());
        RequestFieldDifference diff = (RequestFieldDifference) diffs.get(0);
        assertEquals("bolt", diff.getIntendedValue().getCodeAsString());
        assertEquals("nut", diff.getCurrentValue().getCodeAsString());
    }
}
