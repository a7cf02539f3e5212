package com.solbevex.core.packet;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Dumb packet that holds a java.util.List of results.
 */
public class ResultPacket extends BasePacket
{
    protected int[] colWidths;
    protected String[] colHeaders;
    protected List results;
    protected int dbRoundTrip; // time for executing db query (in milliseconds)
    protected int rsLoadTime; // time taken to load ResultSet (in milliseconds)

    public ResultPacket()
    {
        colWidths = new int[0];
        colHeaders = new String[0];
        results = new Vector();
        dbRoundTrip = 0;
        rsLoadTime = 0;
    }

    public ResultPacket(List results)
    {
        // This constructor starts with empty column widths and headers.
        this();
        setResultVector(results);
    }

    public ResultPacket(ResultSet rs)
                 throws SQLException
    {
        Date start = new Date();
        ResultSetMetaData rsmd = rs.getMetaData();
        int colCount = rsmd.getColumnCount();
        String[] ch = new String[colCount];
        int[] cw = new int[colCount];

        for(int i = 0; i < colCount; i++)
        {
            // JDBC columns are 1-based while the arrays are 0-based, hence i + 1.
            ch[i] = rsmd.getColumnName(i + 1);
            cw[i] = rsmd.getColumnDisplaySize(i + 1);
        }

        Vector v = new Vector();
        String[] row;

        while(rs.next())
        {
            row = new String[colCount];

            for(int i = 0; i < colCount; i++)
            {
                // Every column is read as a String, so rows are String arrays whatever the SQL
                // types.
                row[i] = rs.getString(i + 1);
            }

            v.add(row);
        }

        Date end = new Date();
        // Each time is cast to int before subtracting, so the result is in milliseconds only while
        // both truncated values fall in the same int range. For example, if the low 32 bits wrap
        // between start and end, the difference can come out negative.
        setRSLoadTime(((int)end.getTime()) - ((int)start.getTime()));
        setColumnWidths(cw);
        setColumnHeaders(ch);
        setResultVector(v);
    }

    public void setResultVector(List results)
    {
        this.results = results;
    }

    public List getResultVector()
    {
        return results;
    }

    public int[] getColumnWidths()
    {
        return colWidths;
    }

    public void setColumnWidths(int[] colWidths)
    {
        this.colWidths = colWidths;
    }

    public String[] getColumnHeaders()
    {
        return colHeaders;
    }

    public void setColumnHeaders(String[] colHeaders)
    {
        this.colHeaders = colHeaders;
    }

    public int getDBRoundTripTime()
    {
      return dbRoundTrip;
    }

    public void setDBRoundTripTime(int dbRoundTrip)
    {
      this.dbRoundTrip = dbRoundTrip;
    }

    public int getRSLoadTime()
    {
      return rsLoadTime;
    }

    public void setRSLoadTime(int rsLoadTime)
    {
      this.rsLoadTime = rsLoadTime;
    }

    /**
     * Formats the ResultPacket as a text grid.
     */
    public String formatAsText()
    {
        // Column widths come from the data, not from colWidths. That array, the headers and the
        // longest row together size realColWidths.
        StringBuffer sb = new StringBuffer();

        //calculate the real column widths - we need to look at the report data and
        //see if we need to make any adjustments
        int colCount = Math.max(colWidths.length, colHeaders.length);

        for(int i = 0; i < results.size(); i++)
        {
            colCount = Math.max(colCount, ((String[])results.get(i)).length);
        }

        int[] realColWidths = new int[colCount];

        String[] row;

        for(int i = 0; i < results.size(); i++)
        {
            row = (String[])results.get(i);

            for(int k = 0; k < row.length; k++)
            {
                if(row[k] != null)
                {
                    // The +1 leaves one trailing space per column. For example, values "ab" and
                    // "abcd" give a width of 5.
                    realColWidths[k] = Math.max(realColWidths[k], row[k].length() + 1);
                }
            }
        }

        //fill out the col headers
        int k;
        int len;

        for(int i = 0; i < colHeaders.length; i++)
        {
            len = 0;

            if(colHeaders[i] != null)
            {
                len = colHeaders[i].length();
                // The header can widen the column too. A header of "NAME" over data "ab" gives a
                // width of 5.
                realColWidths[i] = Math.max(realColWidths[i], len + 1);
                sb.append(colHeaders[i]);
            }

            for(k = len; k < realColWidths[i]; k++)
            {
                sb.append(' ');
            }
        }

        sb.append('\n');

        //draw the separator line
        for(int i = 0; i < colHeaders.length; i++)
        {
            // Dashes fill width - 1 and a space ends each column, so dashes line up under text. A
            // column with width 0 (a null header and no data) prints only the space.
            for(k = 0; k < realColWidths[i] - 1; k++)
            {
                sb.append('-');
            }

            sb.append(' ');
        }

        sb.append('\n');

        //add the report data
        for(int i = 0; i < results.size(); i++)
        {
            row = (String[])results.get(i);

            for(k = 0; k < row.length; k++)
            {
                len = 0;

                if(row[k] != null)
                {
                    len = row[k].length();
                    sb.append(row[k]);
                }

                //now, fill in the width with spaces
                for(int j = len; j < realColWidths[k]; j++)
                {
                    sb.append(' ');
                }
            }

            sb.append('\n');
        }

        return sb.toString();
    }

}
