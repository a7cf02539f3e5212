package com.solbevex.core.btointeg.bac.sml.logic;

import com.solbevex.core.btointeg.bac.BACParameters;
import com.solbevex.core.btointeg.bac.sml.datamodel.Service;
import com.solbevex.core.btointeg.bac.sml.datamodel.Sla;
import com.solbevex.core.btointeg.bac.sml.datamodel.SmlApiException;
import com.solbevex.core.btointeg.bac.sml.datamodel.SmlConnectionException;
import com.solbevex.core.btointeg.bac.sml.datamodel.SmlNoSuchEntityException;
import com.solbevex.core.btointeg.bac.sml.datamodel.SmlSlaValidationException;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbContext;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbOpenApi;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbOpenApiServiceLocator;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbSoapBindingStub;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DataContainer;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DataLayout;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ElementTypeLayout;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Link;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Links;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.LinksResultEntry;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Object;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Props;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.StrProp;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.TqlPatternInfo;
import com.solbevex.core.soap.stubs.btointeg.sml.cmdb.TqlResultMap;
import com.solbevex.core.soap.stubs.btointeg.sml.slm.ServiceFullPath;
import com.solbevex.core.soap.stubs.btointeg.sml.slm.SlaPropertiesDTO;
import com.solbevex.core.soap.stubs.btointeg.sml.slm.SlmServices;
import com.solbevex.core.soap.stubs.btointeg.sml.slm.SlmServicesServiceLocator;
import com.solbevex.core.soap.stubs.btointeg.sml.slm.SlmServicesSoapBindingStub;
import com.solbevex.crt.sml.SMLUtils;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;

/**
 * This is the main class of the bridge. It implements the SmlServices and
 * SmlReports interfaces and is using an internal CMDB and SLM api to
 * accomplishing it.
 * 
 * The class basically converts the service, sla and report API's to BAC format
 * and delegates the work to the internal CMDB and SLM. Exceptions (conforming
 * to the contract) are thrown in order to convey the exact result back to the
 * SML service acting as the client of this web service.
 * 
 * SLAs has a special path structure which represents the tree of services
 * containing the SLA.
 * 
 * Services and their hierarchy are represented by links in the CMDB via the
 * cmdb contained relation. The top level service is the actual service under
 * which all others are its children. The child services are linked in ordre to
 * convey the service containing hierarchy.
 * 
 * Service providers ares represented by links in the CMDB via the cmdb
 * provider_of relation
 * 
 */
public class SmlServicesLogic
    implements
        SmlServices,
        SmlReports
{

    // BAC Application name which Identify the WS in BAC log
    private static final String APPLICATION_NAME = "ITG";

    // Suffix used to generate the BAC Id of service and customer/provider object instance
    private static final String REF_ID_PREF = "ID_";
    /**
     * REF_ID_PREF + BUSINESS_UNIT_TYPE + this suffix gives "ID_business_unit_PROVIDER", the key
     * createSla and editSla read back. The two suffixes keep customer and provider apart within
     * one request.
     */
    private static final String PROVIDER_SUFFIX = "_PROVIDER";
    private static final String CUSTOMER_SUFFIX = "_CUSTOMER";

    // WS names
    private static final String CMDB_WS_SUFFIX = "cmdb_openapi/services/cmdb-service";
    /**
     * Both suffixes are appended to bacWebServiceUrl without a separator, so the base URL must end
     * with "/".
     */
    private static final String SLM_WS_SUFFIX = "slm_ws/services/SlmServices";

    // Logger instance of the SML bridge
    private static Logger logger = SMLUtils.getLogger();

    // Conrete SML connector which handles the Service and SLA
    private CmdbSoapBindingStub cmdbApi;
    /**
     * Both stubs are created on first use and then reused for the life of this object.
     */
    private SlmServicesSoapBindingStub slmApi;

    // Current customerId under which the logic will be operating
    private String customerId;
    // URL of BAC WS
    private String bacWebServiceUrl;

    // SOAP context to identify the bridge to the BAC WS (except SLA)
    private CmdbContext context;

    /**
     * Creates the logic for the given BAC web service URL and customer.
     * @param bacWebServiceUrl base URL of the BAC web services
     * @param customerId the customer under which the logic operates
     */
    public SmlServicesLogic( String bacWebServiceUrl , String customerId )
    {
        super();
        this.customerId = customerId;
        this.bacWebServiceUrl = bacWebServiceUrl;
        // create the common BOM context
        context = new CmdbContext();
        context.setCallerApplication( APPLICATION_NAME );
        // Integer.parseInt throws NumberFormatException for a null or non-numeric customerId, so
        // construction fails before any call to BAC.
        context.setCustomerID( Integer.parseInt( customerId ) );
    }

    /**
     * Function to remove a service instance from BAC
     * 
     * @param id the BOM service id
     * @throws SmlApiException in case of an error
     */
    public void deleteService( String id )
        throws SmlApiException
    {
        try
        {
            // Object in this class is the imported CMDB stub class, which shadows
            // java.lang.Object; the full name here refers to the same class.
            com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Object service=new com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Object();
            service.setType( CmdbConstants.SERVICE_TYPE );
            service.setID( id );
            // The id is treated as an existing cmdb id, not as a reference id.
            service.setIsCmdbID( true );
            Object[] objs = new Object[] {service};
            com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects objects=new Objects();
            objects.setCmdbObjects( objs );
            com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DataContainer data=new DataContainer();
            data.setCmdbObjects( objects );
            getCmdbServices().modelUpdateRemoveDataIfExist( context , data );
        }
        catch ( Exception ex )
        {
            logger.error( "error deleting service with cmdbID " + id + ". The error is: " + ex.getMessage() );
            // Every failure, including an unreachable BAC, is reported as SmlApiException here.
            throw new SmlApiException( "error deleting service with cmdbID " + id + ". " + ex.getMessage() );
        }
    }

    /**
     * Function to create new service instance in BAC. it creates BAC service for the service with all its properties.
     * in addition, the function creates (if the provider doesn't already exist) business unit representing the
     * provider. the provider is linked to the service by using the provider_of relation. all the services which are
     * provided by the service are linked to it using the contained relation
     * 
     * @param service to create
     * @return the cmdb id of the created service
     * @throws SmlApiException in case of an error
     */
    public String createService( Service service )
        throws SmlApiException, SmlConnectionException
    {
        try
        {
            // This fixed reference id overwrites the caller's id. BAC keys its returned id map by
            // this reference id, which is read back at the return.
            String id = "ID_business_service_for_catalog";
            service.setId( id );

            // preparing to add/update service, provider, link to provider and links to provided services together in 1
            // call. first we prepare the cmdb service object and the provider.

            Object cmdbService = prepareServiceCmdbObject( service , false , true );
            // The provider is sent by name with the reference id "ID_business_unit", which differs
            // from the service's reference id within this request.
            Object cmdbProvider =
                prepareBusinessUnitCmdbObject( service.getProviderId() , "ID_business_unit" , false );
            // now we prepare the link between the provider and the service
            Link providerLink = new Link();
            providerLink.setEnd1ID( cmdbProvider.getID() );
            providerLink.setEnd1IDIsCmdbID( cmdbProvider.isIsCmdbID() );
            providerLink.setEnd2ID( cmdbService.getID() );
            providerLink.setEnd2IDIsCmdbID( cmdbService.isIsCmdbID() );
            providerLink.setType( CmdbConstants.PROVIDER_OF_LINK );
            // now we prepare the containment relation between the service and its children
            Link[] serviceLinks = prepareServicesLinks( cmdbService.getID() , cmdbService.isIsCmdbID() , service
                .getServices() );

            // the provider link is sent together with the containment links
            Link[] allLinks = new Link[serviceLinks.length + 1];
            System.arraycopy( serviceLinks , 0 , allLinks , 0 , serviceLinks.length );
            allLinks[serviceLinks.length] = providerLink;

            // update service instance in BAC (add an update + link to provider)
            Object[] cmdbObjects = new Object[] {
                cmdbService , cmdbProvider
            };
            Objects objects = new Objects();
            objects.setCmdbObjects( cmdbObjects );

            Links cmdbLinks = new Links();
            cmdbLinks.setCmdbLinks( allLinks );

            // All the work is prepared at this point and saved to proper cmdb objects. we need to update BAC
            // accordingly and use the modelUpdateAddOrUpdateData for that purpose
            DataContainer cmdbServivce = new DataContainer();
            cmdbServivce.setCmdbObjects( objects );
            cmdbServivce.setCmdbLinks( cmdbLinks );
            Map serviceIds = getCmdbServices().modelUpdateAddOrUpdateData( context , cmdbServivce );
            // the returned map holds the cmdb id of the service under its reference id
            String sml_service_id = (String) serviceIds.get( id );
            return sml_service_id;
        }
        catch ( Exception e )
        {
            // Only a fault caused by ConnectException becomes SmlConnectionException. Any other
            // failure becomes SmlApiException carrying the cause.
            if ( e instanceof AxisFault )
            {
                if ( ( (AxisFault) e ).detail instanceof java.net.ConnectException )
                {
                    // BAC not available
                    throw new SmlConnectionException( e.getMessage() );
                }
            }
            logger.error( "error creating service" + service.getName() + ". the erorr is:" + e.getMessage() );
            throw new SmlApiException( "error creating service. " + e.getMessage() , e );
        }

    }

    /**
     * Function to update service instance in BAC. the function re-write the properties of the service except the
     * CMDB Id, the name and the containment relation. it also updates provider of the service - if the service was
     * updated to have a new provider, the new provider is attached to the service and the provider_of relation to the
     * old provider is removed.
     * 
     * in addition, if services were added to the service in SML, they will be added to the service in BAC - relation of
     * type contained will be added and if services were removed from the service in SML, they will be detached from the
     * service in BAC
     * 
     * @param service to update - service is identified by its cmdb id
     * @throws SmlApiException in case of an error
     */
    public void updateService( Service service )
        throws SmlApiException, SmlNoSuchEntityException, SmlConnectionException
    {
        try
        {
            // first we need to get the service from BAC and replace existing with new service.
            // flag which indicate if the proviger is updated
            boolean providerUpdated = false;
            // A separate bean receives BAC's current provider and children, so they can be
            // compared with the request.
            Service bacService = new Service();
            bacService.setId( service.getId() );
            // Throws SmlNoSuchEntityException for an unknown cmdb id and SmlConnectionException
            // when BAC cannot be reached.
            getServiceLinks( bacService );
            logger.debug( "get service old children and old provider from BAC service provider is: " + service.getProviderId()
                + ". service has" + service.getServices().size() + " childrens" );

            // The id is the existing cmdb id. Because isNew is false, no name is sent, so the name
            // in BAC stays unchanged.
            Object cmdbService = prepareServiceCmdbObject( service , true , false );

            Object newProvider = null;
            Object oldProvider = null;
            Link providerLink = null;
            Link oldProviderLink = null;

            // prepare new busisness units and their relations (if needed)
            if ( !service.getProviderId().equals( bacService.getProviderId() ) )
            {
                providerUpdated = true;
                newProvider = prepareBusinessUnitCmdbObject( service.getProviderId() , "ID_business_unit" , false );

                providerLink = new Link();
                providerLink.setEnd1ID( newProvider.getID() );
                providerLink.setEnd1IDIsCmdbID(newProvider.isIsCmdbID());
                providerLink.setEnd2ID( cmdbService.getID() );
                providerLink.setEnd2IDIsCmdbID(cmdbService.isIsCmdbID());

                providerLink.setType( CmdbConstants.PROVIDER_OF_LINK );

                // The old provider gets the same reference id as the new one. This does not clash,
                // because the two go in separate requests.
                oldProvider = prepareBusinessUnitCmdbObject( bacService.getProviderId() , "ID_business_unit" , false );

                oldProviderLink = new Link();
                oldProviderLink.setEnd1ID( oldProvider.getID() );
                oldProviderLink.setEnd1IDIsCmdbID(oldProvider.isIsCmdbID());                
                oldProviderLink.setEnd2ID( cmdbService.getID() );
                oldProviderLink.setEnd2IDIsCmdbID(cmdbService.isIsCmdbID());
                oldProviderLink.setType( CmdbConstants.PROVIDER_OF_LINK );
            }

            // we pull the old services from bac and prepare relations from the service
            // to the children (setting lists - if something is in new children and not in old children - the service was
            // added to the service in SML. if something is in old children and not in new children, the service was
            // removed from the service in SML.
            List oldServices = bacService.getServices();
            List newServices = service.getServices();

            Link[] unlinkServices = new Link[0];
            Link[] linkServices = new Link[0];
            // When BAC has no children, every requested child is linked. For example, old [a,b,c]
            // and new [b,d] give unlinks [a,c] and links [d].
            if ( !oldServices.isEmpty() )
            {
                // removing the containment relation
                List cachedServices = new ArrayList( oldServices );
                // Both lists belong to their beans, so the request's Service loses the ids it
                // shares with BAC.
                oldServices.removeAll( newServices );
                newServices.removeAll( cachedServices );
                unlinkServices = prepareServicesLinks( service.getId() , true , oldServices );
            }
            if ( !newServices.isEmpty() )
            {
                // adding the containment relation
                linkServices = prepareServicesLinks( service.getId() , true , newServices );
            }

            // we set the objects for the update to BAC as well as the second objects for deletion (in case the provider
            // was updated). after that links for unlinking services are set.
            Objects objectsToAdd = null;
            Objects objectsToDelete = null;
            Link[] addLinks;
            Link[] deleteLinks;
            if ( providerUpdated )
            {
                objectsToAdd = new Objects();
                objectsToAdd.setCmdbObjects( new Object[] {
                    cmdbService , newProvider
                } );

                // The provider link always goes last, after the containment links.
                addLinks = new Link[linkServices.length + 1];
                System.arraycopy( linkServices , 0 , addLinks , 0 , linkServices.length );
                addLinks[linkServices.length] = providerLink;

                objectsToDelete = new Objects();
                objectsToDelete.setCmdbObjects( new Object[] {
                    oldProvider
                } );
                deleteLinks = new Link[unlinkServices.length + 1];
                System.arraycopy( unlinkServices , 0 , deleteLinks , 0 , unlinkServices.length );
                deleteLinks[unlinkServices.length] = oldProviderLink;
            }
            else
            {
                objectsToAdd = new Objects();
                objectsToAdd.setCmdbObjects( new Object[] {
                    cmdbService
                } );
                addLinks = linkServices;
                // These arrays may be empty. The remove request is still sent, with no links and
                // null referenced objects.
                deleteLinks = unlinkServices;
            }

            // now we need to build the 1 api call request for BAC and fire it !
            DataContainer saveData = new DataContainer();
            Links finalLinksToAdd = new Links();
            finalLinksToAdd.setCmdbLinks( addLinks );
            saveData.setCmdbObjects( objectsToAdd );
            saveData.setCmdbLinks( finalLinksToAdd );
            // Additions are sent before removals. If the remove call fails, the additions stay in
            // BAC and SmlApiException is thrown.
            getCmdbServices().modelUpdateAddOrUpdateData( context , saveData );

            logger.debug( "service properties were updated. " + linkServices.length
                + " services were added as the service children" );

            // now we need to build the remove request and send it (containment links)
            DataContainer deleteData = new DataContainer();
            Links finalLinksToDelete = new Links();
            finalLinksToDelete.setCmdbLinks( deleteLinks );
            deleteData.setReferencedObjects( objectsToDelete );
            deleteData.setCmdbLinks( finalLinksToDelete );
            getCmdbServices().modelUpdateRemoveDataIfExist( context , deleteData );

            logger.debug( unlinkServices.length + " services were detached from the service" );
        }
        catch ( SmlApiException nse )
        {
            // If SmlApiException is raised, it is rethrown and not wrapped again
            throw nse;
        }
        catch ( Exception e )
        {
            logger.error( "error updating service with request id" + service.getName() + ". The error is:"
                + e.getMessage() );
            throw new SmlApiException( "error updating service. " + e.getMessage() );
        }
    }

    /**
     * Function to add services to a parent service in BAC. creates a link from the parent service to each one of
     * these services.
     * 
     * @param parentId is the BAC identity of the parent service to which we attach services
     * @param services the list of services to attach services
     * @throws SmlApiException in case of an error
     */
    public void attachServices( String parentId , String[] services )
        throws SmlApiException
    {
        try
        {
            // create links objects
            Links attachLinks = new Links();
            // The parent id is taken as a cmdb id. A null array throws NullPointerException, which
            // is reported as SmlApiException. An empty array sends a request with no links.
            attachLinks.setCmdbLinks( prepareServicesLinks( parentId , true , Arrays.asList( services ) ) );

            // now we need to build the 1 api call request for BAC and fire it !
            DataContainer attachData = new DataContainer();
            attachData.setCmdbLinks( attachLinks );
            getCmdbServices().modelUpdateAddOrUpdateData( context , attachData );
        }
        catch ( Exception e )
        {
            // Connection failures are reported as SmlApiException here as well.
            throw new SmlApiException( "error attach services to parent service. " + e.getMessage() );
        }
    }

    /**
     * Detach the provided services from their parent service
     * 
     * @param servicesToDelete which are part of the services childs
     * @param parentId is the BAC identity of the parent service
     * @throws SmlApiException in case of an error
     */
    public void detachServices( String[] servicesToDelete , String parentId )
        throws SmlApiException
    {
        try
        {
            Links dettachLinks = new Links();
            // The links have the same shape as in attachServices, so only links matching parent
            // and child are removed.
            dettachLinks.setCmdbLinks( prepareServicesLinks( parentId , true , Arrays.asList( servicesToDelete ) ) );
            DataContainer detachData = new DataContainer();
            detachData.setCmdbLinks( dettachLinks );
            getCmdbServices().modelUpdateRemoveDataIfExist( context , detachData );
        }
        catch ( Exception e )
        {
            throw new SmlApiException( "error detach services from parent service. " + e.getMessage() );
        }
    }

    /**
     * Create SLA Function
     * 
     * @param agreement sla to add
     * @return the cmdb instance id of the created SLA
     * @throws SmlApiException
     * @throws SmlSlaValidationException
     */
    public String createSla( Sla agreement )
        throws SmlApiException, SmlSlaValidationException, SmlConnectionException
    {
        try
        {
            // first we convert customer and provider id
            Map cmdbIds = getCustomerAndProviderCmdbIds( agreement.getCustomerId() , agreement.getProviderId() );
            // This literal must equal REF_ID_PREF + BUSINESS_UNIT_TYPE + CUSTOMER_SUFFIX, which is
            // "ID_business_unit_CUSTOMER".
            String cmdbCustomerId = (String) cmdbIds.get( "ID_business_unit" + CUSTOMER_SUFFIX );
            String cmdbProviderId = (String) cmdbIds.get( "ID_business_unit" + PROVIDER_SUFFIX );
            // now that we have cmdb ids of customer and provider, we build the sla properties
            SlaPropertiesDTO slaPropertiesDTO = new SlaPropertiesDTO();
            slaPropertiesDTO.setName( agreement.getName() );
            slaPropertiesDTO.setDescription( agreement.getDescription() );
            slaPropertiesDTO.setAgreementDetails( agreement.getAgreementDetails() );
            slaPropertiesDTO.setClassification( agreement.getClassification() );
            slaPropertiesDTO.setCustomerId( cmdbCustomerId );
            slaPropertiesDTO.setProviderId( cmdbProviderId );
            slaPropertiesDTO.setStartDate( agreement.getStartDate() );
            slaPropertiesDTO.setEndDate( agreement.getEndDate() );
            slaPropertiesDTO.setTimeZoneId( agreement.getTimeZoneId() );
            slaPropertiesDTO.setTrackingPeriodTypes( agreement.getTrackingPeriod() );
            slaPropertiesDTO.setType( agreement.getType() );
            // call the service and add services to SLA
            String cmdbSlaId = getSlmServices().createSLA( customerId , slaPropertiesDTO );

            // now we need to build the 1 api call for services child/parent relations and create it
            logger.debug( "sla was creted successfully. the next step is attaching services to the new created SLA" );
            // Each getServices call returns a new copy, so the array is sized from one copy and
            // filled from another. A null service set throws NullPointerException, which is
            // reported as SmlApiException.
            ServiceFullPath[] services = new ServiceFullPath[agreement.getServices().size()];
            Iterator it = agreement.getServices().iterator();
            int i = 0;
            while ( it.hasNext() )
            {
                services[i] = new ServiceFullPath();
                services[i].setServiceFullPath( (String[]) it.next() );
                i++;
            }
            if ( services.length > 0 )
            {
                String[] errors = getSlmServices().addServicesForSLA( customerId , cmdbSlaId , services );
                // Only null means success. Any array, even an empty one with an empty message,
                // rolls the SLA back.
                if ( errors != null )
                {
                    StringBuffer errorMessage = new StringBuffer();
                    for ( int index = 0 ; index < errors.length ; index++ )
                    {
                        errorMessage.append( errors[index] );
                        errorMessage.append( " " );
                    }
                    // we need to rollback and delete the SLA
                    deleteSla( cmdbSlaId );
                    throw new SmlSlaValidationException( errorMessage.toString() );
                }
            }
            logger.debug( "sla with cmdbId " + cmdbSlaId + " was created in BAC. " + services.length
                + " services were attaced to the SLA" );
            return cmdbSlaId;
        }
        catch ( SmlApiException vex )
        {
            throw vex;
        }
        catch ( Exception ex )
        {
            logger.error( "error creating SLA in BAC. The error is: " + ex.getMessage() );
            throw new SmlApiException( "error creating SLA in BAC" + ex.getMessage() , ex );
        }
    }

    /**
     * Update SLA function
     * 
     * @param agreement sla to edit
     */
    public void editSla( Sla agreement )
        throws SmlApiException, SmlNoSuchEntityException, SmlSlaValidationException, SmlConnectionException
    {
        try
        {
            // first we convert customer and provider id
            Map cmdbIds = getCustomerAndProviderCmdbIds( agreement.getCustomerId() , agreement.getProviderId() );
            // now that we have cmdb ids of customer and provider, we build the sla properties
            SlaPropertiesDTO slaPropertiesDTO = new SlaPropertiesDTO();
            slaPropertiesDTO.setName( agreement.getName() );
            slaPropertiesDTO.setDescription( agreement.getDescription() );
            slaPropertiesDTO.setAgreementDetails( agreement.getAgreementDetails() );
            slaPropertiesDTO.setCustomerId( (String) cmdbIds.get( "ID_business_unit" + CUSTOMER_SUFFIX ) );
            slaPropertiesDTO.setProviderId( (String) cmdbIds.get( "ID_business_unit" + PROVIDER_SUFFIX ) );
            slaPropertiesDTO.setStartDate( agreement.getStartDate() );
            slaPropertiesDTO.setEndDate( agreement.getEndDate() );
            slaPropertiesDTO.setTimeZoneId( agreement.getTimeZoneId() );
            slaPropertiesDTO.setTrackingPeriodTypes( agreement.getTrackingPeriod() );
            slaPropertiesDTO.setType( agreement.getType() );
            slaPropertiesDTO.setClassification( agreement.getClassification() );
            // Properties are saved before the services are reconciled, so a later failure leaves
            // them updated.
            getSlmServices().updateSLA( customerId , agreement.getId() , slaPropertiesDTO );
            logger.debug( "SLA properties were update. The SLA details are: " + agreement.toString() );

            // now we need to build the 1 api call for services child/parent relations and create it !
            Map newServices = new HashMap();
            //First the services are deleted
            ServiceFullPath[] bacServices = getSlmServices()
                .getSLAServicesFullPath( customerId , agreement.getId() );
            // A BAC path is kept when its joined form starts with a requested path's joined form.
            // An exact match also drops the request from the additions.
            if ( bacServices != null && bacServices.length > 0 )
            {
                String newServicePath = null;
                Iterator it = agreement.getServices().iterator();
                int modified=0;
                while ( it.hasNext() )
                {
                    String[] seviceDetails = (String[]) it.next();
                    newServicePath=CommonUtils.StringArrayToString( seviceDetails );
                    // The map is keyed by the joined path, so requested paths with equal joined
                    // forms are added only once.
                    newServices.put( newServicePath, seviceDetails );
                    for ( int i = 0 ; i < bacServices.length ; i++ )
                    {
                        String bacServicePath = CommonUtils.StringArrayToString( bacServices[i]
                            .getServiceFullPath() );
                        if ( bacServicePath.startsWith( newServicePath ) )
                        {
                            //The SLA already contains the services that culd be sent so we removed it from additons.
                            if ( bacServicePath.equals( newServicePath ) )
                                newServices.remove( newServicePath );
                            //the service is kept in the SLA, so it is excluded from the deletion.
                            bacServices[i].setServiceFullPath( null );
                            modified++;
                        }
                    }
                }
                // For example, three BAC paths with one marked as kept leave two to delete.
                ServiceFullPath[] servicesToDelete = new ServiceFullPath[bacServices.length-modified];
                if ( servicesToDelete.length > 0 )
                {
                    int i = 0;
                    for ( int index = 0 ; index < bacServices.length ; index++ )
                    {
                        if ( bacServices[index].getServiceFullPath() != null )
                        {
                            servicesToDelete[i] = new ServiceFullPath();
                            servicesToDelete[i].setServiceFullPath( bacServices[index].getServiceFullPath() );
                            i++;
                        }
                    }
                    // Deletions are sent before additions.
                    getSlmServices().deleteServiceFromSLA( customerId , agreement.getId() , servicesToDelete );
                    logger.debug( servicesToDelete.length + " service were detached from the SLA" );
                }
            }
            else
            {
                Iterator it = agreement.getServices().iterator();
                while ( it.hasNext() )
                {
                    String[] seviceDetails = (String[]) it.next();
                    newServices.put( CommonUtils.StringArrayToString( seviceDetails ) , seviceDetails );
                }
            }
            //Then the new services are added.
            if ( !newServices.isEmpty() )
            {
                Iterator it = newServices.values().iterator();
                ServiceFullPath[] servicesToAdd =  new ServiceFullPath[newServices.size()];
                int index = 0;
                while(it.hasNext())
                {
                    servicesToAdd[index]=new ServiceFullPath();
                    servicesToAdd[index].setServiceFullPath(  (String[])it.next() );
                    index++;
                }
                String[] errors = getSlmServices().addServicesForSLA( customerId , agreement.getId() ,
                    servicesToAdd );
                // Unlike createSla, nothing is rolled back: the property update and deletions stay
                // in place.
                if ( errors != null )
                {
                    StringBuffer errorMessage = new StringBuffer();
                    for ( int i = 0 ; i < errors.length ; i++ )
                    {
                        errorMessage.append( errors[i] );
                        errorMessage.append( " " );
                    }
                    logger.debug( "failed to add services to SLA. The following errors occurred" );
                    throw new SmlSlaValidationException( errorMessage.toString() );
                }
                logger.debug( servicesToAdd.length + " services were attached to the SLA" );
            }
        }
        catch ( SmlApiException svex )
        {
            throw svex;
        }
        catch ( Exception ex )
        {
            // this one is the general exception handling procedure. I use pattern matching in order get the real
            // exception.....
            if ( ex.getMessage() != null && ex.getMessage().indexOf( "SlaDoesNotExistsException" ) != -1 )
            {
                logger.debug( "failed to update SLA. sla with cmdbid " + agreement.getId()
                    + " doesn not exist in BAC" );
                throw new SmlNoSuchEntityException( "failed to update SLA. sla with cmdbid " + agreement.getId()
                    + " doesn not exist in BAC" );
            }
            // Connection failures also end up here as SmlApiException.
            throw new SmlApiException( "error updating sla with cmdbId " + agreement.getId() + ". " + ex.getMessage() );
        }
    }

    /**
     * Delete SLA function
     * 
     * @param slaId of the sla that needs to be deleted
     */
    public void deleteSla( String slaId )
        throws SmlApiException
    {
        try
        {
            getSlmServices().deleteSLA( customerId , slaId );
        }
        catch ( Exception ex )
        {
            throw new SmlApiException( "error deleting sla with cmdb id - " + slaId + ". " + ex.getMessage() );
        }
    }

    /**
     * Function to create custom CI report in BAC.
     * 
     * @param reportCategory of the custom CI report
     * @param ciName
     * @param reportName of the custom CI report
     * @param reportSchedule of the custom CI report
     * @return the result of the report creation in BAC
     */
    public String createCustomReport( String reportCategory , String ciName , String reportName , String reportSchedule )
        throws SmlApiException
    {
        try
        {
            // Only "service_report" and "sla_report" are accepted. reportName is passed for two
            // arguments.
            if ( "service_report".equals( reportCategory ) )
            {
                return getSlmServices().createCIImpactReport( customerId , ciName , reportName , reportName ,
                    reportSchedule );
            }
            else
            {
                if ( "sla_report".equals( reportCategory ) )
                {
                    return getSlmServices().createSLASummaryReport( customerId , ciName , reportName , reportName ,
                        reportSchedule );
                }
            }
            // This exception is caught below and wrapped again, so its message appears after
            // "error creating custom report for ci named <reportName>. ".
            throw new SmlApiException( "error creating custom report with " + reportCategory
                + "report. This report type is not valid" );
        }
        catch ( Exception e )
        {
            if ( e instanceof AxisFault )
            {
                if ( ( (AxisFault) e ).detail instanceof java.net.ConnectException )
                {
                    // BAC not available
                    throw new SmlConnectionException( e.getMessage() );
                }
            }
            throw new SmlApiException( "error creating custom report for ci named " + reportName + ". " + e.getMessage() );
        }
    }

    /**
     * Function to rename custom CI report in BAC.
     * 
     * @param customerId of the customer which owns the report
     * @param reportId of the custom CI report
     * @param newName the new report name
     */
    public void renameCustomReport( String customerId , String reportId , String newName )
        throws SmlApiException
    {
        // the report service doesn't support this method
    }

    /**
     * Function to delete custom CI report in BAC.
     * 
     * @param customerId of the customer which owns the report
     * @param reportId of the custom CI report
     */
    public void deleteCustomReport( String customerId , String reportId )
        throws SmlApiException
    {
        // the report service doesn't support this method
    }

    /**
     * Function to get custom CI report content from BAC.
     * 
     * @param reportUrl the URL of the report
     * @return the report content
     */
    public byte[] getCustomReport( String reportUrl )
        throws SmlApiException
    {
        try
        {
            URL url = new URL( reportUrl );
            HttpURLConnection reportRequest = (HttpURLConnection) url.openConnection();
            reportRequest.setDoOutput( true );
            ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int n;
            // The whole response is held in memory. An HTTP error status makes getInputStream
            // throw IOException, which is reported as SmlApiException.
            while ( (n = reportRequest.getInputStream().read(buffer)) >= 0)
            {
                outStream.write(buffer, 0, n);
            }
            reportRequest.getInputStream().close();
            outStream.close();
            byte[] content = outStream.toByteArray();
            return content;
        }
        catch ( Exception ex )
        {
            throw new SmlApiException( "error generating the report" + ex.getMessage() );
        }
    }

    /**
     * Get the CMDB services interface using SOAP web services and taking lazy instantiation in account
     * 
     * @return the CMDB open API stub
     */
    private CmdbOpenApi getCmdbServices()
        throws ServiceException
    {
        // The credentials are read from BACParameters once, when the stub is created. Later
        // changes there are not picked up.
        if ( cmdbApi == null )
        {
            URL endPointURL;
            try
            {
                endPointURL = new URL( bacWebServiceUrl + CMDB_WS_SUFFIX );
            }
            catch ( MalformedURLException e )
            {
                throw new ServiceException( e );
            }
            CmdbOpenApiServiceLocator locator = new CmdbOpenApiServiceLocator();
            // The cast to the binding stub is what allows the username and password to be set.
            cmdbApi = (CmdbSoapBindingStub) locator.getcmdb( endPointURL );
            // authenticate with the configured BAC account
            cmdbApi.setUsername( BACParameters.getUserName() );
            cmdbApi.setPassword( BACParameters.getPassword() );
        }
        return cmdbApi;
    }

    /**
     * Get the SLM services interface using SOAP web services and taking lazy instantiation in account
     * 
     * @return the SLM services stub
     */
    private SlmServices getSlmServices()
        throws ServiceException
    {
        // This is built the same way as getCmdbServices, with its own endpoint and its own cached
        // credentials.
        if ( slmApi == null )
        {
            URL endPointURL;
            try
            {
                endPointURL = new URL( bacWebServiceUrl + SLM_WS_SUFFIX );
            }
            catch ( MalformedURLException e )
            {
                throw new ServiceException( e );
            }
            SlmServicesServiceLocator locator = new SlmServicesServiceLocator();
            slmApi = (SlmServicesSoapBindingStub) locator.getSlmServices( endPointURL );
            // authenticate with the configured BAC account
            slmApi.setUsername( BACParameters.getUserName() );
            slmApi.setPassword( BACParameters.getPassword() );
        }
        return slmApi;
    }

    /**
     * extracting the service logic to be a private method in order to encapsulate the computation which is done for
     * every service object passed to teh web service
     * 
     * @param service
     * @param isCmdbId whether the service id is a cmdb id
     * @param isNew whether the service is new, in which case its name is set as well
     * @return the converted cmdb object
     */
    private Object prepareServiceCmdbObject( Service service , boolean isCmdbId , boolean isNew )
    {
        Object cmdbService = new Object();
        cmdbService.setType( CmdbConstants.SERVICE_TYPE );

        // Property management

        List stringProps = new ArrayList();

        // The name is sent only for new services, so updateService never renames a service.
        if ( service.getName() != null && isNew )
        {
            StrProp name = new StrProp();
            name.setK( CmdbConstants.NAME_ATTR );
            name.setV( service.getName() );
            stringProps.add( name );
        }
        if ( service.getDisplayName() != null  )
        {
            StrProp displayName =  new StrProp();
            displayName.setK( CmdbConstants.DISPLAY_NAME_ATTR );
            displayName.setV( service.getDisplayName() );
            stringProps.add( displayName );
        }
        if ( service.getDescription() != null)
        {
            StrProp desc = new StrProp();
            desc.setK( CmdbConstants.DESCRIPTION_ATTR );
            desc.setV( service.getDescription() );
            stringProps.add( desc );
        }
        if ( service.getProvision() != null )
        {
            StrProp provision = new StrProp();
            provision.setK( CmdbConstants.PROVISION_ATTR );
            provision.setV( service.getProvision() );
            stringProps.add( provision );
        }
        // When no property is set, the object carries no Props at all.
        if ( stringProps.size() > 0 )
        {
            StrProp[] props = (StrProp[]) stringProps.toArray( new StrProp[0] );
            Props properties = new Props();
            properties.setStrProps( props );
            cmdbService.setProps( properties );
        }

        cmdbService.setID( service.getId() );
        cmdbService.setIsCmdbID( isCmdbId );

        return cmdbService;
    }

    /**
     * Function to convert a bussiness unit object to its cmdb object equivalent
     * 
     * @param businessUnitName
     * @return converted cmdb object
     */
    private Object prepareBusinessUnitCmdbObject( String businessUnitName , String id , boolean isCmdbId )
    {
        // The business unit is identified by its name property. The id is a reference id unless
        // isCmdbId is true.
        Object cmdbBusinessUnit = new Object();
        cmdbBusinessUnit.setType( CmdbConstants.BUSINESS_UNIT_TYPE );
        StrProp nameProp = new StrProp();
        nameProp.setK( CmdbConstants.NAME_ATTR );
        nameProp.setV( businessUnitName );
        StrProp[] members = new StrProp[] {
            nameProp
        };
        Props properties = new Props();
        properties.setStrProps( members );
        cmdbBusinessUnit.setProps( properties );
        cmdbBusinessUnit.setID( id );
        cmdbBusinessUnit.setIsCmdbID( isCmdbId );
        return cmdbBusinessUnit;
    }

    /**
     * Convert the logical service hierarchy of services into links from each parent service to all of the child
     * services
     * 
     * @param end1Id is the source service cmdb id when end1IdIsCmdb is true (otherwise the bac id)
     * @param end1IdIsCmdb is the boolean which indicates that cmdb id is provided
     * @param services list of child services
     * @return list of cmdb links converted
     */
    private Link[] prepareServicesLinks( String end1Id , boolean end1IdIsCmdb , List services )
    {

        // An empty list gives an empty array. Each element must be a String id, or the cast throws
        // ClassCastException.
        Link[] result = new Link[services.size()];
        int index = 0;
        Iterator it = services.iterator();
        while ( it.hasNext() )
        {
            // the service id
            Link serviceLink = new Link();
            serviceLink.setEnd1ID( end1Id );
            serviceLink.setEnd1IDIsCmdbID( end1IdIsCmdb );
            serviceLink.setEnd2ID((String) it.next());
            serviceLink.setEnd2IDIsCmdbID(true);
            serviceLink.setType( CmdbConstants.SERVICE_LINK );
            result[index] = serviceLink;
            index++;
        }
        return result;
    }

    /**
     * Getting the service sub services and provider from BAC by altering the provided services.
     * 
     * @param service to manipulate with providers and service relation
     * @throws Exception
     */
    private void getServiceLinks( Service service )
        throws SmlNoSuchEntityException, Exception
    {
        Object bacService = new Object();
        bacService.setID( service.getId() );
        bacService.setIsCmdbID( true );
        bacService.setType( CmdbConstants.SERVICE_TYPE );

        ElementTypeLayout elementsTypeLayout = new ElementTypeLayout();
        elementsTypeLayout.setKeys( new String[] {
            CmdbConstants.NAME_ATTR
        } );
        DataLayout layout = new DataLayout();
        layout.setObjectsTypeLayout( elementsTypeLayout );
        layout.setLinksTypeLayout( elementsTypeLayout );
        // Depth 1 returns only links that touch this service directly.
        int depth = 1;
        TqlPatternInfo tqlPatternInfo = null;
        TqlResultMap bacServiceLinks = null;
        // Call to the API
        try
        {
            bacServiceLinks = getCmdbServices().modelQueryGetDirectAssociations( context , bacService , depth , layout ,
                tqlPatternInfo );
        }
        catch ( AxisFault af )
        {
            if ( af.detail instanceof java.net.ConnectException )
            {
                throw new SmlConnectionException( af.getMessage() );
            }
            // A missing CI is recognised only by the local part of the fault code.
            if ( af.getFaultCode().getLocalPart().equals( CmdbConstants.CI_MISSING_ERROR_CODE ) )
            {
                throw new SmlNoSuchEntityException( "service with cmdbId " + service.getId()
                    + " does not exist in BAC" );
            }
        }

        // now we need to convert and extract the provider and service
        boolean isProviderExtracted = false;
        LinksResultEntry[] linkEntries = bacServiceLinks.getLinksResultEntries();
        // Even if no children we set empty services array and not null.
        List serviceLinks = new ArrayList( 0 );
        // Only the first result entry is examined.
        if ( linkEntries.length > 0 )
        {
            serviceLinks = new ArrayList();
            Link[] links = linkEntries[0].getLinks().getCmdbLinks();
            for ( int linkIndex = 0 ; linkIndex < links.length ; linkIndex++ )
            {
                // extracting service
                if ( CmdbConstants.SERVICE_LINK.equals( links[linkIndex].getType() )
                    && links[linkIndex].getEnd1ID().equals( service.getId() ) )
                {
                    if ( !serviceLinks.contains( links[linkIndex].getEnd2ID() ) )
                    {
                        serviceLinks.add( links[linkIndex].getEnd2ID() );
                    }
                }
                // extracting provider
                else if ( !isProviderExtracted && CmdbConstants.PROVIDER_OF_LINK.equals( links[linkIndex].getType() )
                    && links[linkIndex].getEnd2ID().equals( service.getId() ) )
                {
                    Object[] objects = bacServiceLinks.getObjectsResultEntries()[0].getObjects().getCmdbObjects();
                    for ( int objectIndex = 0 ; !isProviderExtracted && objectIndex < objects.length ; objectIndex++ )
                    {
                        if ( objects[objectIndex].getID().equals( links[linkIndex].getEnd1ID() ) )
                        {
                            service.setProviderId( objects[objectIndex].getProps().getStrProps( 0 ).getV() );
                            isProviderExtracted = true;
                        }
                    }
                }
            }
        }
        // setServices copies the list, so serviceLinks is not shared with the bean.
        service.setServices( serviceLinks );
    }

    /**
     * Getting the BAC customer and provider ids according to their names. if they don't exist, we create them in BAC !
     * 
     * @param customer name of the customer business unit
     * @param provider name of the provider business unit
     * @return the map from the reference ids to the cmdb ids
     */
    private Map getCustomerAndProviderCmdbIds( String customer , String provider )
    {
        try
        {
            // creating a hash map of BU and customer
            Map cmdbObjectsMap = new HashMap();
            if ( customer != null )
            {
                Object cmdbCustomer = prepareBusinessUnitCmdbObject( customer , REF_ID_PREF
                    + CmdbConstants.BUSINESS_UNIT_TYPE + CUSTOMER_SUFFIX , false );
                // Each object is mapped to itself only to collect the values. The map is replaced
                // by BAC's id map below.
                cmdbObjectsMap.put( cmdbCustomer , cmdbCustomer );
            }
            if ( provider != null )
            {
                Object cmdbProvider = prepareBusinessUnitCmdbObject( provider , REF_ID_PREF
                    + CmdbConstants.BUSINESS_UNIT_TYPE + PROVIDER_SUFFIX , false );
                cmdbObjectsMap.put( cmdbProvider , cmdbProvider );
            }
            // With both names null, an empty map is returned without calling BAC.
            if ( cmdbObjectsMap.size() > 0 )
            {
                Object[] objectsArray = new Object[cmdbObjectsMap.size()];
                objectsArray = (Object[]) cmdbObjectsMap.values().toArray( objectsArray );

                // prepare the DataContainer object in order to update/add the object
                Objects objects = new Objects();
                objects.setCmdbObjects( objectsArray );
                DataContainer dataContainer = new DataContainer();
                dataContainer.setCmdbObjects( objects );

                // getting BAC instances search (and create) for real
                cmdbObjectsMap = this.getCmdbServices().modelUpdateAddOrUpdateData( context , dataContainer );
            }
            // After the call the map goes from reference id to cmdb id, for example
            // "ID_business_unit_CUSTOMER" to the customer's cmdb id.
            return cmdbObjectsMap;
        }
        catch ( Exception e )
        {
            if ( e instanceof AxisFault )
            {
                if ( ( (AxisFault) e ).detail instanceof java.net.ConnectException )
                {
                    // BAC not available
                    throw new SmlConnectionException( e.getMessage() );
                }
            }
            // This method declares no exceptions, so both exceptions thrown here are unchecked.
            throw new SmlApiException(
                "error retrieving customer and/or provider cmdbIds by their names. The error is:" + e.getMessage() );
        }
    }

    /**
     * this inner interface is used in order to hold constants to use when accessing the CMDB open API
     * 
     * 
     */
    private static interface CmdbConstants
    {
        /**
         * These are the type, link and attribute names used in CMDB requests and in matching
         * results.
         */
        public static final String SERVICE_TYPE = "business_service_for_catalog";
        /**
         * The literal reference ids "ID_business_unit" and "ID_business_service_for_catalog"
         * repeat these type names with REF_ID_PREF and must stay in step with them.
         */
        public static final String BUSINESS_UNIT_TYPE = "business_unit";
        public static final String PROVIDER_OF_LINK = "provider_of";
        public static final String SERVICE_LINK = "contained";
        public static final String NAME_ATTR = "data_name";
        public static final String DISPLAY_NAME_ATTR = "display_name";
        public static final String DESCRIPTION_ATTR ="data_description" ;
        public static final String PROVISION_ATTR = "provision";
        /**
         * the case ci-object-missing is refered as 176, any new version might need to validate this or use a pattern
         * matching on the error message
         */
        public static final String CI_MISSING_ERROR_CODE = "176";
    }

}
