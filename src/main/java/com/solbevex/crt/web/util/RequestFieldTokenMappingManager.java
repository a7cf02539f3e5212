package com.solbevex.crt.web.util;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.BaseContainer;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDetail;
import com.solbevex.crt.bean.RequestHeaderDetail;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.capsule.TableEntryCapsule;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.ex.util.ExpressConstants;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestFieldTokenMappingManager {
    /**
     * Length of the "PKG.UD" prefix, 6. One more is added when stripping so the dot after the
     * prefix goes too.
     */
    protected static int PKG_UD_LENGTH = "PKG.UD".length( );

    /**
     * Maps the old fields to the new fields based on: - tokens
     * <p>
     * Table entries are always mapped.
     * 
     * @return mappedRequest
     */

    public static Request mapDetailFields( final RequestType oldRT,
            final RequestType newRT,
            final BizBeanCollection oldRequestDetails,
            final BizBeanCollection oldRequestHeaderDetails,
            final FieldGroupDetailsPacket oldFieldGroupDetailsPacket,
            final Integer userID,
            final Integer requestID,
            final RemoteBasePlugin plugin,
            boolean notCopied,
            boolean mapPFMEntityLinks ) throws AppException, RemoteException
    {
        return mapDetailFields( oldRT, newRT, oldRequestDetails, oldRequestHeaderDetails, oldFieldGroupDetailsPacket,
                userID, true, requestID, plugin, notCopied, mapPFMEntityLinks );
    }

    /**
     * Maps the old fields to the new fields based on: - tokens
     * 
     * @return mappedRequest
     */
    public static Request mapDetailFields( final RequestType oldRT,
            final RequestType newRT,
            final BizBeanCollection oldRequestDetails,
            final BizBeanCollection oldRequestHeaderDetails,
            final FieldGroupDetailsPacket oldFieldGroupDetailsPacket,
            final Integer userID,
            boolean mapTableEntries,
            final Integer requestID,
            final RemoteBasePlugin plugin,
            boolean notCopied,
            boolean mapPFMEntityLinks ) throws AppException, RemoteException
    {
        BizBeanCollection newRequestDetailFieldVector = null;
        BizBeanCollection oldRequestDetailFieldVector = null;
        BizBeanCollection newRequestHeaderDetails = null;
        FieldGroupDetailsPacket newFieldGroupDetailsPacket = null;
        Integer newRequestTypeID = Integer.valueOf( newRT.getEntityId( ) );

        // Without a field group packet and header details only the request type fields are mapped
        if( oldFieldGroupDetailsPacket == null && oldRequestHeaderDetails == null )
        {
            newRequestDetailFieldVector = ( newRT.getRequestTypeFields( ) );
            oldRequestDetailFieldVector = ( oldRT.getRequestTypeFields( ) );
        } else
        {
            if( oldFieldGroupDetailsPacket != null )
            {
                newFieldGroupDetailsPacket = oldFieldGroupDetailsPacket.makeRTChangeCopy( );
            }

            // Will need to use the RequestType and RequestHeaderType fields
            newRequestDetailFieldVector = newRT.getRequestTypeAndRequestHeaderTypeFields( );
            oldRequestDetailFieldVector = oldRT.getRequestTypeAndRequestHeaderTypeFields( );
        }
        // index
        Map oldRequestTokenToField = buildTokenToIndexMap( oldRequestDetailFieldVector );

        // setup constants
        Integer paramSetContextID = null;
        if( newRequestDetailFieldVector != null && newRequestDetailFieldVector.size( ) > 0 )
        {
            paramSetContextID = ( (Field) newRequestDetailFieldVector.get( 0 ) ).getParameterSetContextId( );
        }

        int oldMaxBatchRow = oldRT.getMaxBatchNumberUsed( );
        int newMaxBatchRow = newRT.getMaxBatchNumberUsed( );

        BizBeanCollection newRequestDetails = new BizBeanCollection( newMaxBatchRow );

        // clone all old detail rows, older than new maxbatchnumber
        for( int i = 0; i < oldRequestDetails.size( ); i++ )
        {
            RequestDetail oldDetail = (RequestDetail) oldRequestDetails.get( i );

            // add oldDetail row to new collection
            RequestDetail newDetail = (RequestDetail) oldDetail.deepClone( );

            // rows beyond the new max batch number are dropped
            if( oldMaxBatchRow > newMaxBatchRow && i >= newMaxBatchRow )
            {
                // with a requestID the row is added and removed again
                if( requestID != null )
                {
                    // First we need to add the new row
                    newRequestDetails.add( newDetail );

                    // Then we remove the row since it's BatchNumber is outside configured range
                    newRequestDetails.remove( newDetail );
                }
            } else
            {
                // add oldDetail row to new collection
                newRequestDetails.add( newDetail );

                // Reset necessary context information
                newDetail.setParameterSetContextId( paramSetContextID );
                newDetail.setRequestTypeId( newRequestTypeID );

                // clear out no longer needed parameter values
                newDetail.clearParameterValues( );
            }
        }

        // if the new maxbatchrow is larger we need to add clone blank details
        if( newMaxBatchRow > oldMaxBatchRow )
        {
            // Pads out with blank rows numbered oldMax+1 to newMax. For old 2 and new 4 it inserts
            // rows with batch numbers 3 and 4 at indexes 2 and 3. This assumes the old collection
            // had exactly oldMax rows.
            for( int i = oldMaxBatchRow; i < newMaxBatchRow; i++ )
            {
                RequestDetail newDetail = new RequestDetail( );

                newDetail.setCreatedBy( userID );
                newDetail.setLastUpdatedBy( userID );
                newDetail.setParameterSetContextId( paramSetContextID );
                newDetail.setRequestTypeId( newRequestTypeID );
                newDetail.setBatchNumber( new Integer( i + 1 ) );
                newRequestDetails.add( i, newDetail );
            }
        }

        // now get the header details.
        RequestHeaderDetail newHeaderDetail = null;
        if( oldRequestHeaderDetails == null )
        {
            newHeaderDetail = new RequestHeaderDetail( );
        } else
        {
            // Only the first old header row is carried over. It is renumbered to batch 1 and
            // handed to the new type below.
            newHeaderDetail = (RequestHeaderDetail) ( (RequestHeaderDetail) oldRequestHeaderDetails.get( 0 ) )
                    .deepClone( );
        }
        newHeaderDetail.setCreatedBy( userID );
        newHeaderDetail.setLastUpdatedBy( userID );
        newHeaderDetail.setRequestTypeId( newRequestTypeID );
        newHeaderDetail.setBatchNumber( new Integer( 1 ) );
        newRequestHeaderDetails = new BizBeanCollection( );
        newRequestHeaderDetails.add( newHeaderDetail );

        // loop through new field list and map old values to new fields

        ArrayList tableEntryList = new ArrayList( 1000 );
        // If both old inputs are non-null the field list includes header fields. Otherwise it
        // holds only request type fields. This line assumes the list is non-null.
        for( int i = 0; i < newRequestDetailFieldVector.size( ); i++ )
        {
            Field field = (Field) newRequestDetailFieldVector.get( i );
            String parameterToken = field.getParameterToken( );

            // First match columns on tokens
            Field matchField = getMatchingField( oldRequestTokenToField, parameterToken, field
                    .getSourceParameterSetId( ) );

            // Verify the new detail has a corresponding row given the new RT
            Integer newBatchInteger = field.getBatchNumber( );

            // check if field has a batchnumber,
            // if not just leave its value as is
            if( newBatchInteger != null )
            {
                // Batch numbers start at 1 and rows are indexed from 0, so batch 1 is row 0.
                // Parameter column numbers are also 1-based and get 1 subtracted when indexed.
                int newBatchNumber = newBatchInteger.intValue( ) - 1;
                int newParameterNumber = field.getParameterColumnNumber( ).getCodeAsInteger( );
                Integer sourceParamSetId = field.getSourceParameterSetId( );

                BizBean newDetail = null;
                // Fields whose source parameter set id is 906 live on the header detail, which
                // only ever has one row. Every other field lives on a request detail row.
                if( (new Integer( 906 )).equals( sourceParamSetId ) )
                {
                    // The header collection holds a single row, so a header field with a batch
                    // number above 1 throws here.
                    newDetail = (RequestHeaderDetail) newRequestHeaderDetails.get( newBatchNumber );
                } else
                {
                    newDetail = (RequestDetail) newRequestDetails.get( newBatchNumber );
                }
                if( matchField == null )
                {
                    // no match - look for a default value on new field
                    String defaultValue = field.getVisibleDefaultConstValue( );
                    if( defaultValue != null )
                    {
                        newDetail.setIndexedProperty( "parameter", newParameterNumber - 1, new CodeString(
                                defaultValue, defaultValue ) );
                    }

                } else
                {
                    int oldCompType = matchField.getComponentType( ).getCodeAsInteger( );
                    int newCompType = field.getComponentType( ).getCodeAsInteger( );

                    // Table Detail
                    if( mapTableEntries && ( ( oldCompType == 13 ) && ( newCompType == 13 ) ) )
                    {
                        ArrayList mappedTableEntries = mapTableEntryTokens( matchField, field, requestID, userID,
                                plugin, notCopied );
                        // need to check if the tableEntryList is null or not.
                        if( mappedTableEntries != null ) tableEntryList.addAll( mappedTableEntries );
                    } else if( oldCompType != 13 && newCompType == 13 )
                    {
                        // a non-table value is not copied into a table field
                        continue;
                    }

                    int oldBatchNumber = matchField.getBatchNumber( ).intValue( ) - 1;
                    int oldParameterNumber = matchField.getParameterColumnNumber( ).getCodeAsInteger( );
                    Integer oldSourceParamSetId = matchField.getSourceParameterSetId( );

                    BizBean oldDetail = null;

                    // The same 906 rule chooses the old row. A header field needs non-null old
                    // header details, otherwise this line throws.
                    if( ( new Integer( 906 ) ).equals( oldSourceParamSetId ) )
                    {
                        oldDetail = (RequestHeaderDetail) oldRequestHeaderDetails.get( oldBatchNumber );
                    } else
                    {
                        oldDetail = (RequestDetail) oldRequestDetails.get( oldBatchNumber );
                    }

                    // copy the parameter over
                    CodeString oldValue = oldDetail.getIndexedProperty( "parameter", oldParameterNumber -
                            1 );
                    newDetail.setIndexedProperty( "parameter", newParameterNumber - 1, oldValue );
                }
            } else if( matchField != null && oldFieldGroupDetailsPacket != null && newFieldGroupDetailsPacket != null )
            {
                if( parameterToken != null && parameterToken.startsWith( "KNTA_" ) )
                {
                    // The budget, financial benefit and staffing profile links are copied only
                    // when mapPFMEntityLinks is set.
                    if( mapPFMEntityLinks || ( !"KNTA_BUDGET".equals( parameterToken ) &&
                            !"KNTA_FINANCIAL_BENEFIT".equals( parameterToken ) && !"KNTA_STAFFING_PROFILE"
                            .equals( parameterToken ) ) )
                    {
                        // handle copy to/from system Fields
                        String oldColName = matchField.getParameterValueColName( );
                        String oldColVisValue = matchField.getParameterVisValueColName( );
                        String newColName = field.getParameterValueColName( );
                        String newColVisValue = field.getParameterVisValueColName( );

                        // copy value
                        Object oldValue = null;
                        if( oldColName != null && !oldColName.equals( "" ) )
                        {
                            // get value from old group packet
                            oldValue = oldFieldGroupDetailsPacket.getFieldByColumnName( oldColName );

                            // set it to the new group packet
                            newFieldGroupDetailsPacket.setFieldByColumnName( newColName, oldValue );
                        }

                        // copy visible value
                        if( oldColVisValue != null && !oldColVisValue.equals( "" ) )
                        {
                            // The visible value is copied only when the new field keeps it in a
                            // separate column. Otherwise it would overwrite the value just copied.
                            // newColVisValue must be non-null here.
                            if( !newColVisValue.equals( newColName ) )
                            {
                                // get value from old group packet
                                oldValue = oldFieldGroupDetailsPacket.getFieldByColumnName( oldColVisValue );

                                // set it to the new group packet
                                newFieldGroupDetailsPacket.setFieldByColumnName( newColVisValue, oldValue );
                            }
                        }
                    }
                }
            }
        }

        // finalize request
        Request req = new Request( );
        req.setDetails( newRequestDetails );
        req.setHeaderDetails( newRequestHeaderDetails );
        req.setTableEntries( tableEntryList );

        // also attach newFieldGroupDetailsPacket, if applicable
        if( oldFieldGroupDetailsPacket != null && newFieldGroupDetailsPacket != null )
        {
            req.setFieldGroupDetails( newFieldGroupDetailsPacket );
        }
        return req;
    }

    private static Field getMatchingField( Map oldRequestTokenToField, String parameterToken,
            Integer sourceParameterSetId )
    {
        // Only the token is compared; the ParameterSetId is ignored.
        Field oldField = (Field) oldRequestTokenToField.get( parameterToken );

        // Immediately verify a successful field was retrieved.
        // If it wasn't, then simply return from the method as no
        // old field with have been found.
        if( oldField == null ) return null;

        String oldToken = oldField.getParameterToken( );

        // only return the field if the tokens match.
        if( oldToken.equals( parameterToken ) )
        {
            return oldField;
        }
        return null;

    }

    private static Map buildTokenToIndexMap( BizBeanCollection requestDetailFieldVector )
    {
        // For each field, map the parameter_token to the field itself
        Map mapTokenToIndex = new HashMap( );
        for( int j = 0; j < requestDetailFieldVector.size( ); j++ )
        {
            Field field = (Field) requestDetailFieldVector.get( j );
            String token = field.getParameterToken( );
            // Duplicate tokens: the last field wins.
            mapTokenToIndex.put( token, field );
        }
        return mapTokenToIndex;
    }

    public static ArrayList mapTableFields( HttpServletRequest req, RequestType oldRequestType,
            RequestType newRequestType, Integer parentRequestID, Integer userID ) throws AppException, RemoteException
    {
        HttpSession session = req.getSession( false );

        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin( session );

        // loop through ALL the new record and check whether they are available in the old record
        BizBeanCollection newRequestDetailFieldVector = newRequestType.getRequestTypeFields( );

        BizBeanCollection oldRequestDetailFieldVector = null;

        oldRequestDetailFieldVector = oldRequestType.getRequestTypeFields( );

        // we will travel through the whole vector of new fields and find the corresponding old
        // fields
        // We are only intrested in the table entries here !!!
        ArrayList tableEntryList = new ArrayList( );
        ArrayList mappedTableEntries = null;
        for( int i = 0; i < newRequestDetailFieldVector.size( ); i++ )
        {
            Field newField = (Field) newRequestDetailFieldVector.get( i );
            int newCompType = newField.getComponentType( ).getCodeAsInteger( );
            String newToken = newField.getParameterToken( );

            // meaning that this field is table
            if( 13 == newCompType )
            {
                // find out it in old record as well
                for( int j = 0; j < oldRequestDetailFieldVector.size( ); j++ )
                {
                    Field oldField = (Field) oldRequestDetailFieldVector.get( j );
                    int oldCompType = oldField.getComponentType( ).getCodeAsInteger( );
                    String oldToken = oldField.getParameterToken( );
                    // if two fields are tables
                    if( 13 == oldCompType &&
                            ( oldToken.equals( newToken ) ) )
                    {
                        // Request parameters for a table are named P_<n>_TBL_HAS_UPDATE, where n
                        // is the old field's parameter number.
                        String parameterColumnNumber = oldField.getParameterNumber( 50 ) + "";
                        String hasUpdateValue = req.getParameter( "P_" + parameterColumnNumber + "_" +
                                "TBL_HAS_UPDATE" );
                        // Check whether the user make any updates on the table or the table
                        // entries
                        if( "Y".equals( hasUpdateValue ) )
                        {
                            // retrieve the current table entries for the old field
                            Integer oldValidationID = oldField.getValidationId( );
                            Integer oldParameterSetFieldID = oldField.getParameterSetFieldId( );
                            mappedTableEntries = TableEntryHelper.retrieveTableCapsules( req, parameterColumnNumber,
                                    oldValidationID, oldParameterSetFieldID, parentRequestID, "",
                                    TableEntryHelper.NEW_REQ_REF_EVENT );
                            // Process not null lists
                            if( mappedTableEntries != null )
                            {
                                mappedTableEntries = mapTableEntryTokens( oldField, newField, mappedTableEntries,
                                        parentRequestID, userID, plugin, false );
                            }
                        } else
                        // get the information from the old record directly.
                        {
                            mappedTableEntries = mapTableEntryTokens( oldField, newField, parentRequestID, userID,
                                    plugin, false );
                        }

                        if( mappedTableEntries != null ) tableEntryList.addAll( mappedTableEntries );
                        // Only the first old table with the same token is used.
                        break;
                    }
                }
            }
        }
        return tableEntryList;
    }

    // map a single table field
    private static ArrayList mapTableEntryTokens( Field oldTableField, Field newTableField, Integer parentRequestID,
            Integer userID, RemoteBasePlugin plugin, boolean notCopied ) throws AppException, RemoteException
    {
        return mapTableEntryTokens( oldTableField, newTableField, null, parentRequestID, userID, plugin, notCopied );
    }

    private static ArrayList mapTableEntryTokens( Field oldTableField, Field newTableField, ArrayList tableEntryList,
            Integer parentRequestID, Integer userID, RemoteBasePlugin plugin, boolean notCopied )
            throws AppException, RemoteException
    {

        Integer oldValidationID = oldTableField.getValidationId( );
        Integer oldParameterSetFieldID = oldTableField.getParameterSetFieldId( );

        Integer newValidationID = newTableField.getValidationId( );
        Integer newParameterSetFieldID = newTableField.getParameterSetFieldId( );
        Integer newParameterSetContextID = newTableField.getParameterSetContextId( );

        // Entries are loaded only when the caller did not supply any and a parent request exists.
        if( ( tableEntryList == null ) && ( parentRequestID != null ) )
        {
            // load the table entries of the parent request for the old parameter set field
            tableEntryList = plugin.loadTableEntries( parentRequestID.toString( ), oldParameterSetFieldID.toString( ) );
        }

        // No entries means null, never an empty list, so callers check for null.
        if( tableEntryList == null || tableEntryList.size( ) == 0 ) return null;

        // CASE 1: same validation/list of values
        if( oldValidationID.equals( newValidationID ) )
        {
            // notCopied reuses the existing capsules in place. Persisted ones are flagged for
            // update, and new ones stay inserts.
            if( !notCopied )
            { // Copy
                return cloneTableEntries( tableEntryList, userID, newParameterSetFieldID, newParameterSetContextID );
            }
            // Reuse without copying
            for( Iterator tableEntries = tableEntryList.iterator( ); tableEntries.hasNext( ); )
            {
                TableEntryCapsule te = (TableEntryCapsule) tableEntries.next( );

                te.setFieldAt( TableEntryCapsule.PARAMETER_SET_FIELD_ID, newParameterSetFieldID );
                te.setFieldAt( TableEntryCapsule.PARAMETER_SET_CONTEXT_ID, newParameterSetContextID );
                te.setFieldAt( TableEntryCapsule.LAST_UPDATED_BY, userID );

                if( !te.isNew( ) )
                {
                    te.setUpdate( true );
                    te.setDirty( true );
                }
            }
            return tableEntryList;
        }

        // Different validations: match the columns of the two tables by token
        // and copy the values of matching columns from the original list.
        BizBeanCollection oldTableColumns = plugin.loadTableColumnDefinitions( oldValidationID ).getFields( );
        BizBeanCollection newTableColumns = plugin.loadTableColumnDefinitions( newValidationID ).getFields( );
        ArrayList mappedList = null;

        for( int i = 0; i < oldTableColumns.size( ); i++ )
        {
            Field oldColumn = (Field) oldTableColumns.get( i );
            for( int j = 0; j < newTableColumns.size( ); j++ )
            {
                Field newColumn = (Field) newTableColumns.get( j );
                // token matched
                if( !oldColumn.getParameterToken( ).equals( newColumn.getParameterToken( ) ) ) continue;
                // find out the two columns here, then we need to get the value from the original
                // list
                int oldParamCol = oldColumn.getParameterColumnNumber( ).getCodeAsInteger( );
                int newParamCol = newColumn.getParameterColumnNumber( ).getCodeAsInteger( );

                // The target rows are built lazily on the first matching column. If no column
                // tokens match, the result is null.
                if( mappedList == null )
                {
                    mappedList = new ArrayList( tableEntryList.size( ) );
                    for( int z = 0; z < tableEntryList.size( ); z++ )
                    {
                        TableEntryCapsule teCap = new TableEntryCapsule( null, newParameterSetFieldID,
                                new Integer( z + 1 ), // z+1 is the
                                // row order/sequence
                                newParameterSetContextID );
                        // set the capsule and add into the mappedList/table entry list
                        mappedList.add( teCap );
                    }
                }
                for( int y = 0; y < mappedList.size( ); y++ )
                {
                    TableEntryCapsule oldCap = (TableEntryCapsule) tableEntryList.get( y );
                    TableEntryCapsule teCap = (TableEntryCapsule) mappedList.get( y );

                    // copy both the old internal and visible value here.
                    teCap.setParameterAt( newParamCol, oldCap.getParameterAt( oldParamCol ) );
                    teCap.setVisibleParameterAt( newParamCol, oldCap.getVisibleParameterAt( oldParamCol ) );
                }
                // break and process with the next column
                break;
            }
        }
        return mappedList;
    }

    public static List copyTableEntries( RequestType reqType, Integer userID, Integer parentRequestID,
            RemoteBasePlugin plugin ) throws AppException, RemoteException
    {
        BizBeanCollection fields = reqType.getRequestTypeFields( );
        List tableEntryList = new ArrayList( 2000 );
        for( int i = 0; i < fields.size( ); i++ )
        {
            Field f = (Field) fields.get( i );
            int compType = f.getComponentType( ).getCodeAsInteger( );

            Integer parameterSetFieldID = f.getParameterSetFieldId( );
            Integer parameterSetContextID = f.getParameterSetContextId( );
            // Table Detail
            if( compType == 13 )
            {
                // This needs a non-null parentRequestID. Otherwise it throws.
                ArrayList list = plugin.loadTableEntries( parentRequestID.toString( ), parameterSetFieldID.toString( ) );
                if( list != null )
                {
                    tableEntryList.addAll( cloneTableEntries( list, userID, parameterSetFieldID, parameterSetContextID ) );
                }
            }
        }
        return tableEntryList;
    }

    private static ArrayList cloneTableEntries( ArrayList toBeClonedList, Integer userID, Integer newParameterSetFieldID,
            Integer newParameterSetContextID )
    {
        ArrayList tableEntryList = new ArrayList( toBeClonedList.size( ) );
        for( int i = 0; i < toBeClonedList.size( ); i++ )
        {
            TableEntryCapsule teCap = (TableEntryCapsule) toBeClonedList.get( i );

            // Each clone is made into a new unsaved entry: its id is marked invalid, its ownership
            // is reset to userID, it is flagged dirty and not as an update.
            teCap = (TableEntryCapsule) teCap.clone( );
            teCap.setFieldAt( TableEntryCapsule.TABLE_ENTRY_ID, ExpressConstants.INTEGER_INVALID );
            teCap.setFieldAt( TableEntryCapsule.CREATED_BY, userID );
            teCap.setFieldAt( TableEntryCapsule.CREATION_DATE, null );
            teCap.setFieldAt( TableEntryCapsule.LAST_UPDATED_BY, userID );
            teCap.setFieldAt( TableEntryCapsule.REQUEST_ID, null );

            teCap.setFieldAt( TableEntryCapsule.PARAMETER_SET_CONTEXT_ID, newParameterSetContextID );
            teCap.setFieldAt( TableEntryCapsule.PARAMETER_SET_FIELD_ID, newParameterSetFieldID );
            teCap.setDirty( true );
            teCap.setUpdate( false );
            tableEntryList.add( teCap );
        }
        return tableEntryList;
    }

    public static void mapPackageFieldsFromRequest( RequestType requestType, BizBeanCollection requestUDFields,
            Request request, BaseContainer packageDetails )
    {
        if( packageDetails == null )
        {// no need to proceed further
            return;
        }

        List pkgComponents = packageDetails.getChildren( );

        // if there are no components to check
        if( pkgComponents == null || pkgComponents.size( ) == 0 )
        {// no need to proceed further
            return;
        }

        // Fields defined on the Request Details
        BizBeanCollection requestDetailFields = requestType.getRequestTypeFields( );
        // The actual Detail Rows
        BizBeanCollection requestDetails = request.getDetails( );

        // Fields are mapped from the request to the package if
        // (1) user data fields are given							OR
        // (2) Request has Detail rows							AND
        // (2a) Request Type has Detail fields defined
        boolean hasUDFields = requestUDFields != null && requestUDFields.size( ) != 0;
        // Detail values are gathered only when the type defines detail fields and the request
        // actually has detail rows.
        boolean hasDetailFields = ( requestDetailFields != null && requestDetailFields.size( ) != 0 ) &&
                ( requestDetails != null && requestDetails.size( ) != 0 );
        if( !hasUDFields && !hasDetailFields )
        {// no need to proceed further
            return;
        }

        // ///////////////////////////////////////////////////////////////////////////////
        // create Map for Request User Data Fields
        // key = token
        // value = parameter column number (used to retrieve value from the request user data)

        Map requestUserDataMap = null;
        if( requestUDFields != null )
        {
            // initial to a size large enough to avoid rehash
            requestUserDataMap = new HashMap( requestUDFields.size( ) + 1, 1 );

            Iterator iter = requestUDFields.iterator( );
            while( iter.hasNext( ) )
            {
                Field reqField = (Field) iter.next( );
                // just skip field currently disabled
                if( !reqField.isEnabled( ) ) continue;

                String token = reqField.getParameterToken( );
                // only retrieve the first occurrence of a token
                if( !requestUserDataMap.containsKey( token ) )
                {
                    requestUserDataMap.put( token, reqField.getParameterColumnNumber( ).getCodeAsInteger( ) );
                }
            }
        }

        // ///////////////////////////////////////////////////////////////////////////////
        // create Map for Request Detail Fields
        // contains the RequestDetail.parameter[] Code values and Meaning values
        // Consumes a little memory

        // Memory saving alternatives:
        // [1] minor alternative: reuse a two dimensional array of size Field.fields[][2]
        // -> parallel array indicating whether values was set or not
        // [2] major alternative: create a Map only for those context/batch/param that is used by
        // the RequestType
        // over multiple Requests
        // -> use a Map<Integer (packed context|batch|param), CodeString>
        Map requestDetailValue = null;
        Map requestDetailVisibleValue = null;
        if( hasDetailFields )
        {
            // initial to a size large enough to avoid rehash
            requestDetailValue = new HashMap( requestDetailFields.size( ) + 1, 1 );
            requestDetailVisibleValue = new HashMap( requestDetailFields.size( ) + 1, 1 );

            Iterator iter = requestDetailFields.iterator( );
            while( iter.hasNext( ) )
            {
                Field reqField = (Field) iter.next( );
                // just skip field currently disabled
                if( !reqField.isEnabled( ) ) continue;

                String token = reqField.getParameterToken( );

                // only retrieve the first occurrence of a token
                if( !requestDetailValue.containsKey( token ) )
                {
                    int reqBatchNumber = reqField.getBatchNumber( ).intValue( ) - 1;
                    int reqParamNumber = reqField.getParameterColumnNumber( ).getCodeAsInteger( );

                    // defensive code:
                    // field.BatchNumber might be greater than request detail rows
                    if( reqBatchNumber < requestDetails.size( ) )
                    {
                        RequestDetail reqDetail = (RequestDetail) requestDetails.get( reqBatchNumber );
                        CodeString value = reqDetail.getParameter( reqParamNumber - 1 );
                        // need not be CodeString, HashMap support null val
                        requestDetailValue.put( token, value == null ? null : value.getCode( ) );
                        requestDetailVisibleValue.put( token, value == null ? null : value.getMeaning( ) );
                    }
                }
            }
        }

        Iterator iter = pkgComponents.iterator( );
        while( iter.hasNext( ) )
        {
            BaseComponent comp = (BaseComponent) iter.next( );
            mapPackageFieldFromRequestHelper( comp, requestUserDataMap, request, requestDetailValue,
                    requestDetailVisibleValue );
        }
    }

    /**
     * Sets the value of a package field from the matching request user data field or request
     * detail field, recursing into containers.
     * 
     * pre-req => if (reqUDFields != null) then: map keys are String tokens, values are Integer
     * parameterColumnNumber
     * 
     * comp.getToken() is expected in the format PKG.UD.&lt;token&gt;
     * 
     * <pre>
     * if: request user data
     * if: requestDetailValue
     * </pre>
     */
    private static void mapPackageFieldFromRequestHelper( BaseComponent comp, Map reqUDFields, Request request,
            Map reqDetailValue, Map reqVisibleValue )
    {
        if( comp.isContainer( ) )
        {// recurse
            Iterator iter = ( (BaseContainer) comp ).getChildrenIterator( );
            while( iter.hasNext( ) )
            {
                mapPackageFieldFromRequestHelper( (BaseComponent) iter.next( ), reqUDFields, request, reqDetailValue,
                        reqVisibleValue );
            }
            return;
        }

        // get token, that must be in the format PKG.UD.<token>
        String pkgFieldToken = comp.getToken( );
        // defensive code
        if( pkgFieldToken == null || "".equals( pkgFieldToken ) )
        {
            return;
        }
        // Drops the "PKG.UD" prefix and the separator after it, so "PKG.UD.X" becomes "X". A token
        // of six characters or fewer makes substring throw here.
        pkgFieldToken = pkgFieldToken.substring( PKG_UD_LENGTH + 1 );

        // try request user data field
        if( reqUDFields != null )
        {
            // User data takes precedence. A token found here is never looked up in the detail
            // values.
            Object parameterColNumber = reqUDFields.get( pkgFieldToken );
            if( parameterColNumber != null )
            {
                int udParamNumber = ( (Integer) parameterColNumber ).intValue( );
                CodeString reqUDCS = request.getUserData( udParamNumber - 1 );
                // This assumes getUserData returns a CodeString for every mapped column.
                Object reqUDValue = reqUDCS.getCode( );

                // set empty string if null value
                Object reqUDVisiblueValue = reqUDCS.getMeaning( );
                comp.setValue( new CodeString( reqUDVisiblueValue == null ? "" : reqUDVisiblueValue.toString( ),
                        reqUDValue == null ? "" : reqUDValue ) );

                return;
            }
        }

        // try request detail field
        if( reqVisibleValue != null || reqDetailValue != null )
        {
            // When there are no detail fields both maps are null, so the guard above skips this
            // block. The guard assumes the two maps are null or non-null together.
            if( reqDetailValue.containsKey( pkgFieldToken ) )
            {
                Object requestVisibleValue = reqVisibleValue.get( pkgFieldToken );
                Object requestValue = reqDetailValue.get( pkgFieldToken );

                // set empty string if null value
                comp.setValue( new CodeString( requestVisibleValue == null ? "" : requestVisibleValue.toString( ),
                        requestValue == null ? "" : requestValue ) );
            }
        }
    }

    public static void mapPackageHeaderFromRequest( Request request, PKGHCapsule headCapsule )
    {
        // header fields are set by their capsule positions
        if( request.getAssignedTo( ) != null )
        {
            // Only non-null request values overwrite the header. The positions 7, 8, 12 and 9 are
            // the capsule's field slots.
            headCapsule.setFieldAt( PKGHCapsule.ASSIGNED_TO_USER_ID, request.getAssignedTo( ) );
        }
        if( request.getAssignedToGroup( ) != null )
        {
            headCapsule.setFieldAt( PKGHCapsule.ASSIGNED_TO_GROUP_ID, request.getAssignedToGroup( ) );
        }
        if( request.getPriority( ) != null )
        {
            headCapsule.setFieldAt( PKGHCapsule.PRIORITY_CODE, request.getPriority( ) );
        }
        if( request.getDescription( ) != null )
        {
            headCapsule.setFieldAt( PKGHCapsule.DESCRIPTION, request.getDescription( ) );
        }
    }
}
