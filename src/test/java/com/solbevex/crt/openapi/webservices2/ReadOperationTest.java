package com.solbevex.crt.openapi.webservices2;

import static org.junit.Assert.assertArrayEquals;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.soap.stubs.dm.TableColumn;
import com.solbevex.core.util.CodeString;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * How the read operation turns table rows into web service columns.
 */
public class ReadOperationTest {

    /** A multi-select cell of a table stays one string in its row of the column. */
    @Test
    public void aMultiSelectTableCellIsExportedAsOneString() throws Exception {
        Field multi = new Field();
        multi.setComponentType(new CodeString("List", new Integer(4)));
        multi.setMultiFlag(Boolean.TRUE);
        List rows = new ArrayList();
        rows.add(Arrays.asList(new Object[] {"red#@#blue"}));

        Method m = ReadOperation.class.getDeclaredMethod("getTableFieldDataArray", new Class[] {Field[].class, List.class});
        m.setAccessible(true);
        TableColumn[] columns = (TableColumn[]) m.invoke(new ReadOperation(), new Object[] {new Field[] {multi}, rows});

        assertArrayEquals(new String[] {"red#@#blue"}, columns[0].getStringValue());
    }
}
