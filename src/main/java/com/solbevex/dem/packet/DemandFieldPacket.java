package com.solbevex.dem.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.dem.capsule.DemandFieldCapsule;

import java.util.List;
import java.util.Vector;

/*
 * DemandFieldPacket
 *
 * This packet contains a list of the search fields to be displayed for a related object,
 * such as a demand definition.  This list includes the user defined name for each
 * search field, and the parameter name.
 */

public class DemandFieldPacket extends BasePacket implements Cloneable
{

    // The list of search field attributes for an object.
    protected List demandFieldCaps = new Vector();

    /*
     * DemandFieldPacket
     *
     * This constructor creates a packet from an existing list of demand field capsules.
     *
     * @param demandFieldCapsules  The list of demand field capsules to represent.
     */
    public DemandFieldPacket(List demandFieldCapsules)
    {
        // The caller's list is stored as it is, not copied, so later changes through either
        // reference are seen by both. It must hold only DemandFieldCapsule objects, because every
        // reader casts its elements.
        demandFieldCaps = demandFieldCapsules;
    }

    public DemandFieldPacket()
    {
    }

    /**
     * addDemandField
     * 
     * This adds a demand field to the list at
     * the specified index number.
     * 
     * @param parameterNumber Integer  parameter column number of the demand field
     * @param name            String   name of the demand field
     * @param validationId    int      validation id of the demand field
     * @param value           String   value of the demand field
     * @param status          boolean  wheather the field is enabled for searching
     * @param index           int      index number to add, if -1 add on the end
     */
    public void addDemandField( Integer parameterNumber, String name,
    int validationId, String value, boolean status, int index )
    {
        // Index -1 appends. Any other index must be between 0 and the current size, or List.add
        // throws IndexOutOfBoundsException.
        addDemandField( new DemandFieldCapsule( parameterNumber,
        name, new Integer( validationId ), value, status ), index );
    }

    /**
     * addDemandField
     * 
     * This adds a new demand field capsule to the end of the list with the given contents.
     * 
     * @param parameterNumber Integer  parameter column number of the demand field
     * @param name            String   name of the demand field
     * @param validationId    int      validation id of the demand field
     * @param value           String   value of the demand field
     * @param status          boolean  wheather the field is enabled for searching
     */
    public void addDemandField( Integer parameterNumber, String name,
    int validationId, String value, boolean status )
    {
        addDemandField( new DemandFieldCapsule( parameterNumber,
        name, new Integer( validationId ), value, status ), -1 );
    }

    /*
     * addDemandField
     *
     * This adds a new enabled demand field capsule to the end of the list with the given contents.
     *
     * @param parameterNumber Integer  parameter column number of the demand field
     * @param name            String   name of the demand field
     * @param validationId    int      validation id of the demand field
     * @param value           String   current value for the field
     */
    public void addDemandField( Integer parameterNumber, String name,
    int validationId, String value )
    {
        addDemandField( new DemandFieldCapsule( parameterNumber,
        name, new Integer( validationId ), value, true ), -1 );
    }

    /*
     * addDemandField
     *
     * This adds a new enabled demand field capsule without a value to the end of the list.
     *
     * @param parameterNumber Integer  parameter column number of the demand field
     * @param name            String   name of the demand field
     * @param validationId    int      validation id of the demand field
     */
    public void addDemandField( Integer parameterNumber, String name,
    int validationId )
    {
        addDemandField( new DemandFieldCapsule( parameterNumber,
        name, new Integer( validationId ), null, true ), -1 );
    }

    /*
     * addDemandField
     *
     * This adds a new demand field capsule to the list
     * at the specified index number.
     *
     * @param parameterName  The parameter name of the demand field.
     * @param name           The user defined name of the demand field.
     * @param validationId   The validation id of the demand field.
     * @param value          The current value of the demand field.
     * @param status         Whether the field is enabled for searching.
     * @param index          Index number to add at, if -1 add on the end.
     */
    public void addDemandField( String parameterName, String name,
    int validationId, String value, boolean status, int index )
    {
        addDemandField( new DemandFieldCapsule( parameterName,
        name, new Integer( validationId ), value, status ), index );
    }

    /*
     * addDemandField
     *
     * This adds a new demand field capsule to the end of the list.
     *
     * @param parameterName  The parameter name of the demand field.
     * @param name           The user defined name for the demand field.
     * @param validationId   The validation id of the demand field.
     * @param value          The current value of the demand field.
     * @param status         Whether the field is enabled for searching.
     */
    public void addDemandField( String parameterName, String name,
    int validationId, String value, boolean status )
    {
        // Delegates with index -1, so the new field always goes at the end.
        addDemandField( parameterName, name, validationId, value, status, -1 );
    }

    /*
     * addDemandField
     * 
     * This adds a demand field capsule to the list
     * at the specified index number.
     * 
     * @param demandFieldCap  The capsule to store in the list.
     * @param index           Index number to add at, if -1 add on the end.
     */
    public void addDemandField( DemandFieldCapsule demandFieldCap, int index )
    {
        // -1 is the marker for appending at the end; every other value is used as a list position.
        if ( index == -1)
        {
            demandFieldCaps.add( demandFieldCap );
        }
        else
        {
            demandFieldCaps.add(index, demandFieldCap );
        }
    }

    /**
     * getParameterNames
     *
     * Returns a String array of the parameter names of the
     * demand fields in this packet.
     */
    public String[] getParameterNames()
    {
        String[] parameterNames = new String[demandFieldCaps.size()];
        for ( int i = 0; i < demandFieldCaps.size(); i++ )
        {
            // The names come back in list order, so position i in the array matches sequence
            // number i.
            parameterNames[i] = ( (DemandFieldCapsule) demandFieldCaps.get(i) ).getParameterName();
        }
        return parameterNames;
    }

    /*
     * getNumOfFields
     *
     * Return the number of demand fields in this packet.
     */
    public int getNumOfFields()
    {
        return demandFieldCaps.size();
    }

    /*
     * getParameterName
     *
     * This returns the parameter name of the indicated demand field in the
     * packet.
     *
     * @param sequenceNumber  Index number of the demand field to query.
     *
     * @return  The parameter name of the demand field
     */
    public String getParameterName( int sequenceNumber )
    {
        String paramName = ( (DemandFieldCapsule) demandFieldCaps.get(sequenceNumber) ).getParameterName();
        return paramName;
    }

    public String getName( String parameterName )
    {
        // The field must exist. A parameter name that is not in the packet gives a null capsule
        // and a NullPointerException. The same applies to setName, getValue(String),
        // getValidationId, setValidationId and isValid.
        return getDemandFieldCap( parameterName ).getName();
    }

    /*
     * getName
     *
     * This returns the user defined name of the indicated demand field in the
     * packet.
     *
     * @param sequenceNumber  Index number of the demand field to query.
     *
     * @return  The user defined name of the demand field.
     */
    public String getName( int sequenceNumber )
    {
        return ( (DemandFieldCapsule) demandFieldCaps.get(sequenceNumber) ).getName();
    }

    /*
     * setName
     *
     * This sets the user defined name of the indicated demand field in the
     * packet.
     *
     * @param parameterName  Parameter name of the demand field to set.
     * @param name           The name to assign to the demand field.
     */
    public void setName( String parameterName, String name )
    {
        getDemandFieldCap( parameterName ).setName( name );
    }

    /*
     * getValue
     *
     * This returns the current value of the indicated demand field in the
     * packet.
     *
     * @param parameterName  Parameter name of the demand field to query.
     *
     * @return  The current value of the demand field.
     */
    public String getValue( String parameterName )
    {
        return getDemandFieldCap( parameterName ).getValue();
    }

    /**
     * getValue
     *
     * This returns the current value of the indicated demand field in the
     * packet.
     *
     * @param sequenceNumber  Index number of the demand field to query.
     * @return  The current value of the demand field.
     */
    public String getValue( int sequenceNumber )
    {
        return ( (DemandFieldCapsule) demandFieldCaps.get( sequenceNumber ) ).getValue();
    }

    public CodeString[] getValueCodeStrings( String categoryCode )
    {
        // A null value, an empty value and "0.0.." all return null rather than an empty array.
        // "0.0.." follows the length-prefixed form of NULL_VALUE_SELECTED_CODE_STRING with both
        // lengths zero.
        if ( getValue( categoryCode ) == null || getValue( categoryCode ).length() == 0
        || getValue( categoryCode ).equals( "0.0.." ) )
        {
            return null;
        }

        // The value may hold several entries. Each is parsed out and decoded separately, so the
        // result has one CodeString per entry.
        String values[] = MultiUtils.parse( getValue( categoryCode ) );
        CodeString codeStrings[] = new CodeString[values.length];
        for ( int i = 0; i < values.length; i++ )
        {
            codeStrings[i] = CodeString.decode( values[i] );
        }
        return codeStrings;
    }

    public CodeString[] getValueCodeStrings( int sequenceNumber )
    {
        // This applies the same empty rules as the String overload, but looks the field up by
        // position.
        if ( getValue( sequenceNumber ) == null
        || getValue( sequenceNumber ).length() == 0
        || getValue( sequenceNumber ).equals( "0.0.." ) )
        {
            return null;
        }

        String values[] = MultiUtils.parse( getValue( sequenceNumber ) );
        CodeString codeStrings[] = new CodeString[values.length];
        for ( int i = 0; i < values.length; i++ )
        {
            codeStrings[i] = CodeString.decode( values[i] );
        }
        return codeStrings;
    }

    /**
     * setValue
     *
     * This sets the current value of the indicated demand field in the
     * packet.
     *
     * @param parameterName  Parameter name the demand field to query.
     * @param value          The desired current value for the demand field.
     */
    public void setValue( String parameterName, String value )
    {
        // Unlike the other setters, this one does nothing when the name is missing, instead of
        // throwing.
        if ( getDemandFieldCap( parameterName ) != null )
        {
            getDemandFieldCap( parameterName ).setValue( value );
        }

    }

    /*
     * getValidationId
     *
     * This returns the validation id of the indicated demand field in the
     * packet.
     *
     * @param parameterName  Parameter name of the demand field to query.
     *
     * @return  The validation id of the demand field.
     */
    public int getValidationId( String parameterName )
    {
        return getDemandFieldCap( parameterName ).getValidationId();
    }

    public int getValidationId( int sequenceNumber)
    {
        return ( (DemandFieldCapsule) demandFieldCaps.get( sequenceNumber ) ).getValidationId();
    }

    /*
     * getSearchValidationTypeCode
     * This fetches the validation Type code for the field
     * 
     * @param sequenceNumber  Index number of the demand field to query.
     * 
     * @return  validationTypeCode
     */
    
    public String getSearchValidationTypeCode( int sequenceNumber )
    {
        return ( (DemandFieldCapsule) demandFieldCaps.get( sequenceNumber ) ).getValidationTypeCode();
    }

    /*
     * getSearchValidationTypeCode
     * This fetches the validation Type code for the field
     * 
     * @param parameterName  ParameterName of the demand field to query.
     * 
     * @return  validationTypeCode, or null if the field is not in the packet
     */
    
    public String getSearchValidationTypeCode( String parameterName )
    {
        DemandFieldCapsule demandCap = getDemandFieldCap( parameterName );
        if ( demandCap != null )
        {
            return demandCap.getValidationTypeCode();
        }
        
        return null;
    }
    
    /*
     * setValidationId
     *
     * This sets the validation id of the indicated demand field in the
     * packet.
     *
     * @param parameterName  Parameter name of the demand field to set.
     * @param validationId   The desired validation id for the search field.
     */
    public void setValidationId( String parameterName, int validationId )
    {
        getDemandFieldCap( parameterName ).setValidationId( validationId );
    }

    /*
     * hasCategory
     * 
     * This tells you whether or not a demand field exists in
     * the demand packet.
     * 
     * @param parameterName  parameter name of the (potential) demandField.
     * @return               true if the field exists in the packet.
     */
    public boolean hasCategory( String parameterName )
    {
        // Only presence is checked. The lookup ignores case, so "priority" and "PRIORITY" count as
        // the same field.
        if ( getDemandFieldCap( parameterName ) != null )
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    public boolean isValid( String parameterName )
    {
        // A missing field throws NullPointerException here rather than returning false; call
        // hasCategory first.
        return !getDemandFieldCap( parameterName ).isFakeCapsule() ;
    }

    /**
     * Find a demand field in the list which has the given parameter
     * name, ignoring case.  Return this field.  If the field is not found, return
     * null.
     *
     * @param parameterName  Parameter name of the desired demand field.
     * @return  The demand field capsule having the given parameter name.
     */
    protected DemandFieldCapsule getDemandFieldCap( String parameterName )
    {
        for ( int i = 0; i < demandFieldCaps.size(); i++ )
        {
            DemandFieldCapsule dfc = (DemandFieldCapsule)demandFieldCaps.get(i);
            // The comparison ignores case and the first match wins, so a later field whose name
            // differs only in case can never be found by name. A null parameterName matches
            // nothing, because equalsIgnoreCase(null) is false.
            if ( dfc.getParameterName().equalsIgnoreCase( parameterName ) )
            {
                return dfc;
            }
        }
        return null;
    }

    public DemandFieldPacket getClone()
    {
        // Each capsule is cloned into a fresh list, so the two packets share no list and no
        // capsule objects at this level.
        DemandFieldPacket newPacket = new DemandFieldPacket();
        for ( int i = 0; i < demandFieldCaps.size(); i++ )
        {
            newPacket.addDemandField( (DemandFieldCapsule)
            ( (DemandFieldCapsule)demandFieldCaps.get( i ) ).clone(), -1 );
        }
        return newPacket;
    }
}
