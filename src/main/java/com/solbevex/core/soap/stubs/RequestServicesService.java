/*
 * Service-factory interface for RequestServices ports: it reports the endpoint address and returns
 * stubs bound to it or to a supplied URL.
 */
package com.solbevex.core.soap.stubs;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * Encapsulates interfaces for all request operations.
 */
public interface RequestServicesService extends Service
{
    public String getRequestAddress();
    public RequestServices getRequest() throws ServiceException;
    public RequestServices getRequest(URL portAddress) throws ServiceException;
}
