package com.solbevex.core.btointeg.bac.sml.logic;

import com.solbevex.core.btointeg.bac.sml.datamodel.Service;
import com.solbevex.core.btointeg.bac.sml.datamodel.Sla;
import com.solbevex.core.btointeg.bac.sml.datamodel.SmlApiException;
import com.solbevex.core.btointeg.bac.sml.datamodel.SmlConnectionException;
import com.solbevex.core.btointeg.bac.sml.datamodel.SmlNoSuchEntityException;
import com.solbevex.core.btointeg.bac.sml.datamodel.SmlSlaValidationException;

/**
 * Web-service operations for SML services and SLAs. All exceptions declared here are unchecked
 * SmlApiException subtypes.
 */
public interface SmlServices {

    /**
     * Creates a service with the specified properties.
     *
     * @param service service that will be created.
     * @return The ID of the created service
     * @throws SmlApiException        Errors during creation
     * @throws SmlConnectionException Connection errors
     */
    String createService(Service service) throws SmlApiException, SmlConnectionException;

    /**
     * Updates an existing service according to the properties provided.
     *
     * @param service service that will be changed.
     * @throws SmlApiException
     * @throws SmlNoSuchEntityException
     * @throws SmlConnectionException
     */
    void updateService(Service service)
            throws SmlApiException, SmlNoSuchEntityException, SmlConnectionException;


    /**
     * Deletes specified service.
     *
     * @param serviceId ID of the service that will be deleted.
     * @throws SmlApiException
     */
    void deleteService(String serviceId)
            throws SmlApiException;


    /**
     * Attaches service(s) to existing SLA.
     *
     * @param slaId      ID of the SLA the services are attached to.
     * @param serviceIds An array of Id's of services that will be attached to specified SLA.
     * @throws SmlApiException
     */
    void attachServices(String slaId, String[] serviceIds)
            throws SmlApiException;


    /**
     * Detaches services from existing SLA.
     *
     * @param slaId      ID of the SLA the services are detached from.
     * @param serviceIds An array of Id's of services that will be detached from specified SLA.
     * @throws SmlApiException
     */
    void detachServices(String[] serviceIds, String slaId)
            throws SmlApiException;

    /**
     * Creates an SLA.
     *
     * @param sla An SLA entity to be created
     * @return ID of the created SLA
     * @throws SmlApiException
     * @throws SmlConnectionException
     * @throws SmlSlaValidationException
     */
    String createSla(Sla sla) throws SmlApiException, SmlSlaValidationException, SmlConnectionException;

    /**
     * Updates an existing SLA.
     *
     * @param sla An updated version of the SLA to be updated.
     * @throws SmlApiException
     * @throws SmlNoSuchEntityException
     * @throws SmlSlaValidationException
     * @throws SmlConnectionException
     */
    void editSla(Sla sla) throws SmlApiException, SmlNoSuchEntityException, SmlSlaValidationException, SmlConnectionException;

    /**
     * Deletes an existing SLA.
     *
     * @param slaID ID of the SLA to be deleted
     * @throws SmlApiException
     */
    void deleteSla(String slaID) throws SmlApiException;


}
