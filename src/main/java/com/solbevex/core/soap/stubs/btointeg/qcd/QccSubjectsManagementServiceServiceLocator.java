/*
 * Builds client stubs for the subjects port from two mutable strings, the endpoint address and the
 * WSDD port name. The no-argument getter parses the stored address into a URL and passes it to the
 * URL overload, which creates the binding stub with this locator as its service. The getPort
 * overloads route generic JAX-RPC lookups to the same construction, and the setEndpointAddress
 * overloads accept only this port's name. The ports set is filled on the first getPorts call and
 * reused afterwards.
 */
package com.solbevex.core.soap.stubs.btointeg.qcd;

/**
 * Axis locator for the QccSubjectsManagementService port. The address and port name can be changed at any time, and
 * every getter call creates a fresh stub from them.
 */
public class QccSubjectsManagementServiceServiceLocator extends org.apache.axis.client.Service implements com.solbevex.core.soap.stubs.btointeg.qcd.QccSubjectsManagementServiceService
{
    /**
     * Default endpoint, used until one of the address setters replaces it; stubs created earlier
     * keep the URL they were built with.
     */
    private java.lang.String QccSubjectsManagementService_address = "http://localhost:8080/qcc/services/QccSubjectsManagementService";

    private java.lang.String QccSubjectsManagementServiceWSDDServiceName = "QccSubjectsManagementService";

    private java.util.HashSet ports = null;

    public QccSubjectsManagementServiceServiceLocator()
    {
    }

    public QccSubjectsManagementServiceServiceLocator(org.apache.axis.EngineConfiguration config)
    {
        super(config);
    }

    public java.lang.String getQccSubjectsManagementServiceAddress()
    {
        return QccSubjectsManagementService_address;
    }

    public java.lang.String getQccSubjectsManagementServiceWSDDServiceName()
    {
        return QccSubjectsManagementServiceWSDDServiceName;
    }

    public void setQccSubjectsManagementServiceWSDDServiceName(java.lang.String name)
    {
        QccSubjectsManagementServiceWSDDServiceName = name;
    }

    public QccSubjectsManagementService getQccSubjectsManagementService() throws javax.xml.rpc.ServiceException
    {
        java.net.URL endpoint;
        try
        {
            // A malformed stored address surfaces here, as a ServiceException wrapping
            // MalformedURLException, rather than when it is set, since the setters do no parsing.
            endpoint = new java.net.URL(QccSubjectsManagementService_address);
        }
        catch (java.net.MalformedURLException e)
        {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getQccSubjectsManagementService(endpoint);
    }

    public QccSubjectsManagementService getQccSubjectsManagementService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException
    {
        try
        {
            QccSubjectsManagementServiceSoapBindingStub _stub = new QccSubjectsManagementServiceSoapBindingStub(portAddress, this);
            // The port name is copied onto the stub when it is created, so a later rename does not
            // reach stubs already handed out.
            _stub.setPortName(getQccSubjectsManagementServiceWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e)
        {
            return null;
        }
    }

    public void setQccSubjectsManagementServiceEndpointAddress(java.lang.String address)
    {
        QccSubjectsManagementService_address = address;
    }

    /**
     * For the given interface, get the stub implementation. If this service has no port for the
     * given interface, then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException
    {
        try
        {
            // Accepts the port interface or any type that extends or implements it, such as the
            // binding stub class; a null argument throws NullPointerException here, which the
            // catch wraps as ServiceException.
            if (QccSubjectsManagementService.class.isAssignableFrom(serviceEndpointInterface))
            {
                QccSubjectsManagementServiceSoapBindingStub _stub = new QccSubjectsManagementServiceSoapBindingStub(new java.net.URL(QccSubjectsManagementService_address), this);
                _stub.setPortName(getQccSubjectsManagementServiceWSDDServiceName());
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
        // Only the local part is compared, so a QName in any namespace with this local name goes
        // to the named-port getter and the interface argument is ignored.
        if ("QccSubjectsManagementService".equals(portName.getLocalPart()))
        {
            return getQccSubjectsManagementService();
        }
        // For any other name, the stub is built by interface and then given the caller's QName as
        // its port name.
        java.rmi.Remote _stub = getPort(serviceEndpointInterface);
        ((org.apache.axis.client.Stub) _stub).setPortName(portName);
        return _stub;
    }

    public javax.xml.namespace.QName getServiceName()
    {
        return new javax.xml.namespace.QName("http://www.melsaro.com/qcc/subjects/types", "QccSubjectsManagementServiceService");
    }

    public java.util.Iterator getPorts()
    {
        if (ports == null)
        {
            // Filled lazily with the single port QName; each locator instance keeps its own set.
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://www.melsaro.com/qcc/subjects/types", "QccSubjectsManagementService"));
        }
        return ports.iterator();
    }

    /**
     * Set the endpoint address for the specified port name.
     */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException
    {
        if ("QccSubjectsManagementService".equals(portName))
        {
            setQccSubjectsManagementServiceEndpointAddress(address);
        }
        else
        {
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException
    {
        // Forwards the QName's local part, so the namespace plays no role in matching the port; a
        // null QName throws NullPointerException.
        setEndpointAddress(portName.getLocalPart(), address);
    }
}
