/*
 * Hands out DmPT stubs. It keeps a mutable endpoint address and port name, and each stub it builds
 * converts the address to a URL at construction and takes this locator as its Axis service.
 * Changing the address later therefore affects only stubs made afterwards. Lookups by interface or
 * by port name end in a new DmSoapBindingStub, except when the getdmSoapPort(URL) path returns
 * null.
 */
package com.solbevex.core.soap.stubs.dm;

/**
 * Axis locator for the dmSoapPort port. The address and port name can be changed at any time, and
 * every getter call creates a fresh stub from them.
 */
public class DmServiceLocator extends org.apache.axis.client.Service implements com.solbevex.core.soap.stubs.dm.DmService
{
    /**
     * Default endpoint for the no-argument getters until setdmSoapPortEndpointAddress or
     * setEndpointAddress replaces it. It is parsed as a URL on each use, so a malformed value
     * surfaces only when a stub is requested.
     */
    private java.lang.String dmSoapPort_address = "http://localhost:8080/itg/ppmservices/DemandService";

    /**
     * Given to each stub built by getdmSoapPort(URL) and getPort(Class) as its port name.
     */
    private java.lang.String dmSoapPortWSDDServiceName = "dmSoapPort";

    /**
     * Built on the first getPorts call and reused after that.
     */
    private java.util.HashSet ports = null;

    public DmServiceLocator()
    {
    }

    public DmServiceLocator(org.apache.axis.EngineConfiguration config)
    {
        super(config);
    }

    public java.lang.String getdmSoapPortAddress()
    {
        return dmSoapPort_address;
    }

    public java.lang.String getdmSoapPortWSDDServiceName()
    {
        return dmSoapPortWSDDServiceName;
    }

    public void setdmSoapPortWSDDServiceName(java.lang.String name)
    {
        dmSoapPortWSDDServiceName = name;
    }

    /**
     * A malformed address becomes a ServiceException wrapping the MalformedURLException; otherwise
     * the URL overload does the work.
     */
    public DmPT getdmSoapPort() throws javax.xml.rpc.ServiceException
    {
        java.net.URL endpoint;
        try
        {
            endpoint = new java.net.URL(dmSoapPort_address);
        }
        catch (java.net.MalformedURLException e)
        {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getdmSoapPort(endpoint);
    }

    public DmPT getdmSoapPort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException
    {
        try
        {
            // If stub construction throws AxisFault this returns null rather than throwing, so
            // callers of either getdmSoapPort must check for null.
            DmSoapBindingStub _stub = new DmSoapBindingStub(portAddress, this);
            _stub.setPortName(getdmSoapPortWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e)
        {
            return null;
        }
    }

    public void setdmSoapPortEndpointAddress(java.lang.String address)
    {
        dmSoapPort_address = address;
    }

    /**
     * For the given interface, get the stub implementation. If this service has no port for the
     * given interface, then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException
    {
        try
        {
            // Accepts DmPT or any interface that extends it; any failure while building the URL or
            // stub is wrapped in ServiceException, and an unrelated interface reaches the
            // exception below.
            if (DmPT.class.isAssignableFrom(serviceEndpointInterface))
            {
                DmSoapBindingStub _stub = new DmSoapBindingStub(new java.net.URL(dmSoapPort_address), this);
                _stub.setPortName(getdmSoapPortWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t)
        {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException
    {
        // The namespace of a non-null port name is ignored; only its local part is compared.
        if (portName == null)
        {
            return getPort(serviceEndpointInterface);
        }
        // This path ignores serviceEndpointInterface and may return null, as getdmSoapPort(URL)
        // does.
        if ("dmSoapPort".equals(portName.getLocalPart()))
        {
            return getdmSoapPort();
        }
        // Any other name still needs a DmPT-compatible interface; the stub then takes the given
        // QName as its port name in place of the WSDD name.
        java.rmi.Remote _stub = getPort(serviceEndpointInterface);
        ((org.apache.axis.client.Stub) _stub).setPortName(portName);
        return _stub;
    }

    public javax.xml.namespace.QName getServiceName()
    {
        return new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "DmService");
    }

    public java.util.Iterator getPorts()
    {
        if (ports == null)
        {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "dmSoapPort"));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException
    {
        // Port names are compared exactly; anything other than dmSoapPort, including null, throws
        // ServiceException.
        if ("dmSoapPort".equals(portName))
        {
            setdmSoapPortEndpointAddress(address);
        }
        else
        {
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException
    {
        // Only the local part is used, so a QName in any namespace with local part dmSoapPort is
        // accepted.
        setEndpointAddress(portName.getLocalPart(), address);
    }
}
