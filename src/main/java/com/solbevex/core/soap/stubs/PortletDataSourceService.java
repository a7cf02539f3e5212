/*
 * Service-factory interface for PortletDataSource ports: it exposes the stored endpoint address
 * and returns stubs bound to it or to a URL the caller passes.
 */
package com.solbevex.core.soap.stubs;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * Interface for retrieving data for an integrated portlet.
 */
public interface PortletDataSourceService extends Service
{
    public String getPortletDataSourceAddress();
    public PortletDataSource getPortletDataSource() throws ServiceException;
    public PortletDataSource getPortletDataSource(URL portAddress) throws ServiceException;
}
