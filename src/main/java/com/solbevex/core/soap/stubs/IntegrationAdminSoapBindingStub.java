/*
 * Client proxy for a service with two operations, reloadQCConfigXML and uploadQCConfigXML, carried
 * over SOAP 1.1. The static block describes both operations once. Each public method checks for an
 * endpoint, then builds a fresh Call through createCall, which copies the session, credential,
 * endpoint, timeout, port and property settings held by the Stub base class. The method then
 * attaches its operation description, copies headers and attachments onto the call and invokes it.
 * Neither operation returns a value, so callers see only faults.
 */
package com.solbevex.core.soap.stubs;

/**
 * Axis binding stub of the IntegrationAdmin port: every operation is sent as an rpc/encoded SOAP call to
 * the endpoint address that the stub was given.
 */
public class IntegrationAdminSoapBindingStub extends org.apache.axis.client.Stub implements com.solbevex.core.soap.stubs.IntegrationAdmin
{
    /**
     * The public methods read this array by index: slot 0 is reloadQCConfigXML and slot 1 is
     * uploadQCConfigXML, so the order here must match those methods.
     */
    static org.apache.axis.description.OperationDesc[] _operations;

    private static final String OPERATION_NS = "http://melsaro.com/itg/integrationAdminservice/1.0/";

    static
    {
        _operations = new org.apache.axis.description.OperationDesc[2];
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("reloadQCConfigXML");
            oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[0] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("uploadQCConfigXML");
            // The single input dh is declared with Axis's MIME data-handler type, so the
            // DataHandler travels as a MIME attachment rather than as inline XML. The two false
            // flags keep it out of the request and response headers.
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "dh"), org.apache.axis.description.ParameterDesc.IN, org.apache.axis.Constants.MIME_DATA_HANDLER, javax.activation.DataHandler.class, false, false));
            oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[1] = oper;
        }
    }

    /**
     * Leaves the endpoint unset, so both operations throw NoEndPointException until cachedEndpoint
     * is given a value.
     */
    public IntegrationAdminSoapBindingStub() throws org.apache.axis.AxisFault
    {
        this(null);
    }

    /**
     * Sets up the service first through the one-argument constructor, then records endpointURL as
     * the address that every later Call targets.
     */
    public IntegrationAdminSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault
    {
        this(service);
        super.cachedEndpoint = endpointURL;
    }

    public IntegrationAdminSoapBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault
    {
        // With no service given, a new Axis client Service is created, so createCall has a service
        // to build calls from in either case.
        if (service == null)
        {
            super.service = new org.apache.axis.client.Service();
        }
        else
        {
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
    }

    /** The beans and faults that the operations carry, with their XML types. */
    private static final Class[] BEAN_CLASSES = {};
    /**
     * BEAN_TYPES[i] is read for BEAN_CLASSES[i], so the two arrays must hold the same number of
     * entries in matching order. Both are empty, so createCall registers no bean mappings.
     */
    private static final javax.xml.namespace.QName[] BEAN_TYPES = {};

    /**
     * Builds a new Call for each invocation from the settings cached on the stub. Each setting is
     * applied only when it was set, so Axis defaults remain otherwise. Any failure, checked or
     * not, is wrapped in an AxisFault, which is a RemoteException.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException
    {
        try
        {
            org.apache.axis.client.Call _call = super._createCall();
            if (super.maintainSessionSet)
            {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null)
            {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null)
            {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null)
            {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null)
            {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null)
            {
                _call.setPortName(super.cachedPortName);
            }
            // Copies every cached property onto the call. Keys are cast to String, so a key of
            // another type would fail here and surface as the wrapped AxisFault.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements())
            {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // Each bean goes as an encoded struct with its xsi:type; an array of beans goes as a SOAP
            // array by Axis's default array mapping.
            _call.setEncodingStyle(org.apache.axis.Constants.URI_SOAP11_ENC);
            for (int i = 0; i < BEAN_CLASSES.length; i++)
            {
                _call.registerTypeMapping(BEAN_CLASSES[i], BEAN_TYPES[i],
                    new org.apache.axis.encoding.ser.BeanSerializerFactory(BEAN_CLASSES[i], BEAN_TYPES[i]),
                    new org.apache.axis.encoding.ser.BeanDeserializerFactory(BEAN_CLASSES[i], BEAN_TYPES[i]));
            }
            return _call;
        }
        catch (java.lang.Throwable _t)
        {
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public void reloadQCConfigXML() throws java.rmi.RemoteException
    {
        // This check comes before any Call is built, so a missing endpoint fails at once with
        // NoEndPointException.
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[0]);
        // A SOAPAction header is sent with an empty value.
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "reloadQCConfigXML"));

        // Headers and attachments added to the stub are copied onto this call before invoke so
        // they go with the request. extractAttachments afterwards collects any attachments from
        // the response.
        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {});

            // Axis may return a fault as the result object instead of throwing it; such a fault is
            // rethrown here. Any other result is dropped because the operation is void.
            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            // An AxisFault is rethrown unchanged. Other RemoteExceptions from invoke propagate as
            // the method declares.
            throw axisFaultException;
        }
    }

    public void uploadQCConfigXML(javax.activation.DataHandler dh) throws java.rmi.RemoteException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[1]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "uploadQCConfigXML"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // dh is the only argument, matching the single parameter described in operation slot
            // 1. A null dh is handed to Axis as it is.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {dh});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            throw axisFaultException;
        }
    }

}
