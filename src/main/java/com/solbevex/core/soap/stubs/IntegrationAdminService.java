/*
 * Service-factory interface for IntegrationAdmin ports: it exposes the stored endpoint address and
 * returns stubs bound to it or to a caller's URL.
 */
package com.solbevex.core.soap.stubs;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * Generated interface.
 */
public interface IntegrationAdminService extends Service
{
    public String getIntegrationAdminAddress();
    public IntegrationAdmin getIntegrationAdmin() throws ServiceException;
    public IntegrationAdmin getIntegrationAdmin(URL portAddress) throws ServiceException;
}
