/*
 * Service-factory interface for CTdServices ports: it reports the stored endpoint and returns
 * stubs bound to it or to a given URL.
 */
package com.solbevex.core.soap.stubs;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * Generated interface.
 */
public interface CTdServicesService extends Service
{
    public String getQCServicesAddress();
    public CTdServices getQCServices() throws ServiceException;
    public CTdServices getQCServices(URL portAddress) throws ServiceException;
}
