/*
 * Sends the three CmdbOpenApi operations through Axis as SOAP 1.1 calls. A static table of
 * operation descriptors is built once when the class loads. Each operation method first checks
 * that an endpoint is set, then gets a fresh Call from createCall, which copies the stub's cached
 * settings and registers bean mappings for every exchanged type. It then attaches its descriptor
 * and operation name, invokes with its arguments in descriptor order, and casts or converts the
 * reply. Endpoint, credentials, timeout and properties are read from the stub at each call, so
 * changes to them apply to the next operation.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.cmdb;

/**
 * Axis binding stub of the CmdbOpenApi port: every operation is sent as an rpc/encoded SOAP call to
 * the endpoint address that the stub was given.
 */
public class CmdbSoapBindingStub extends org.apache.axis.client.Stub implements com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbOpenApi
{
    /**
     * The operation methods index this table: 0 for modelUpdateRemoveDataIfExist, 1 for
     * modelUpdateAddOrUpdateData and 2 for modelQueryGetDirectAssociations. Reordering the blocks
     * below without changing those indices would send the wrong descriptor.
     */
    static org.apache.axis.description.OperationDesc[] _operations;

    /**
     * Namespace of the operation element names; it is the same namespace used for all the bean XML
     * types.
     */
    private static final String OPERATION_NS = "http://cmdb.melsaro.com";

    static
    {
        _operations = new org.apache.axis.description.OperationDesc[3];
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("modelUpdateRemoveDataIfExist");
            // Bean parameters leave the XML type null and give only the Java class, while the two
            // false flags keep each parameter in the body rather than in a header.
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "context"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbContext.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "data"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DataContainer.class, false, false));
            // Void return, so this operation's reply carries no value to convert.
            oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[0] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("modelUpdateAddOrUpdateData");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "context"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbContext.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "data"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DataContainer.class, false, false));
            oper.setReturnClass(java.util.HashMap.class);
            // The reply value is expected under this unqualified element name and is read back as
            // a HashMap.
            oper.setReturnQName(new javax.xml.namespace.QName("", "modelUpdateAddOrUpdateDataReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[1] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("modelQueryGetDirectAssociations");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "context"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbContext.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "object"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Object.class, false, false));
            // depth is the only parameter with an explicit XML type, xsd:int, matching the
            // primitive int that the stub boxes before invoking.
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "depth"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "layout"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DataLayout.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "tqlPatternInfo"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.TqlPatternInfo.class, false, false));
            oper.setReturnClass(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.TqlResultMap.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "modelQueryGetDirectAssociationsReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[2] = oper;
        }
    }

    public CmdbSoapBindingStub() throws org.apache.axis.AxisFault
    {
        // Passes a null service, which the next constructor replaces with a new Axis Service; no
        // endpoint is set, so every operation throws NoEndPointException while cachedEndpoint
        // stays null.
        this(null);
    }

    public CmdbSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault
    {
        this(service);
        // The URL is stored as given; a null endpointURL leaves the stub without an endpoint.
        super.cachedEndpoint = endpointURL;
    }

    public CmdbSoapBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault
    {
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
    private static final Class[] BEAN_CLASSES = {com.solbevex.core.soap.stubs.btointeg.sml.cmdb.TqlPatternInfo.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DataLayout.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ElementTypeLayout.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Object.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Props.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.XmlProp.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.StrProp.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.StrListProp.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.LongProp.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.IntProp.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.IntListProp.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.FltProp.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DblProp.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DateProp.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ByteProp.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.BoolProp.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbContext.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.TqlResultMap.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.LinksResultEntry.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Links.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Link.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.ObjectsResultEntry.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Objects.class, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DataContainer.class};
    /**
     * Parallel to BEAN_CLASSES: entry i is the XML type of class i, for example ByteProp at index
     * 14 with byte-prop. Both arrays hold 24 entries and must be edited together, because the loop
     * in createCall pairs them by index.
     */
    private static final javax.xml.namespace.QName[] BEAN_TYPES = {new javax.xml.namespace.QName("http://cmdb.melsaro.com", "tql-pattern-info"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "data-layout"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "element-type-layout"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "object"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "props"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "xml-prop"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "str-prop"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "str-list-prop"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "long-prop"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "int-prop"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "int-list-prop"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "flt-prop"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "dbl-prop"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "date-prop"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "byte-prop"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "bool-prop"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "cmdb-context"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "tql-result-map"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "links-result-entry"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "links"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "link"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "objects-result-entry"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "objects"), new javax.xml.namespace.QName("http://cmdb.melsaro.com", "data-container")};

    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException
    {
        try
        {
            // Each operation gets a new Call, so the per-call settings below never carry over
            // between operations.
            org.apache.axis.client.Call _call = super._createCall();
            // Session maintenance is copied only when it was explicitly set on the stub; otherwise
            // the Call keeps its default.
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
            // Every cached property is copied over; keys are cast to String, so a non-String key
            // fails here and surfaces as the AxisFault below.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements())
            {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // Each bean goes as an encoded struct with its xsi:type; an array of beans goes as a SOAP
            // array by Axis's default array mapping.
            _call.setEncodingStyle(org.apache.axis.Constants.URI_SOAP11_ENC);
            // Registers a bean serializer factory and deserializer factory for each class and type
            // pair. The loop runs to BEAN_CLASSES.length, so a shorter BEAN_TYPES throws
            // ArrayIndexOutOfBoundsException, which is reported as an AxisFault.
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
            // Any failure while building the Call, unchecked exceptions included, is reported as
            // an AxisFault, which is itself a RemoteException.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public void modelUpdateRemoveDataIfExist(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbContext context, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DataContainer data) throws java.rmi.RemoteException
    {
        // Fails before any Call is built when no endpoint URL was supplied.
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[0]);
        // The SOAPAction header is sent, with an empty value.
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "modelUpdateRemoveDataIfExist"));

        // Request headers and attachments held by the stub are applied after the operation is set
        // and before the call is invoked.
        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // Arguments must follow the parameter order of descriptor 0: context, then data.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {context, data});

            // A server fault can come back as the response object instead of being thrown; it is
            // rethrown as it is.
            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            // Attachments are read only after a reply that is not a fault.
            extractAttachments(_call);
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            // The AxisFault is rethrown unchanged; it already satisfies the RemoteException
            // clause.
            throw axisFaultException;
        }
    }

    public java.util.HashMap modelUpdateAddOrUpdateData(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbContext context, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DataContainer data) throws java.rmi.RemoteException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Descriptor 1 supplies the HashMap return class and the reply element name used to decode
        // the response.
        _call.setOperation(_operations[1]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "modelUpdateAddOrUpdateData"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {context, data});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                // A null reply casts to null and is returned; a value of another class raises a
                // ClassCastException, which is caught below.
                return (java.util.HashMap) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                // Falls back to Axis's JavaUtils.convert to coerce the reply into a HashMap, and
                // the result is cast again.
                return (java.util.HashMap) org.apache.axis.utils.JavaUtils.convert(_resp, java.util.HashMap.class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            throw axisFaultException;
        }
    }

    public com.solbevex.core.soap.stubs.btointeg.sml.cmdb.TqlResultMap modelQueryGetDirectAssociations(com.solbevex.core.soap.stubs.btointeg.sml.cmdb.CmdbContext context, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.Object object, int depth, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.DataLayout layout, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.TqlPatternInfo tqlPatternInfo) throws java.rmi.RemoteException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[2]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "modelQueryGetDirectAssociations"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // depth is boxed into an Integer because invoke takes an Object array; the order
            // follows descriptor 2: context, object, depth, layout, tqlPatternInfo.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {context, object, new java.lang.Integer(depth), layout, tqlPatternInfo});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                // Uses the same cast-then-convert handling as modelUpdateAddOrUpdateData, here
                // targeting TqlResultMap.
                return (com.solbevex.core.soap.stubs.btointeg.sml.cmdb.TqlResultMap) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                return (com.solbevex.core.soap.stubs.btointeg.sml.cmdb.TqlResultMap) org.apache.axis.utils.JavaUtils.convert(_resp, com.solbevex.core.soap.stubs.btointeg.sml.cmdb.TqlResultMap.class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            throw axisFaultException;
        }
    }

}
