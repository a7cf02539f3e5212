/*
 * Locator built on the Axis client Service that hands out PortletDataSourceSoapBindingStub objects
 * as PortletDataSource ports. It holds a mutable endpoint address and WSDD port name, and every
 * stub takes their values at creation, so later changes do not reach stubs already returned. A
 * port can be obtained from the stored address, from an explicit URL, by endpoint interface or by
 * port QName; setEndpointAddress accepts only the port name PortletDataSource.
 */
package com.solbevex.core.soap.stubs;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

public class PortletDataSourceServiceLocator
    extends Service
    implements PortletDataSourceService
{
    /**
     * Address used by getPortletDataSource() and getPort(Class) whenever no URL is supplied.
     */
    private String PortletDataSource_address = "http://DefaultNamespace";

    /**
     * Applied to each newly created stub through setPortName.
     */
    private String PortletDataSourceWSDDServiceName = "PortletDataSource";

    /**
     * Lazily filled by getPorts.
     */
    private HashSet ports = null;

    public PortletDataSourceServiceLocator()
    {
    }

    public PortletDataSourceServiceLocator(EngineConfiguration config)
    {
        super(config);
    }

    public PortletDataSourceServiceLocator(String wsdlLoc, QName sName)
        throws ServiceException
    {
        super(wsdlLoc, sName);
    }

    public String getPortletDataSourceAddress()
    {
        return PortletDataSource_address;
    }

    public String getPortletDataSourceWSDDServiceName()
    {
        return PortletDataSourceWSDDServiceName;
    }

    public void setPortletDataSourceWSDDServiceName(String name)
    {
        PortletDataSourceWSDDServiceName = name;
    }

    public PortletDataSource getPortletDataSource()
        throws ServiceException
    {
        URL endpoint;
        try
        {
            endpoint = new URL(PortletDataSource_address);
        }
        catch (MalformedURLException e)
        {
            // A stored address that URL cannot parse is reported as ServiceException instead of a
            // null stub.
            throw new ServiceException(e);
        }
        return getPortletDataSource(endpoint);
    }

    public PortletDataSource getPortletDataSource(URL portAddress)
        throws ServiceException
    {
        try
        {
            PortletDataSourceSoapBindingStub _stub = new PortletDataSourceSoapBindingStub(portAddress, this);
            _stub.setPortName(getPortletDataSourceWSDDServiceName());
            return _stub;
        }
        catch (AxisFault e)
        {
            // Stub creation failure is turned into a null return, so both getPortletDataSource
            // overloads can yield null.
            return null;
        }
    }

    public void setPortletDataSourceEndpointAddress(String address)
    {
        PortletDataSource_address = address;
    }

    /**
     * For the given interface, get the stub implementation. If this service has
     * no port for the given interface, then ServiceException is thrown.
     */
    public Remote getPort(Class serviceEndpointInterface)
        throws ServiceException
    {
        try
        {
            // PortletDataSource and its subinterfaces match; any other class falls through to the
            // exception below, and a null class fails here with NullPointerException.
            if (PortletDataSource.class.isAssignableFrom(serviceEndpointInterface))
            {
                PortletDataSourceSoapBindingStub _stub = new PortletDataSourceSoapBindingStub(new URL(PortletDataSource_address), this);
                _stub.setPortName(getPortletDataSourceWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t)
        {
            // Every Throwable, including a malformed stored address, is rethrown as
            // ServiceException.
            throw new ServiceException(t);
        }
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation. If this service has
     * no port for the given interface, then ServiceException is thrown.
     */
    public Remote getPort(QName portName, Class serviceEndpointInterface)
        throws ServiceException
    {
        if (portName == null)
        {
            // With no port name, the lookup is by interface alone.
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the QName's local part is checked, so any namespace with local part
        // PortletDataSource takes this branch and can receive null.
        if ("PortletDataSource".equals(inputPortName))
        {
            return getPortletDataSource();
        }
        else
        {
            // Other names still return a PortletDataSource stub when the interface matches, with
            // its port name replaced by the full QName.
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName()
    {
        // A fresh QName is built on each call.
        return new QName("http://DefaultNamespace", "PortletDataSourceService");
    }

    public Iterator getPorts()
    {
        if (ports == null)
        {
            // Built on the first call; later calls iterate the same set, which holds a single
            // QName.
            ports = new HashSet();
            ports.add(new QName("http://DefaultNamespace", "PortletDataSource"));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(String portName, String address)
        throws ServiceException
    {

        // Only the exact string PortletDataSource updates the address; anything else throws
        // without changing it.
        if ("PortletDataSource".equals(portName))
        {
            setPortletDataSourceEndpointAddress(address);
        }
        else
        /* Unknown Port Name */
        {
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(QName portName, String address)
        throws ServiceException
    {
        // The namespace is discarded, and a null QName throws NullPointerException.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
