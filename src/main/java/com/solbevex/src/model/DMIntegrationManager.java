/*
 * Declares the calls a catalog makes on requests identified by Integer ids. The create and submit
 * methods take the same catalog, service item, two maps and user credentials, and they return an
 * Integer. Each child variant takes one more leading Integer before those arguments. Other methods
 * delete a request, fetch one, report required fields as an array of lists, test a list against
 * unresolved fields, update tokens or fields, and submit a whole list. Every method may throw
 * AppException, so callers must handle failures from any of these steps.
 */
package com.solbevex.src.model;

import com.solbevex.core.server.AppException;
import com.solbevex.crt.bean.Request;

import java.util.List;
import java.util.Map;

public abstract interface DMIntegrationManager
{
    public abstract Integer createNewRequest(
            Integer paramInteger1,
            com.solbevex.src.cadm.ServiceCatalog paramServiceCatalog,
            com.solbevex.src.cadm.ServiceItem paramServiceItem,
            Map paramMap1,
            Map paramMap2,
            com.solbevex.src.security.UserCredentials paramUserCredentials)
            throws AppException;

    /**
     * Same as createNewRequest except for the extra second Integer parameter.
     */
    public abstract Integer createNewChildRequest(
            Integer paramInteger1,
            Integer paramInteger2,
            com.solbevex.src.cadm.ServiceCatalog paramServiceCatalog,
            com.solbevex.src.cadm.ServiceItem paramServiceItem,
            Map paramMap1,
            Map paramMap2,
            com.solbevex.src.security.UserCredentials paramUserCredentials)
            throws AppException;

    public abstract Integer submitNewRequest(
            Integer paramInteger1,
            com.solbevex.src.cadm.ServiceCatalog paramServiceCatalog,
            com.solbevex.src.cadm.ServiceItem paramServiceItem,
            Map paramMap1,
            Map paramMap2,
            com.solbevex.src.security.UserCredentials paramUserCredentials)
            throws AppException;

    /**
     * Same as submitNewRequest except for the extra second Integer parameter.
     */
    public abstract Integer submitNewChildRequest(
            Integer paramInteger1,
            Integer paramInteger2,
            com.solbevex.src.cadm.ServiceCatalog paramServiceCatalog,
            com.solbevex.src.cadm.ServiceItem paramServiceItem,
            Map paramMap1,
            Map paramMap2,
            com.solbevex.src.security.UserCredentials paramUserCredentials)
            throws AppException;

    public abstract void deleteRequest(Integer paramInteger)
            throws AppException;

    public abstract Request getRequestIfExists(Integer paramInteger)
            throws AppException;

    /**
     * Returns an array of lists rather than one list, so callers index into the array before
     * reading any field entries.
     */
    public abstract List[] getRequestRequiredFields(
            Integer paramInteger1,
            Integer paramInteger2)
            throws AppException;

    public abstract boolean hasUnresolvedField(
            Integer paramInteger,
            List paramList)
            throws AppException;

    public abstract void updateOrderTokens(
            Integer paramInteger,
            Map paramMap)
            throws AppException;

    /**
     * Takes the same arguments as createNewRequest, but it acts on the request given by the first
     * Integer and returns nothing.
     */
    public abstract void updateRequestFields(
            Integer paramInteger,
            com.solbevex.src.cadm.ServiceCatalog paramServiceCatalog,
            com.solbevex.src.cadm.ServiceItem paramServiceItem,
            Map paramMap1,
            Map paramMap2,
            com.solbevex.src.security.UserCredentials paramUserCredentials)
            throws AppException;

    public abstract void submitAll(List paramList)
            throws AppException;
}
