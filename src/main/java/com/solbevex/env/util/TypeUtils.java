package com.solbevex.env.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Reads and writes the typed values of the environment comparison files (EIFileDataTypeConstants
 * codes), reads them from a result set, and pads them for the side-by-side report. Every value is
 * written as a presence byte followed by its data, so nulls read back as null.
 */
public class TypeUtils implements EIFileDataTypeConstants {

    private TypeUtils() {
    }

    /**
     * Writes one value of the given type at the file's position.
     */
    public static void writeObject(RandomAccessFile file, Object value, int type) throws IOException {
        // A null is written as one false presence byte with no data, and readObject turns it back
        // into null.
        if (value == null) {
            file.writeBoolean(false);
            return;
        }
        file.writeBoolean(true);
        // The type code is not stored in the file, so the reader must pass the same code in the
        // same field order, or every later value is misread.
        switch (type) {
            case STRING:
                // writeUTF takes at most 65535 bytes of modified UTF-8 and throws
                // UTFDataFormatException beyond that.
                file.writeUTF(value.toString());
                break;
            case INTEGER:
                file.writeInt(((Number) value).intValue());
                break;
            case LONG:
                file.writeLong(((Number) value).longValue());
                break;
            case BOOLEAN:
                file.writeBoolean(((Boolean) value).booleanValue());
                break;
            case DOUBLE:
                file.writeDouble(((Number) value).doubleValue());
                break;
            case FLOAT:
                file.writeFloat(((Number) value).floatValue());
                break;
            case DATE:
                file.writeLong(((Date) value).getTime());
                break;
            case DIFFERENCE_FLAG:
                file.writeLong(((DifferenceFlags) value).flag1);
                file.writeLong(((DifferenceFlags) value).flag2);
                break;
            case DISPLAY_FLAG:
                file.writeLong(((DisplayFlags) value).flag);
                break;
            default:
                throw new IOException("Unknown data type " + type);
        }
    }

    /**
     * Reads one value of the given type from the file's position, as writeObject wrote it.
     */
    public static Object readObject(RandomAccessFile file, int type) throws IOException {
        if (!file.readBoolean()) return null;
        switch (type) {
            case STRING:
                return file.readUTF();
            case INTEGER:
                return new Integer(file.readInt());
            case LONG:
                return new Long(file.readLong());
            case BOOLEAN:
                return Boolean.valueOf(file.readBoolean());
            case DOUBLE:
                return new Double(file.readDouble());
            case FLOAT:
                return new Float(file.readFloat());
            case DATE:
                return new Date(file.readLong());
            case DIFFERENCE_FLAG:
                // Reading flag1 into a local first keeps the read order the same as the write
                // order.
                long flag1 = file.readLong();
                return new DifferenceFlags(flag1, file.readLong());
            case DISPLAY_FLAG:
                return new DisplayFlags(file.readLong());
            default:
                throw new IOException("Unknown data type " + type);
        }
    }

    /**
     * Reads the column of the given alias as the given type; a SQL null gives null.
     */
    public static Object getRsObject(ResultSet rs, String alias, int type) throws SQLException {
        Object value;
        switch (type) {
            case STRING:
                value = rs.getString(alias);
                break;
            case INTEGER:
                value = new Integer(rs.getInt(alias));
                break;
            case LONG:
                value = new Long(rs.getLong(alias));
                break;
            case BOOLEAN:
                String flag = rs.getString(alias);
                // Only "Y" or "true" in any case, or exactly "1", reads as true; any other
                // non-null text is false.
                value = flag == null ? null : Boolean.valueOf("Y".equalsIgnoreCase(flag) || "true".equalsIgnoreCase(flag) || "1".equals(flag));
                break;
            case DOUBLE:
                value = new Double(rs.getDouble(alias));
                break;
            case FLOAT:
                value = new Float(rs.getFloat(alias));
                break;
            case DATE:
                Timestamp ts = rs.getTimestamp(alias);
                value = ts == null ? null : new Date(ts.getTime());
                break;
            default:
                // DIFFERENCE_FLAG and DISPLAY_FLAG also land here and come back as whatever the
                // driver returns.
                value = rs.getObject(alias);
        }
        // getInt, getLong, getDouble and getFloat return 0 for SQL null, so this wasNull check on
        // the last column read is what turns those into null.
        return rs.wasNull() ? null : value;
    }

    /**
     * Pads the value to the given width: numbers to the right, everything else to the left. A
     * value longer than the width is kept whole.
     */
    public static String alignByType(String value, int length, int type) {
        if (value == null) value = "";
        StringBuffer pad = new StringBuffer();
        for (int i = value.length(); i < length; i++) pad.append(' ');
        // For example "42" at width 5 as INTEGER gives "   42", and "ab" at width 4 as STRING
        // gives "ab  "; a null value becomes all spaces.
        boolean right = type == INTEGER || type == LONG || type == DOUBLE || type == FLOAT;
        return right ? pad.append(value).toString() : value + pad;
    }
}
