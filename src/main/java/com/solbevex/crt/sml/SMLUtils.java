package com.solbevex.crt.sml;

import com.solbevex.core.btointeg.bac.sml.datamodel.Service;
import com.solbevex.core.btointeg.bac.sml.datamodel.Sla;
import com.solbevex.core.btointeg.bac.sml.logic.SmlApiFactory;
import com.solbevex.core.btointeg.bac.sml.logic.SmlReports;
import com.solbevex.core.btointeg.bac.sml.logic.SmlServices;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.webservices2.EntryPoint;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SMLUtils
{
    private static final String  SML_LOGGER_NAME                      = "com.solbevex.crt.sml";
    public static final String   RESOURCE_FILE_NAME                   = SML_LOGGER_NAME + ".SML_Resources";
    private static final String  BAC_SERVER_URL                       = "com.solbevex.core.server.BAC_SERVER_URL";                              //$NON-NLS-1$
    private static final String  BAC_CUSTOMER_ID                      = "com.solbevex.core.server.BAC_CUSTOMER_ID";                             //$NON-NLS-1$

    private static final String  GET_PARAMETER_COLOMN_NUMBERS_SQL     = "SELECT DISTINCT parameter_column_number FROM KNTA_PARAMETER_SET_FIELDS WHERE parameter_token = 'REPORT_FREQUENCY'"; //$NON-NLS-1$
    private static final String  GET_REQUEST_TYPE_ID_BY_NAME_SQL      = "SELECT request_type_id FROM kcrt_request_types WHERE UPPER(request_type_name) = UPPER(:typename)";                   //$NON-NLS-1$
    private static final String  GET_NAMES_SQL                        = " from KCRT_REQ_HEADER_DETAILS hd, KNTA_PARAMETER_SET_FIELDS_V sf," + //$NON-NLS-1$
                                                                              "KCRT_REQUEST_HEADER_TYPES_V ht, kcrt_request_types_v t" + //$NON-NLS-1$
                                                                              " where sf.parameter_token = :tokenname" + //$NON-NLS-1$
                                                                              " and ht.parameter_set_context_id = sf.parameter_set_context_id" + //$NON-NLS-1$
                                                                              " and t.request_header_type_id = ht.request_header_type_id" + //$NON-NLS-1$
                                                                              " and hd.request_type_id = t.request_type_id" + //$NON-NLS-1$
                                                                              " and hd.request_id <> :requestid";                         //$NON-NLS-1$
    private static final String  GET_COLUMN_NAME_SQL                  = "select distinct f2.PARAMETER_COLUMN_MEANING " + //$NON-NLS-1$
                                                                              "from KNTA_PARAMETER_SET_FIELDS_V f1, KNTA_PARAMETER_SET_FIELDS_V f2 " + //$NON-NLS-1$
                                                                              "where f1.parameter_token = :entitytoken " + //$NON-NLS-1$
                                                                              "and f2.parameter_token = :fieldtoken " + //$NON-NLS-1$
                                                                              "and f1.parameter_set_context_id = f2.parameter_set_context_id";                         //$NON-NLS-1$
    /**
     * The first half selects open requests whose header type has BAC_SERVICE_ID. The second half
     * selects requests of a type with SUB_SERVICES whose table entries list the given request id
     * in parameter1. The intersection is the open service groups that contain the service.
     */
    private static final String  GET_SERVICE_GROUPS_REQUEST_IDS_SQL   = "SELECT distinct r.request_id " + //$NON-NLS-1$
                                                                              "FROM KCRT_REQUESTS r, KCRT_REQUEST_TYPES rt," + //$NON-NLS-1$
                                                                              "KNTA_PARAMETER_SET_CONTEXTS sc, KNTA_PARAMETER_SET_FIELDS sf " + //$NON-NLS-1$
                                                                              "WHERE r.request_type_id = rt.request_type_id " + //$NON-NLS-1$
                                                                              "AND to_char(rt.request_header_type_id) = sc.context_value " + //$NON-NLS-1$
                                                                              "AND sf.PARAMETER_TOKEN = 'BAC_SERVICE_ID' " + //$NON-NLS-1$
                                                                              "AND sf.PARAMETER_SET_CONTEXT_ID = sc.PARAMETER_SET_CONTEXT_ID " + //$NON-NLS-1$
                                                                              "AND r.STATUS_CODE NOT LIKE 'CLOSED%'" + //$NON-NLS-1$
                                                                              " INTERSECT " + //$NON-NLS-1$
                                                                              "SELECT distinct r.request_id " + //$NON-NLS-1$
                                                                              "FROM KCRT_REQUESTS r, KCRT_REQUEST_TYPES rt, " + //$NON-NLS-1$
                                                                              "KNTA_PARAMETER_SET_CONTEXTS sc, KNTA_PARAMETER_SET_FIELDS sf, " + //$NON-NLS-1$
                                                                              "KCRT_TABLE_ENTRIES te WHERE " + //$NON-NLS-1$
                                                                              "r.request_type_id = rt.request_type_id AND to_char(r.request_type_id) = sc.context_value " + //$NON-NLS-1$
                                                                              "AND sf.PARAMETER_TOKEN = 'SUB_SERVICES' AND sf.PARAMETER_SET_CONTEXT_ID = sc.PARAMETER_SET_CONTEXT_ID and " + //$NON-NLS-1$
                                                                              "te.request_id = r.request_id and te.parameter1 = :requestid";                         //$NON-NLS-1$

    private static Logger        logger                               = getLogger();
    private static SmlServices   smlServices                          = null;
    private static SmlReports    smlReports                           = null;

    private static ServerConnectionImpl anonymousServerCon            = null;


    public static Logger getLogger()
    {
        return LogManager.getLogger( SML_LOGGER_NAME );
    }


    /**
     * Builds a SQL query for retrieving request's that their service
     * parameter 'REPORT_FREQUENCY' value starts with the frequency
     *
     * @param parameterColumn1 Column number which is associated with the token REPORT_FREQUENCY
     * @param parameterColumn2 Secondary column number which is associated with the token REPORT_FREQUENCY (-1 if doesnt exist)
     * @return The SQL query
     */
    private static String buildSMLRequestsSQL( int parameterColumn1, int parameterColumn2 )
    {
        StringBuffer sb = new StringBuffer( "SELECT distinct r.request_id " +
                                            "FROM KCRT_REQUESTS r, KCRT_REQUEST_TYPES rt, " + //$NON-NLS-1$
                                            "KNTA_PARAMETER_SET_CONTEXTS sc, KNTA_PARAMETER_SET_FIELDS sf, " + //$NON-NLS-1$
                                            "KCRT_REQ_HEADER_DETAILS hd " + //$NON-NLS-1$
                                            "WHERE r.request_type_id = rt.request_type_id " + //$NON-NLS-1$
                                            "AND sf.PARAMETER_SET_CONTEXT_ID = sc.PARAMETER_SET_CONTEXT_ID " + //$NON-NLS-1$
                                            "AND to_char(rt.request_header_type_id) = sc.context_value " + //$NON-NLS-1$
                                            "AND (sf.PARAMETER_TOKEN = 'BAC_SERVICE_ID' OR sf.PARAMETER_TOKEN = 'BAC_SLA_ID') " + //$NON-NLS-1$
                                            "AND r.STATUS_CODE NOT LIKE 'CLOSED%' " + //$NON-NLS-1$
                                            "AND r.REQUEST_ID = hd.REQUEST_ID " );       //$NON-NLS-1$
        // When only one REPORT_FREQUENCY column exists (parameterColumn2 is -1), the first column
        // is repeated so the OR clause stays valid SQL. Example: columns 7 and -1 give
        // "hd.PARAMETER7 like :frequency OR hd.PARAMETER7 like :frequency".
        sb.append( "AND (hd.PARAMETER" + parameterColumn1 ).append( " like :frequency OR hd.PARAMETER" ).append( ( parameterColumn2 > 0 ? parameterColumn2 : parameterColumn1 ) ).append( " like :frequency)" );     //$NON-NLS-1$
        return sb.toString();
    }


    /**
     * Returns the server connection of the given user, or a shared admin
     * connection if the user has no open connection
     *
     * @param server SML Server
     * @param userId The id of the user whose connection is looked up
     * @return The server connection
     * @throws SMLException Thrown if the admin connection cannot be created
     */
    public static ServerConnectionImpl getServerConnection( ISIntegrityServerImpl server, Integer userId ) throws SMLException
    {
        ServerConnectionImpl[] serverConnections = server.getServerConnections();
        for ( int i = 0; i < serverConnections.length; i++ )
        {
            // A connection is returned only when its user id equals userId. If userId is null, no
            // connection matches and the shared admin connection is used.
            if ( serverConnections[i].getUserID().equals( userId ) )
            {
                return serverConnections[i];
            }
        }
        // The admin connection is created once and cached in a static field. Every later caller
        // without its own connection shares it. There is no synchronization, so concurrent first
        // calls may each create one.
        if ( anonymousServerCon != null )
        {
            return anonymousServerCon;
        }
        LogonPacket lp = null;
        try
        {
            lp = EntryPoint.getLogonPacketUsingSSI( "admin" ); //$NON-NLS-1$
            anonymousServerCon = (ServerConnectionImpl) lp.getServerConnection();
            // The admin connection takes the server's regional settings as its user settings, so
            // formatting on it follows server defaults.
            anonymousServerCon.setUserRegionalSettingsCapsule( anonymousServerCon.getServerRegionalSettingsCapsule() );
        }
        catch ( AuthenticationException e )
        {
            throw new SMLException( "Failed to create connection for user admin, reason: " + e ); //$NON-NLS-1$
        }

        return anonymousServerCon;
    }

    /**
     * Creates a service in BAC Server
     *
     * @param sb The bean object that holds the data used for creating the service in BAC Server
     * @return The BAC Service Id
     * @throws SMLException Thrown in case of an error
     */
    public static String createServiceInBAC( SMLServiceSyncBean sb ) throws SMLException
    {
        logger.debug( "Creating service in BAC: " + sb.getName() ); //$NON-NLS-1$
        String serviceId = null;

        try
        {
            // get the services
            SmlServices smlServices = getSmlServices();

            // get the service data
            Service service = new Service( null, sb.getName(), sb.getDisplayName(), sb.getDescription(), sb
                    .getProvider(), sb.getProvision(), sb.getBacServices() );

            // create the service
            serviceId = smlServices.createService( service );
        }
        catch ( Throwable e )
        {
            throw new SMLException( e.getMessage() );
        }

        return serviceId;
    }

    /**
     * Retrieves a report id from BAC server
     *
     * @param sb The bean object that holds the data used for creating the report in BAC Server
     * @param reportType The report type name
     * @return The BAC Report Id
     * @throws SMLException Thrown in case of an error
     */
    public static String getReportId( SMLSyncBean sb, String reportType ) throws SMLException
    {
        String reportId = null;
        SmlReports smlReports = null;
        try
        {
            smlReports = SMLUtils.getSmlReports();
            reportId = smlReports.createCustomReport( reportType, sb.getId(), sb.getName(), sb.getReportFrequency() );
        }
        catch ( Throwable e )
        {
            throw new SMLException( e.getMessage() );
        }

        return reportId;
    }

    /**
     * Deletes the service from BAC
     *
     * @param req The service req object
     * @throws SMLException Thrown in case of an error
     */
    public static void deleteServiceFromBAC( RequestWrapper req ) throws SMLException
    {
        String id = (String) req.getFieldValue( "REQ.BAC_SERVICE_ID" ); //$NON-NLS-1$
        // delete the associated service if exist in BAC
        if ( id != null && !id.equals( "" ) )
        {
            logger.debug( "Deleting Service from BAC: " + req.getFieldValue( "REQ.NAME" ) ); //$NON-NLS-1$ //$NON-NLS-2$
            try
            {
                // get the services
                SmlServices smlServices = getSmlServices();
                // delete the service
                smlServices.deleteService( id );
            }
            catch ( Exception e )
            {
                throw new SMLException( e.getMessage() );
            }
        }
    }

    /**
     * Creates a agreement in BAC Server
     *
     * @param sb The bean object that holds the data used for creating the agreement in BAC Server
     * @return The BAC Service Id
     * @throws SMLException Thrown in case of an error
     */
    public static String createAgreementInBAC( SMLAgreementSyncBean sb ) throws SMLException
    {
        logger.debug( "Creating Agreement in BAC: " + sb.getName() ); //$NON-NLS-1$
        String agreementId = null;

        try
        {
            // get the services
            SmlServices smlServices = getSmlServices();

            // get the agreement data
            Sla sla = new Sla( null, sb.getName(), sb.getDescription(), sb.getProvider(), sb.getCustomer(), sb
                    .getTimeZone(), new Long( sb.getStartDate().getTime() ), new Long( sb.getEndDate().getTime() ), sb
                    .getTrackingPeriod(), sb.getType(), sb.getClassification(), sb.getDetails(), sb.getBacServices() );

            // create the agreement
            agreementId = smlServices.createSla( sla );
        }
        catch ( Throwable e )
        {
            throw new SMLException( e.getMessage() );
        }

        return agreementId;
    }

    /**
     * Deletes the agreement from BAC
     *
     * @param req The agreement req object
     * @throws SMLException Thrown in case of an error
     */
    public static void deleteAgreementFromBAC( RequestWrapper req ) throws SMLException
    {
        String id = (String) req.getFieldValue( "REQ.BAC_SLA_ID" ); //$NON-NLS-1$
        // delete the associated Agreement if exist in BAC
        if ( id != null && !id.equals( "" ) )
        {
            logger.debug( "Deleting Agreement from BAC: " + req.getFieldValue( "REQ.NAME" ) ); //$NON-NLS-1$ //$NON-NLS-2$
            try
            {
                // get the services
                SmlServices smlServices = getSmlServices();
                // delete the agreement
                smlServices.deleteSla( id );
            }
            catch ( Exception e )
            {
                throw new SMLException( e.getMessage() );
            }
        }
    }

    /**
     * Updates a service in BAC Server
     *
     * @param sb The bean object that holds the data used for updating the service in BAC Server
     * @throws SMLException Thrown in case of an error
     */
    public static void updateServiceInBAC( SMLServiceSyncBean sb ) throws SMLException
    {
        // make sure we have the BAC Service id
        if ( sb.getId() == null || sb.getId().equals( "" ) ) //$NON-NLS-1$
        {
            return;
        }

        // get the services
        SmlServices smlServices = getSmlServices();

        // get the service data
        Service service = new Service( sb.getId(), sb.getName(), sb.getDisplayName(), sb
                .getDescription(), sb.getProvider(), sb.getProvision(), sb.getBacServices() );

        smlServices.updateService( service );

        logger.debug( "Service was successfuly updated in BAC: " + sb.toString() ); //$NON-NLS-1$
    }

    /**
     * Updates a agreement in BAC Server
     *
     * @param sb The bean object that holds the data used for updating the agreement in BAC Server
     * @throws SMLException Thrown in case of an error
     */
    public static void updateAgreementInBAC( SMLAgreementSyncBean sb ) throws SMLException
    {
        // make sure we have the BAC Service id
        if ( sb.getId() == null || sb.getId().equals( "" ) ) //$NON-NLS-1$
        {
            return;
        }

        // get the services
        SmlServices smlServices = getSmlServices();

        // get the agreement data
        Sla sla = new Sla( sb.getId(), sb.getName(), sb.getDescription(), sb.getProvider(), sb.getCustomer(), sb
                .getTimeZone(), new Long( sb.getStartDate().getTime() ), new Long( sb.getEndDate().getTime() ), sb
                .getTrackingPeriod(), sb.getType(), sb.getClassification(), sb.getDetails(), sb.getBacServices() );
        smlServices.editSla( sla );

        logger.debug( "Agreement was successfuly updated in BAC: " + sb.toString() ); //$NON-NLS-1$
    }


    /**
     * Generates the BAC report
     *
     * @param reportId The id of the report to generate
     * @return The generated report as byte array
     * @throws SMLException Thrown in case of an error
     */
    public static byte[] generateBACReport( String reportId ) throws SMLException
    {
        SmlReports smlReports = getSmlReports();
        byte[] report = null;
        try
        {
            report = smlReports.getCustomReport( reportId );
        }
        catch ( Exception e )
        {
            throw new SMLException( e.getMessage() );
        }

        return report;
    }

    /**
     * Reads the report attachment that is saved on the server into a String object
     *
     * @param serverCon The server connection object
     * @param attachmentId The attachment id of the report
     * @return The report's String
     * @throws SMLException Thrown in case of an error
     */
    public static String getReportAsString( ServerConnectionImpl serverCon, String attachmentId ) throws SMLException
    {
        //Retrieve the report from DMSDocument
        DMSDocument dmsDoc = null;
        String report = null;
        try
        {
            dmsDoc = DMSManager.getDriver().getDMSDocument( serverCon, attachmentId );

            InputStream is = dmsDoc.getTipDocumentVersion().getContent( DMSManager.getDriver().getTransaction( serverCon ) );

            // The reader uses the platform default charset, and it closes the stream when done.
            Reader reader = new InputStreamReader( is );
            try
            {
                report = SMLUtils.getFileAsString( reader );
            }
            finally
            {
                reader.close();
            }
        }
        catch ( Exception e )
        {
            throw new SMLException( e.getMessage() );
        }

        return report;
    }

    /**
     * Converts a file content into a string
     *
     * @param reader The reader holding the file's data
     * @return The file as String
     * @throws IOException
     */
    private static String getFileAsString( Reader reader ) throws IOException
    {
        StringBuffer sb = new StringBuffer( 1024 );
        char[] chars = new char[1024];
        int count;
        // read returns -1 at end of stream. A zero-length read just loops again.
        while ( ( count = reader.read( chars ) ) > -1 )
        {
            sb.append( chars, 0, count );
        }
        return sb.toString();
    }

    /**
     * Returns a list of request id's using BAC service or SLA, that their
     * parameter 'REPORT_FREQUENCY' value starts with the frequency
     *
     * @param frequency The frequency string which should be the start of the REPORT_FREQUENCY parameter value
     * @param serverCon The server connection object
     * @return List of request id's (Integer objects)
     * @throws AppException The SQL errors are wrapped by this exception
     */
    public static List getSMLRequests( String frequency, ServerConnectionImpl serverCon ) throws AppException, SMLException
    {
        DBSession dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        List reqIds = new ArrayList();

        try
        {
            dbSession = serverCon.getNewDBSession();

            // find the REPORT_FREQUENCY parameter column. Look for one or two columns.
            ps = new ParameterizedStatement( dbSession.getConnection(), GET_PARAMETER_COLOMN_NUMBERS_SQL );
            rs = ps.executeQuery();
            // A -1 here means the token has no column at all. The check below turns that into an
            // SMLException before the second query is built.
            int columnNum1 = ( rs.next() ? rs.getInt( 1 ) : -1 );
            // The query is DISTINCT and can return any number of rows, but only the first two
            // column numbers are used. A third mapping, if present, is ignored.
            int columnNum2 = ( rs.next() ? rs.getInt( 1 ) : -1 );

            if ( columnNum1 < 0 )
            {
                throw new SMLException( "Failed to get column number of token REPORT_FREQUENCY" ); //$NON-NLS-1$
            }

            // The first statement and result set are closed here, not only in the finally block,
            // because the same variables are reassigned to the second query. Otherwise the first
            // pair would never be closed.
            DBUtils.hardClose( rs );
            DBUtils.hardClose( ps );

            // prepare the sql query that will search for the requests
            ps = new ParameterizedStatement( dbSession.getConnection(), buildSMLRequestsSQL( columnNum1, columnNum2 ) );
            // The trailing "%" makes this a prefix match. For example, "Week" matches stored
            // values such as "Weekly".
            ps.setString( "frequency", frequency + "%" ); //$NON-NLS-1$ //$NON-NLS-2$
            rs = ps.executeQuery();

            while ( rs.next() )
            {
                reqIds.add( new Integer( rs.getInt( 1 ) ) );
            }
        }
        catch ( SQLException ex )
        {
            throw new AppException( ex );
        }
        finally
        {
            DBUtils.hardClose( rs );
            DBUtils.hardClose( ps );
            serverCon.releaseDBSession( dbSession );
        }

        return reqIds;
    }

    /**
     * Creates and submits a report request for a service or agreement request
     *
     * @param parentReq The service or agreement request object
     * @param destinationRequestTypeName The type of summary request type
     * @param delayInSeconds Not used
     * @param serverCon The server connection object
     * @throws AppException Thrown in case of SQL error
     * @throws OpenAPIException Thrown in case of severe metadata error
     * @throws SMLException Thrown in case of an error when looking for request_type_id
     */
    public static void createReportRequest( RequestWrapper parentReq, String destinationRequestTypeName,
                                            int delayInSeconds, ServerConnectionImpl serverCon ) throws AppException,
        OpenAPIException, SMLException
    {
        Integer requestTypeId = getRequestTypeIdByName( destinationRequestTypeName, serverCon );
        if ( requestTypeId == null )
        {
            throw new SMLException( "Failed to get request type id for request type name: " + destinationRequestTypeName ); //$NON-NLS-1$
        }

        // init a request object using the request type
        RequestWrapper req = new RequestWrapper ( new OpenAPIContext( serverCon ) );
        req.initNew( requestTypeId );

        //set values of mandatory fields
        req.applyField( "REQ.REPORTED_ID", parentReq.getRequestId(), true ); //$NON-NLS-1$
        req.applyField( "REQ.BAC_REPORT_ID", parentReq.getFieldValue( "REQ.BAC_REPORT_ID" ), true ); //$NON-NLS-1$ //$NON-NLS-2$
        req.applyField( "REQ.PROVIDER", parentReq.getFieldValue( "REQ.PROVIDER" ), true ); //$NON-NLS-1$ //$NON-NLS-2$

        // It is saved before submit, so the mandatory fields are stored before workflow starts.
        req.save();
        req.submit();
    }

    /**
     * Checks if we can create reports for this report req
     * Check if the time is before the agreement end date
     * @param req The agreement request object
     * @return True if we can generate, False otherwise
     */
    public static boolean shouldCreateReportRequest( RequestWrapper req )
    {
         String reportId = (String) req.getFieldValue( "REQ.BAC_REPORT_ID" ); //$NON-NLS-1$
         if( reportId == null || reportId.equals( "" ) ) //$NON-NLS-1$
         {
                 return false;
         }
         else if( isSMLServiceRequest( req ) )
         {
             // only active services get reports
             String state = (String)req.getFieldValue( "REQ.ACTIVE" ); //$NON-NLS-1$
             // Any value starting with "Y" counts as active. A null value counts as inactive.
             return ( ( state != null ) ? state.startsWith( "Y" ) : false ); //$NON-NLS-1$
         }

         Date startDate = (Date) req.getFieldValue( "REQ.START_DATE" ); //$NON-NLS-1$
         Date endDate = SMLAgreementSyncBean.getFixedEndDate( req );
         String reportFrequency = (String) req.getFieldValue( "REQ.REPORT_FREQUENCY" ); //$NON-NLS-1$
         long frequencyInMilliseconds = SMLSyncBean.frequencyToMilliseconds( reportFrequency );
         // extend the end date by one report period
         endDate.setTime( endDate.getTime() + frequencyInMilliseconds );
         Date currentDate = new Date();

         // Both bounds are strict, so a request made at exactly the start or extended end instant
         // is refused.
         if ( currentDate.before( endDate ) && currentDate.after( startDate ) )
         {
             return true;
         }

         return false;
    }

    /**
     * Gets the request type id by its name
     *
     * @param requestTypeName The request type name
     * @param serverCon The server connection object
     * @return The request id of the request type name
     * @throws AppException Thrown in case of an error
     */
    private static Integer getRequestTypeIdByName( String requestTypeName, ServerConnectionImpl serverCon )
            throws AppException
    {
        DBSession dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        Integer reqId = null;

        try
        {
            dbSession = serverCon.getNewDBSession();

            ps = new ParameterizedStatement( dbSession.getConnection(), GET_REQUEST_TYPE_ID_BY_NAME_SQL );
            ps.setString( "typename", requestTypeName ); //$NON-NLS-1$
            rs = ps.executeQuery();

            // Only the first matching row is used. The name comparison ignores case, so types
            // differing only in case are ambiguous. The method returns null when nothing matches,
            // and the caller turns that into an SMLException.
            if ( rs.next() )
            {
                reqId = new Integer( rs.getInt( 1 ) );
            }
        }
        catch ( SQLException ex )
        {
            throw new AppException( ex );
        }
        finally
        {
            DBUtils.hardClose( rs );
            DBUtils.hardClose( ps );
            serverCon.releaseDBSession( dbSession );
        }

        return reqId;
    }

    /**
     * Checks if this is a BAC report request
     *
     * @param req The RequestWrapper object of the report
     * @return True if it is a BAC report, False otherwise
     */
    public static boolean isSMLReportRequest( RequestWrapper req )
    {
         // These checks test whether the field exists on the request type, not whether it holds a
         // value.
         return req.getField( "REQ.BAC_REPORT_ID" ) != null; //$NON-NLS-1$
    }

    /**
     * Checks if this request holds a service object
     *
     * @param req The RequestWrapper object of the request
     * @return True if its a service object, False otherwise
     */
    public static boolean isSMLServiceRequest( RequestWrapper req )
    {
        return req.getField( "REQ.BAC_SERVICE_ID" ) != null; //$NON-NLS-1$
    }

    /**
     * Checks if this request holds a single service object (not a service group
     * request)
     *
     * @param req The RequestWrapper object of the request
     * @return True if its a service object, False otherwise
     */
    public static boolean isSMLSingleServiceRequest( RequestWrapper req )
    {
        // A service counts as a group when its type also defines REQD.SUB_SERVICES.
        return (isSMLServiceRequest( req ) &&
                (req.getField( "REQD.SUB_SERVICES" ) == null)); //$NON-NLS-1$
    }
    /**
     * Checks if this request holds a agreement object
     *
     * @param req The RequestWrapper object of the request
     * @return True if its a agreement object, False otherwise
     */
    public static boolean isSMLAgreementRequest( RequestWrapper req )
    {
        return req.getField( "REQ.BAC_SLA_ID" ) != null; //$NON-NLS-1$
    }


    /**
     * Returns a SmlServices instance
     *
     * @return The shared SmlServices instance
     * @throws SMLException Thrown if the BAC settings are missing or the instance cannot be created
     */
    private static SmlServices getSmlServices() throws SMLException
    {
        // make sure we use the singleton pattern
        if ( smlServices != null )
        {
            return smlServices;
        }

        // get the BAC server URL
        String bacServerUrl = Server.getStringServerProperty( BAC_SERVER_URL );
        // A missing or empty setting fails before any BAC object is created. The cache stays null,
        // so the next call checks again.
        if ( bacServerUrl == null || bacServerUrl.equals( "" ) ) //$NON-NLS-1$
        {
            throw new SMLException( "Failed to read BAC server URL from server.conf" ); //$NON-NLS-1$
        }

        // get the BAC customer id
        String bacCustomerId = Server.getStringServerProperty( BAC_CUSTOMER_ID );
        if ( bacCustomerId == null || bacCustomerId.equals( "" ) ) //$NON-NLS-1$
        {
            throw new SMLException( "Failed to read BAC customer id from server.conf" ); //$NON-NLS-1$
        }

        try
        {
            logger.debug( "Using BAC URL: " + bacServerUrl + ", BAC customer id: " + bacCustomerId ); //$NON-NLS-1$ //$NON-NLS-2$
            smlServices = SmlApiFactory.createSmlServices( bacServerUrl, bacCustomerId );
        }
        catch ( Exception e )
        {
            throw new SMLException( e.getMessage() );
        }

        return smlServices;
    }

    /**
     * Returns a SmlReports instance
     *
     * @return The shared SmlReports instance
     * @throws SMLException Thrown if the BAC settings are missing or the instance cannot be created
     */
    private static SmlReports getSmlReports() throws SMLException
    {
        // make sure we use the singleton pattern
        if ( smlReports != null )
        {
            return smlReports;
        }

        // get the BAC server URL
        String bacServerUrl = Server.getStringServerProperty( BAC_SERVER_URL );
        if ( bacServerUrl == null || bacServerUrl.equals( "" ) ) //$NON-NLS-1$
        {
            throw new SMLException( "Failed to read BAC server URL from server.conf" ); //$NON-NLS-1$
        }

        // get the BAC customer id
        String bacCustomerId = Server.getStringServerProperty( BAC_CUSTOMER_ID );
        if ( bacCustomerId == null || bacCustomerId.equals( "" ) ) //$NON-NLS-1$
        {
            throw new SMLException( "Failed to read BAC customer id from server.conf" ); //$NON-NLS-1$
        }

        try
        {
            logger.debug( "Using BAC URL: " + bacServerUrl + ", BAC customer id: " + bacCustomerId ); //$NON-NLS-1$ //$NON-NLS-2$
            smlReports = SmlApiFactory.createSmlReports( bacServerUrl, bacCustomerId );
        }
        catch ( Exception e )
        {
            throw new SMLException( e.getMessage() );
        }

        return smlReports;

    }

    /**
     * Returns the BAC service id associated with the request id
     *
     * @param requestId The SM request id
     * @param serverCon The server connection
     * @return the BAC service id associated with the request id
     */
    public static String getBacServiceId( Integer requestId, ServerConnectionImpl serverCon )
    {
        String bacServiceId = null;
        try
        {
            RequestWrapper req = new RequestWrapper( new OpenAPIContext( serverCon ) );
            req.initExisting( requestId );
            if ( SMLUtils.isSMLServiceRequest( req ) )
            {
                bacServiceId = (String)req.getFieldValue( "REQ.BAC_SERVICE_ID" ); //$NON-NLS-1$
            }
        }
        catch( Exception e )
        {
            // nothing much we can do.
            logger.debug( "Failed to initialize service: " + requestId + ". Service was probably deleted or wasn't created yet" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return bacServiceId;
    }

    /**
     * Return the associated column names of the token
     * @param entityType The entity type (service/sla)
     * @param token The token name
     * @param dbSession DB session object
     * @return List of String object, The column names
     * @throws AppException Thrown in case of sql error
     */
    private static List getColumnNames( SMLSyncBean.Type entityType, String token, DBSession dbSession )
        throws AppException
    {
        ParameterizedStatement ps = null;
        ResultSet rs = null;
        List columnNames = new ArrayList();
        try
        {
            ps = new ParameterizedStatement( dbSession.getConnection(), GET_COLUMN_NAME_SQL );
            ps.setString( "entitytoken", getEntityTypeToken(entityType) ); //$NON-NLS-1$
            ps.setString( "fieldtoken", token ); //$NON-NLS-1$
            rs = ps.executeQuery();

            while ( rs.next() )
            {
                columnNames.add( rs.getString( 1 ) );
            }
        }
        catch ( SQLException ex )
        {
            throw new AppException( ex );
        }
        finally
        {
            DBUtils.hardClose( ps );
            DBUtils.hardClose( rs );
        }

        return columnNames;
    }

    /**
     * Returns the string of the entity type token search
     * @param entityType The entity type
     * @return Returns the string of the entity type token search
     */
    private static String getEntityTypeToken( SMLSyncBean.Type entityType )
    {
        if ( entityType == SMLSyncBean.Type.SERVICE )
        {
            return "BAC_SERVICE_ID"; //$NON-NLS-1$
        }
        else if ( entityType == SMLSyncBean.Type.SLA )
        {
            return "BAC_SLA_ID"; //$NON-NLS-1$
        }

        // UNDEFINED and any other type yield null.
        return null;
    }

    /**
     * Returns the entity type of the RequestWrapper object
     * @param req The RequestWrapper object
     * @return SMLSyncBean.Type Service/Sla/Undefined object type
     */
    public static SMLSyncBean.Type getEntityType( RequestWrapper req )
    {
        // Service is checked first, so a request carrying both BAC ids is treated as a service.
        if ( isSMLServiceRequest( req ) )
        {
            return SMLSyncBean.Type.SERVICE;
        }
        else if ( isSMLAgreementRequest( req ) )
        {
            return SMLSyncBean.Type.SLA;
        }

        // undefined
        return SMLSyncBean.Type.UNDEFINED;
    }

    /**
     * Searches all the current service/agreement names
     * and returns true if the requests holds a duplicate name
     * @param req The RequestWrapper object
     * @return True if there is another request with the same name, False otherwise
     */
    public static boolean isRequestNameExist( RequestWrapper req ) throws AppException
    {
        DBSession dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;

        ServerConnectionImpl serverCon = req.getServerConnectionImpl();
        // If the request is neither service nor agreement, getEntityTypeToken returns null. The
        // token binds as null and no names are found.
        SMLSyncBean.Type entityType = getEntityType( req );
        Set names = new HashSet();
        try
        {
            dbSession = serverCon.getNewDBSession();

            // find the mapped columns for the name field
            List columnNames = getColumnNames( entityType, "NAME",  dbSession ); //$NON-NLS-1$

            // retrieve the names from each column
            for ( int i = 0; i < columnNames.size(); i++ )
            {
                // The column name comes from metadata returned by getColumnNames and is
                // concatenated, not bound, because bind parameters cannot name columns.
                ps = new ParameterizedStatement( dbSession.getConnection(), "select " + columnNames.get( i )  //$NON-NLS-1$
                        + GET_NAMES_SQL );

                ps.setString( "tokenname", getEntityTypeToken( entityType ) ); //$NON-NLS-1$
                // The request's own id is excluded, so its current name never counts as a
                // duplicate of itself.
                ps.setInt( "requestid", req.getRequestId().intValue() ); //$NON-NLS-1$
                rs = ps.executeQuery();

                //put the names values into the set
                while ( rs.next() )
                {
                    names.add( rs.getString( 1 ) );
                }

                // The statement and result set are closed and nulled on each pass, so the finally
                // block does not close a pair twice.
                DBUtils.hardClose( rs );
                rs = null;
                DBUtils.hardClose( ps );
                ps = null;
            }
        }
        catch ( SQLException ex )
        {
            throw new AppException( ex );
        }
        finally
        {
            DBUtils.hardClose( ps );
            DBUtils.hardClose( rs );
            serverCon.releaseDBSession( dbSession );
        }


        String name = (String)req.getFieldValue( "REQ.NAME" ); //$NON-NLS-1$
        // Names from all mapped columns are pooled into one set. A match in any column counts as a
        // duplicate, and a null name matches a null stored value.
        return names.contains( name );
    }

     /**
      * finds the service groups that are associated with this service
      * and runs the updateServiceInBAC method for each of them
     * @param req The RequestWrapper object of the service request
     * @throws SMLException Thrown in case of an error
     */
    public static void updateServiceGroups( RequestWrapper req ) throws AppException, SMLException
    {
        DBSession dbSession = null;
        ParameterizedStatement ps = null;
        ResultSet rs = null;

        ServerConnectionImpl serverCon = req.getServerConnectionImpl();
        try
        {
            dbSession = serverCon.getNewDBSession();

            ps = new ParameterizedStatement( dbSession.getConnection(), GET_SERVICE_GROUPS_REQUEST_IDS_SQL );
            // The id is bound as a string because te.parameter1 holds the referenced request id as
            // text.
            ps.setString( "requestid", req.getRequestId().toString() ); //$NON-NLS-1$
            rs = ps.executeQuery();

            // update each service group that contains this service
            while ( rs.next() )
            {
                Integer serviceGroupId = new Integer( rs.getInt( 1 ) );

                //create a request wrapper of the service group object and update the BAC server
                RequestWrapper serviceGroupReq = new RequestWrapper( new OpenAPIContext( serverCon ) );
                serviceGroupReq.initExisting( serviceGroupId );

                // Each containing group is re-sent in full to BAC, so its service list reflects
                // this service's change.
                SMLServiceSyncBean sb = SMLSyncBean.createServiceSyncBean( serviceGroupReq );
                SMLUtils.updateServiceInBAC( sb );
            }
        }
        catch ( SQLException ex )
        {
            throw new SMLException( ex.getMessage() );
        }
        catch( OpenAPIException e )
        {
            throw new SMLException( "Failed to initialize request wrapper object" ); //$NON-NLS-1$
        }
        finally
        {
            DBUtils.hardClose( ps );
            DBUtils.hardClose( rs );
            serverCon.releaseDBSession( dbSession );
        }
    }
}
