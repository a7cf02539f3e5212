/*
 * Maps column names to zero-based row indexes, built from JDBC result set metadata or from
 * PortletData column mappings, and turns a column alias into a comparator over rows held as Object
 * arrays. getComparator takes the array index from the alias but picks the parsing rule from the
 * type of the current sort column, handing the regional settings taken from the session to the
 * currency and percentage comparators. Call hashMetaData before sorting, or every alias falls back
 * to index 1, and set the regional settings first if they should apply. A lazily created
 * name/value property map rides along, and deepClone copies the index map, the properties and the
 * settings through the private constructor.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.PercentageFormatter;
import com.solbevex.core.util.TelephoneFormatter;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.xml.schema.PortletData.ColumnMapping;
import com.solbevex.core.xml.schema.PortletData.PortletData;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class CustomPortletContent extends PortletContent implements com.solbevex.core.util.DeepCloneable
{
    protected java.util.Hashtable  indexesByNames;

    protected HashMap              Properties;

    protected UserRegionalSettingsCapsule userRegionalSettings = null;

    public CustomPortletContent()
    {
        indexesByNames = null;
    }

    private CustomPortletContent( CustomPortletContent c )
    {
        super(c);
        // The source's index map is cloned without a null check, so it must have been filled by
        // hashMetaData or setIndexesByNames first; Hashtable.clone is shallow, which is enough
        // because the values are immutable Integers.
        setIndexesByNames( (Hashtable) c.getIndexesByNames().clone() );
        // The property map is copied shallowly as well, so the clone can add or replace names
        // without touching the source.
        if ( c.Properties != null ) Properties = (HashMap) c.Properties.clone();
        if ( c.userRegionalSettings != null ) userRegionalSettings = (UserRegionalSettingsCapsule) c.userRegionalSettings
                .clone();
    }

    public Integer getIndexByColumnName( String columnName )
    {
        if ( indexesByNames == null )
            return null;
        // Returns null both before any metadata is hashed and for a name that is not in the map.
        return (Integer) indexesByNames.get( columnName );
    }

    public void hashMetaData( ResultSet resultSet )
    {

        try
        {
            ResultSetMetaData metaData = resultSet.getMetaData();
            if ( metaData == null )
                return;
            int columnCount = metaData.getColumnCount();
            // The initial table size grows with the column count: 20 columns get 31 buckets, 25
            // columns get 89.
            int hashSize = 31;
            if ( columnCount > 20 )
                hashSize = 89;
            indexesByNames = new Hashtable( hashSize );
            for ( int i = 0; i < columnCount; i++ )
            {
                Integer index = new Integer( i );
                // JDBC numbers columns from 1 but rows are indexed from 0, so column 1 maps to 0;
                // when two columns share a name, the later index overwrites the earlier one.
                indexesByNames.put( metaData.getColumnName( i + 1 ), index );
            }
        }
        catch ( SQLException e )
        {
            // On failure the map keeps whatever it held at that point: the previous map if the
            // error came before it was replaced, otherwise a partly filled new one.
            return;
        }

    }

    public void hashMetaData( PortletData data ) throws Exception
    {
        int columnCount = data.getColumnMappingCount();
        int hashSize = 31;
        if ( columnCount > 20 )
            hashSize = 89;
        indexesByNames = new Hashtable( hashSize );
        for ( int i = 0; i < columnCount; i++ )
        {
            ColumnMapping entry = data.getColumnMappingAt( i );
            // Indexes come from each mapping's own column index rather than from its position in
            // the list.
            indexesByNames.put( entry.getColumnName().asString(), new Integer( entry.getColumnIndex().getValue() ) );
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.solbevex.core.util.DeepCloneable#deepClone()
     */
    public Object deepClone()
    {
        CustomPortletContent cpc = new CustomPortletContent( this );
        return cpc;
    }

    public java.util.Hashtable getIndexesByNames()
    {
        return indexesByNames;
    }

    public void setIndexesByNames( java.util.Hashtable indexesByNames )
    {
        this.indexesByNames = indexesByNames;
    }

    public void setUserRegionalSettings( HttpSession session )
    {
        this.userRegionalSettings = SessionData.getUserRegionalSettingsCapsule( session );
    }

    public void setUserRegionalSettings( PageContext pageContext )
    {
        this.userRegionalSettings = SessionData.getUserRegionalSettingsCapsule( pageContext.getSession() );
    }

    public static class CustomPortletDataComparator implements java.util.Comparator
    {
        protected int fieldIndex;

        public CustomPortletDataComparator( int fieldInd )
        {
            fieldIndex = fieldInd;
        }

        protected Comparable parse( Object v )
        {
            // Non-String values throw ClassCastException here, which compare catches before
            // falling back to comparing toString results.
            return (String) v;

        }

        public int compare( Object o1, Object o2 )
        {
            Object v1 = null;
            Object v2 = null;

            Object[] c1 = (Object[]) o1;
            Object[] c2 = (Object[]) o2;

            v1 = c1[fieldIndex];
            v2 = c2[fieldIndex];

            // Nulls sort before any value: null against "a" gives -1, and two nulls give 0.
            if ( v1 != null && v2 != null )
            {
                try
                {
                    Comparable parsed1 = parse( v1 );
                    Comparable parsed2 = parse( v2 );
                    // A null from a subclass parse means the text could not be read as a number,
                    // so both values are compared as strings, where "10" sorts before "9".
                    if ( ( parsed1 != null ) && ( parsed2 != null ) )
                    {
                        return parsed1.compareTo( parsed2 );
                    }
                }
                catch ( Exception e )
                {
                }
                return v1.toString().compareTo( v2.toString() );
            }
            else if ( v1 == null && v2 == null )
            {
                return 0;
            }
            else if ( v1 == null )
            {
                return -1;
            }
            else if ( v2 == null )
            {
                return 1;
            }
            return 0;
        }
    }

    protected static class NumericComparator extends CustomPortletDataComparator
    {
        /**
         * Stays null for a plain NumericComparator, since getComparator passes settings only to
         * the currency and percentage comparators.
         */
        protected UserRegionalSettingsCapsule userRegionalSettings = null;

        public NumericComparator( int fieldIndex )
        {
            super( fieldIndex );
        }

        protected Comparable parse( Object v )
        {
            try
            {
                // doubleValue keeps any fraction, so for example 3.7 sorts after 3.2.
                return new java.math.BigDecimal( NumberFormatter.parseNumber( this.userRegionalSettings, (String) v )
                        .doubleValue() );
            }
            catch ( Exception e )
            {
                return null;
            }
        }
    }

    protected static class CurrencyComparator extends NumericComparator
    {
        public CurrencyComparator( int fieldIndex, UserRegionalSettingsCapsule userRegionalSettingsCap )
        {
            super( fieldIndex );
            this.userRegionalSettings = userRegionalSettingsCap;
        }

        protected Comparable parse( Object v )
        {
            try
            {
                return CurrencyFormatter.parseToNumber( this.userRegionalSettings, (String) v );
            }
            catch ( Exception e )
            {
                return null;
            }
        }
    }

    protected static class PercentageComparator extends NumericComparator
    {
        public PercentageComparator( int fieldIndex, UserRegionalSettingsCapsule userRegionalSettingsCap )
        {
            super( fieldIndex );
            this.userRegionalSettings = userRegionalSettingsCap;
        }

        protected Comparable parse( Object v )
        {
            try
            {
                return new java.math.BigDecimal( PercentageFormatter.parse( this.userRegionalSettings, (String) v ) );
            }
            catch ( Exception e )
            {
                return null;
            }
        }
    }

    protected static class TelephoneComparator extends NumericComparator
    {
        public TelephoneComparator( int fieldIndex )
        {
            super( fieldIndex );
        }

        protected Comparable parse( Object v )
        {
            try
            {
                return new java.math.BigDecimal( TelephoneFormatter.parse( (String) v ) );
            }
            catch ( Exception e )
            {
                return null;
            }
        }
    }

    /**
     * Returns a comparator for the given column, using locale sensitive
     * comparators when the sort column is numeric, currency, percentage or
     * telephone.
     */
    public java.util.Comparator getComparator( String colAlias )
    {
        // The array index follows the alias, while the parsing rule follows getSortColumn, so the
        // two can describe different columns.
        int colIndex = getColIndexByAlias( colAlias );
        String sortColType = null;
        String localSortColumn = getSortColumn();
        PortletColumn sortInfoCol = null;
        if ( localSortColumn != null )
        {
            sortInfoCol = getPortletColumnByName( localSortColumn );
            // A null or empty column type leaves sortColType null, which selects the plain string
            // comparator.
            if ( sortInfoCol != null && sortInfoCol.getColumnType() != null
                    && ( false == "".equals( sortInfoCol.getColumnType() ) ) )
                sortColType = sortInfoCol.getColumnType();
        }

        if ( "NUMERIC".equals( sortColType ) )
            return new NumericComparator( colIndex );

        else if ( "CURRENCY".equals( sortColType ) )
            return new CurrencyComparator( colIndex, userRegionalSettings );

        else if ( "PERCENTAGE".equals( sortColType ) )
            return new PercentageComparator( colIndex, userRegionalSettings );

        else if ( "TELEPHONE".equals( sortColType ) )
            return new TelephoneComparator( colIndex );

        else
        {
            return new CustomPortletDataComparator( colIndex );
        }

    }

    protected int getColIndexByAlias( String colAlias )
    {
        // An alias with no mapping, or a map that was never built, yields index 1, the second
        // element of each row.
        return getIndexByColumnName( colAlias ) == null ? 1 : getIndexByColumnName( colAlias ).intValue();
    }

    /**
     * Returns the names of the properties set on this content.
     * 
     * @return the property names, or null if none have been set
     */
    public Set getPropertyNames()
    {
        if ( Properties == null )
            return null;
        // keySet is a live view, so later setProperty calls show up in a set that was returned
        // earlier.
        return Properties.keySet();
    }

    public void setProperty( String Name, String Value )
    {
        // The map is created on the first call, and setting an existing name replaces its earlier
        // value.
        if ( Properties == null )
            Properties = new HashMap();
        Properties.put( Name, Value );
    }

    public String getProperty( String Name )
    {
        if ( Properties == null )
            return null;
        return (String) Properties.get( Name );
    }
}
