/*
 * Builds CmdbOpenApi stubs for the single cmdb port from an endpoint address and a port name that
 * can both be changed. getcmdb parses the stored address and delegates to the URL overload, and
 * the getPort variants route by interface or by port name to the same stub construction. A stub
 * keeps the URL it was built with, so a later setcmdbEndpointAddress affects only stubs created
 * afterwards.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

/**
 * Axis locator for the cmdb port. The address and port name can be changed at any time, and
 * every getter call creates a fresh stub from them.
 */
public class CmdbOpenApiServiceLocator extends org.apache.axis.client.Service implements com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbOpenApiService
{
    /**
     * Default endpoint, used until setcmdbEndpointAddress or setEndpointAddress replaces it.
     */
    private java.lang.String cmdb_address = "http://localhost:8080/cmdb_openapi/services/cmdb-service";

    private java.lang.String cmdbWSDDServiceName = "cmdb";

    /**
     * Built lazily by getPorts and then reused.
     */
    private java.util.HashSet ports = null;

    public CmdbOpenApiServiceLocator()
    {
    }

    public CmdbOpenApiServiceLocator(org.apache.axis.EngineConfiguration config)
    {
        super(config);
    }

    public java.lang.String getcmdbAddress()
    {
        return cmdb_address;
    }

    public java.lang.String getcmdbWSDDServiceName()
    {
        return cmdbWSDDServiceName;
    }

    public void setcmdbWSDDServiceName(java.lang.String name)
    {
        cmdbWSDDServiceName = name;
    }

    public CmdbOpenApi getcmdb() throws javax.xml.rpc.ServiceException
    {
        java.net.URL endpoint;
        try
        {
            endpoint = new java.net.URL(cmdb_address);
        }
        catch (java.net.MalformedURLException e)
        {
            // A malformed address surfaces as a ServiceException that wraps the
            // MalformedURLException.
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getcmdb(endpoint);
    }

    public CmdbOpenApi getcmdb(java.net.URL portAddress) throws javax.xml.rpc.ServiceException
    {
        try
        {
            CmdbSoapBindingStub _stub = new CmdbSoapBindingStub(portAddress, this);
            _stub.setPortName(getcmdbWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e)
        {
            // A failure to construct the stub returns null instead of throwing, so callers of
            // either getcmdb overload must check for null.
            return null;
        }
    }

    public void setcmdbEndpointAddress(java.lang.String address)
    {
        cmdb_address = address;
    }

    /**
     * For the given interface, get the stub implementation. If this service has no port for the
     * given interface, then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException
    {
        try
        {
            // Accepts CmdbOpenApi itself or any subtype of it; a null interface makes
            // isAssignableFrom throw, and the catch below turns that into a ServiceException.
            if (CmdbOpenApi.class.isAssignableFrom(serviceEndpointInterface))
            {
                CmdbSoapBindingStub _stub = new CmdbSoapBindingStub(new java.net.URL(cmdb_address), this);
                _stub.setPortName(getcmdbWSDDServiceName());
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
        if (portName == null)
        {
            return getPort(serviceEndpointInterface);
        }
        // Only the local part is compared, so a port named cmdb in any namespace takes this path,
        // ignores serviceEndpointInterface, and may return null just as getcmdb can.
        if ("cmdb".equals(portName.getLocalPart()))
        {
            return getcmdb();
        }
        // Any other port name gets the interface-based stub, renamed to the given QName.
        java.rmi.Remote _stub = getPort(serviceEndpointInterface);
        ((org.apache.axis.client.Stub) _stub).setPortName(portName);
        return _stub;
    }

    public javax.xml.namespace.QName getServiceName()
    {
        return new javax.xml.namespace.QName("http://cmdb.melsaro.com", "CmdbOpenApiService");
    }

    public java.util.Iterator getPorts()
    {
        if (ports == null)
        {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://cmdb.melsaro.com", "cmdb"));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException
    {
        // Only "cmdb" is known; any other name, including null, throws ServiceException.
        if ("cmdb".equals(portName))
        {
            setcmdbEndpointAddress(address);
        }
        else
        {
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException
    {
        // portName must be non-null, because its local part is read directly.
        setEndpointAddress(portName.getLocalPart(), address);
    }
}
