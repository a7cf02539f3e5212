/*
 * Axis-based JAX-RPC locator that builds QCServicesSoapBindingStub objects and returns them as
 * CTdServices ports. It keeps two mutable settings, the endpoint address and the WSDD port name,
 * and each stub is built from their values at the time of the call, so a change affects only stubs
 * requested afterwards. A stub can be obtained from the stored address, from an explicit URL, by
 * endpoint interface, or by port QName.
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

public class CTdServicesServiceLocator
    extends Service
    implements CTdServicesService
{
    /**
     * Endpoint used whenever no URL is passed in; setQCServicesEndpointAddress and
     * setEndpointAddress replace it.
     */
    private String QCServices_address = "http://qc.example/qcbin/services/QCServices";

    private String QCServicesWSDDServiceName = "QCServices";

    /**
     * Stays null until the first getPorts call.
     */
    private HashSet ports = null;

    public CTdServicesServiceLocator()
    {
    }

    public CTdServicesServiceLocator(EngineConfiguration config)
    {
        super(config);
    }

    public CTdServicesServiceLocator(String wsdlLoc, QName sName)
        throws ServiceException
    {
        super(wsdlLoc, sName);
    }

    public String getQCServicesAddress()
    {
        return QCServices_address;
    }

    public String getQCServicesWSDDServiceName()
    {
        return QCServicesWSDDServiceName;
    }

    public void setQCServicesWSDDServiceName(String name)
    {
        QCServicesWSDDServiceName = name;
    }

    public CTdServices getQCServices()
        throws ServiceException
    {
        URL endpoint;
        try
        {
            // A malformed stored address surfaces as ServiceException, not as a null stub.
            endpoint = new URL(QCServices_address);
        }
        catch (MalformedURLException e)
        {
            throw new ServiceException(e);
        }
        return getQCServices(endpoint);
    }

    public CTdServices getQCServices(URL portAddress)
        throws ServiceException
    {
        try
        {
            QCServicesSoapBindingStub _stub = new QCServicesSoapBindingStub(portAddress, this);
            _stub.setPortName(getQCServicesWSDDServiceName());
            return _stub;
        }
        catch (AxisFault e)
        {
            // A stub construction failure yields null rather than an exception, so callers of both
            // getQCServices overloads must check for null.
            return null;
        }
    }

    public void setQCServicesEndpointAddress(String address)
    {
        QCServices_address = address;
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
            // Matches CTdServices or any subtype of it; a null argument makes isAssignableFrom
            // throw NullPointerException, which the catch wraps.
            if (CTdServices.class.isAssignableFrom(serviceEndpointInterface))
            {
                QCServicesSoapBindingStub _stub = new QCServicesSoapBindingStub(new URL(QCServices_address), this);
                _stub.setPortName(getQCServicesWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t)
        {
            // Wraps every Throwable, including a malformed stored address, as ServiceException.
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
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so a QName in any namespace whose local part is
        // QCServices takes this path and can return null on AxisFault.
        if ("QCServices".equals(inputPortName))
        {
            return getQCServices();
        }
        else
        {
            // Any other name still gets a CTdServices stub when the interface matches, with its
            // port name replaced by the full QName passed in.
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName()
    {
        return new QName("http://melsaro.com/qualitycenter/services/versions/1.0.5/", "CTdServicesService");
    }

    public Iterator getPorts()
    {
        if (ports == null)
        {
            // Built once and reused, so later calls iterate the same one-element set.
            ports = new HashSet();
            ports.add(new QName("http://melsaro.com/qualitycenter/services/versions/1.0.5/", "QCServices"));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(String portName, String address)
        throws ServiceException
    {

        if ("QCServices".equals(portName))
        {
            setQCServicesEndpointAddress(address);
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
        // The namespace is dropped, and a null QName throws NullPointerException.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
