/*
 * JAX-RPC locator on the Axis client Service that creates IntegrationAdminSoapBindingStub
 * instances and returns them as IntegrationAdmin ports. The endpoint address and WSDD port name
 * are plain mutable fields read each time a stub is built, so they must be set before the stub is
 * requested. Lookups work by stored address, by explicit URL, by endpoint interface or by port
 * QName, and setEndpointAddress recognises only the port name IntegrationAdmin.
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

public class IntegrationAdminServiceLocator
    extends Service
    implements IntegrationAdminService
{
    /**
     * Default endpoint for every stub built without an explicit URL;
     * setIntegrationAdminEndpointAddress overwrites it.
     */
    private String IntegrationAdmin_address = "http://localhost:8080/itg/services/IntegrationAdminService";

    /**
     * Port name stamped onto each new stub by getIntegrationAdmin(URL) and getPort(Class).
     */
    private String IntegrationAdminWSDDServiceName = "IntegrationAdmin";

    /**
     * Created lazily by getPorts and kept afterwards.
     */
    private HashSet ports = null;

    public IntegrationAdminServiceLocator()
    {
    }

    public IntegrationAdminServiceLocator(EngineConfiguration config)
    {
        super(config);
    }

    public IntegrationAdminServiceLocator(String wsdlLoc, QName sName)
        throws ServiceException
    {
        super(wsdlLoc, sName);
    }

    public String getIntegrationAdminAddress()
    {
        return IntegrationAdmin_address;
    }

    public String getIntegrationAdminWSDDServiceName()
    {
        return IntegrationAdminWSDDServiceName;
    }

    public void setIntegrationAdminWSDDServiceName(String name)
    {
        IntegrationAdminWSDDServiceName = name;
    }

    public IntegrationAdmin getIntegrationAdmin()
        throws ServiceException
    {
        URL endpoint;
        try
        {
            endpoint = new URL(IntegrationAdmin_address);
        }
        catch (MalformedURLException e)
        {
            // A malformed stored address is reported as ServiceException, while an AxisFault in
            // the URL overload gives null.
            throw new ServiceException(e);
        }
        return getIntegrationAdmin(endpoint);
    }

    public IntegrationAdmin getIntegrationAdmin(URL portAddress)
        throws ServiceException
    {
        try
        {
            IntegrationAdminSoapBindingStub _stub = new IntegrationAdminSoapBindingStub(portAddress, this);
            _stub.setPortName(getIntegrationAdminWSDDServiceName());
            return _stub;
        }
        catch (AxisFault e)
        {
            // The fault is swallowed, so both getIntegrationAdmin overloads can return null, and
            // callers must test for it.
            return null;
        }
    }

    public void setIntegrationAdminEndpointAddress(String address)
    {
        IntegrationAdmin_address = address;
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
            // Accepts IntegrationAdmin or any interface extending it; a null class raises
            // NullPointerException here, which comes back wrapped in ServiceException.
            if (IntegrationAdmin.class.isAssignableFrom(serviceEndpointInterface))
            {
                IntegrationAdminSoapBindingStub _stub = new IntegrationAdminSoapBindingStub(new URL(IntegrationAdmin_address), this);
                _stub.setPortName(getIntegrationAdminWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t)
        {
            // Any failure, including a bad stored URL or an AxisFault from the stub constructor,
            // becomes ServiceException.
            throw new ServiceException(t);
        }
        // Reached only when the class given is not assignable to IntegrationAdmin.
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
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the QName's namespace is ignored on this path.
        if ("IntegrationAdmin".equals(inputPortName))
        {
            return getIntegrationAdmin();
        }
        else
        {
            // For an unknown name the stub comes from the interface lookup and then takes the
            // whole QName as its port name.
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName()
    {
        return new QName("http://melsaro.com/itg/integrationAdminservice/1.0/", "IntegrationAdminService");
    }

    public Iterator getPorts()
    {
        if (ports == null)
        {
            // The one-element set is filled once, and every later call returns an iterator over
            // that same set.
            ports = new HashSet();
            ports.add(new QName("http://melsaro.com/itg/integrationAdminservice/1.0/", "IntegrationAdmin"));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(String portName, String address)
        throws ServiceException
    {

        // Any port name other than IntegrationAdmin leaves the address unchanged and throws.
        if ("IntegrationAdmin".equals(portName))
        {
            setIntegrationAdminEndpointAddress(address);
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
        // Only the local part is forwarded; a null QName throws NullPointerException.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
