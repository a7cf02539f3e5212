package com.solbevex.core.capsule;

import com.solbevex.core.util.LocaleUtil;

import java.sql.Types;
import java.text.Collator;
import java.util.Comparator;

/**
 * This class implements the compare method from the Comparator interface so
 * that it's possible to use the sort method from Collections class and
 * sort capsules by one of their fields.
 */
public class SortByCapsuleField implements Comparator {
    /**
     * Chooses numeric or collated comparison in compare.
     */
    private int sqlType;
    private int fieldIndex;

    public SortByCapsuleField(int fieldIndex, int sqlType) {
        this.fieldIndex = fieldIndex;
        this.sqlType = sqlType;
    }

    /**
     * Initializes the element with their index an determines what is the type of the element
     * to sort within the ArrayList.
     */
    public SortByCapsuleField(Object element, int fieldIndex) {
        // Defaults to string comparison; only an Integer sample switches to numeric, so null or
        // other types sort as text.
        sqlType = Types.VARCHAR;
        Class IntegerClass = Integer.class;
        if (element != null && IntegerClass.isInstance(element))
            sqlType = Types.INTEGER;

        this.fieldIndex = fieldIndex;
    }

    public void setNewField(int fieldIndex, int sqlType) {
        this.fieldIndex = fieldIndex;
        this.sqlType = sqlType;
    }

    /**
     * Compare two elements of the same data type and returns 0 (zero) if both elements are equal
     * 1 if the first object is greater then second and return -1 if second is greater than first.
     * <p>
     * Decimal and integer fields are compared numerically, all others as locale-collated strings.
     */
    public int compare(Object obj1, Object obj2) {
        // Both arguments must be BaseCapsule instances, otherwise a ClassCastException is thrown.
        BaseCapsule capsule1 = (BaseCapsule) obj1;
        BaseCapsule capsule2 = (BaseCapsule) obj2;

        Object capField1 = capsule1.getFieldAt(fieldIndex);
        Object capField2 = capsule2.getFieldAt(fieldIndex);

        // If both objects are nulls the objects are equal otherwise if first object is null
        // then return -1 since nulls go first in the sorted list. If second object is null then
        // return 1.

        if (capField1 == null && capField2 == null)
            return 0;
        // Nulls sort before any value.
        if (capField1 == null)
            return -1;
        if (capField2 == null)
            return 1;

        switch (sqlType) {
            case Types.DECIMAL: {
                // Goes through the text form, so a value that does not parse throws
                // NumberFormatException.
                double d1 = Double.parseDouble(capField1.toString());
                double d2 = Double.parseDouble(capField2.toString());

                if (d1 < d2)
                    return -1;
                else if (d1 > d2)
                    return 1;
                else
                    return 0;
            }
            case Types.INTEGER: {
                // Integer.parseInt throws for text outside the int range or with decimals, such as
                // "2.5".
                int i1 = Integer.parseInt(capField1.toString());
                int i2 = Integer.parseInt(capField2.toString());
                if (i1 < i2)
                    return -1;
                else if (i1 > i2)
                    return 1;
                else
                    return 0;
            }

            default: {
                // Uses collation for the current locale, so the order can change with locale; for
                // example case and accents may not sort by code point.
                Collator collator = Collator.getInstance(LocaleUtil.getLocale());
                return collator.compare(capField1.toString(), capField2.toString());
            }

        }
    }

}
