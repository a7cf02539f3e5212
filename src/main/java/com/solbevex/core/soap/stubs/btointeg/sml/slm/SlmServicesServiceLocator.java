/*
 * Builds SlmServices stubs for callers. The endpoint address and port name are kept as mutable
 * fields; each lookup turns the current address into a URL and constructs a
 * SlmServicesSoapBindingStub with this locator as its service. Lookups by interface and by port
 * QName all lead to the same stub construction, so a changed address affects only stubs created
 * afterwards.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.slm;

/**
 * Axis locator for the SlmServices port. The address and port name can be changed at any time, and
 * every getter call creates a fresh stub from them.
 */
public class SlmServicesServiceLocator extends org.apache.axis.client.Service implements com.solbevex.core.soap.stubs.btointeg.sml.slm.SlmServicesService
{
    /**
     * Default endpoint until a setter replaces it; it must parse as a java.net.URL, or the
     * address-based lookups fail.
     */
    private java.lang.String SlmServices_address = "http://localhost:8080/slm_ws/services/SlmServices";

    private java.lang.String SlmServicesWSDDServiceName = "SlmServices";

    /**
     * Built on the first getPorts call and reused afterwards; it holds only the SlmServices port
     * QName.
     */
    private java.util.HashSet ports = null;

    public SlmServicesServiceLocator()
    {
    }

    public SlmServicesServiceLocator(org.apache.axis.EngineConfiguration config)
    {
        super(config);
    }

    public java.lang.String getSlmServicesAddress()
    {
        return SlmServices_address;
    }

    public java.lang.String getSlmServicesWSDDServiceName()
    {
        return SlmServicesWSDDServiceName;
    }

    public void setSlmServicesWSDDServiceName(java.lang.String name)
    {
        SlmServicesWSDDServiceName = name;
    }

    public SlmServices getSlmServices() throws javax.xml.rpc.ServiceException
    {
        java.net.URL endpoint;
        try
        {
            endpoint = new java.net.URL(SlmServices_address);
        }
        catch (java.net.MalformedURLException e)
        {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getSlmServices(endpoint);
    }

    public SlmServices getSlmServices(java.net.URL portAddress) throws javax.xml.rpc.ServiceException
    {
        try
        {
            SlmServicesSoapBindingStub _stub = new SlmServicesSoapBindingStub(portAddress, this);
            // The port name comes from the field, so a name set with setSlmServicesWSDDServiceName
            // reaches every stub created later.
            _stub.setPortName(getSlmServicesWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e)
        {
            // An AxisFault from stub construction becomes a null return, so callers of this
            // overload must check for null rather than catch an exception.
            return null;
        }
    }

    public void setSlmServicesEndpointAddress(java.lang.String address)
    {
        SlmServices_address = address;
    }

    /**
     * For the given interface, get the stub implementation. If this service has no port for the
     * given interface, then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException
    {
        try
        {
            // Matches SlmServices and any type that extends it, for example
            // SlmServicesSoapBindingStub.class; java.rmi.Remote alone does not match.
            if (SlmServices.class.isAssignableFrom(serviceEndpointInterface))
            {
                SlmServicesSoapBindingStub _stub = new SlmServicesSoapBindingStub(new java.net.URL(SlmServices_address), this);
                _stub.setPortName(getSlmServicesWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t)
        {
            // Any failure here, including a malformed address or an AxisFault, becomes a
            // ServiceException, unlike getSlmServices(URL), which returns null on AxisFault.
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException
    {
        if (portName == null)
        {
            return getPort(serviceEndpointInterface);
        }
        if ("SlmServices".equals(portName.getLocalPart()))
        {
            // Only the local part is compared, so a QName in any namespace with local part
            // SlmServices gets a stub carrying the WSDD port name, not the given QName.
            return getSlmServices();
        }
        // Any other port name still needs an SlmServices interface; the stub is then relabelled
        // with the caller's QName while keeping the configured address.
        java.rmi.Remote _stub = getPort(serviceEndpointInterface);
        ((org.apache.axis.client.Stub) _stub).setPortName(portName);
        return _stub;
    }

    public javax.xml.namespace.QName getServiceName()
    {
        return new javax.xml.namespace.QName("http://www.melsaro.com/bac/slm/types", "SlmServicesService");
    }

    public java.util.Iterator getPorts()
    {
        if (ports == null)
        {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://www.melsaro.com/bac/slm/types", "SlmServices"));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException
    {
        // Only the exact, case-sensitive name SlmServices is accepted; null or any other name
        // throws ServiceException.
        if ("SlmServices".equals(portName))
        {
            setSlmServicesEndpointAddress(address);
        }
        else
        {
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException
    {
        // Only the local part is passed on, so the QName's namespace is ignored; a null QName
        // throws NullPointerException.
        setEndpointAddress(portName.getLocalPart(), address);
    }
}
