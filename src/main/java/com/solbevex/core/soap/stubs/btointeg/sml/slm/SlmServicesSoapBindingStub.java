/*
 * Sends each SlmServices method to the server as a SOAP 1.1 rpc/encoded call through Apache Axis.
 * A static table of eight operation descriptions is filled once when the class loads. It fixes
 * each operation's parameter names, XML types and return handling. Every method picks its entry by
 * index and builds a fresh Call with createCall, which copies the stub's cached settings and
 * registers the two bean mappings. The method then invokes the Call with its arguments in declared
 * order and returns the reply cast or converted to its Java return type. It fails with
 * NoEndPointException when no endpoint URL was given.
 */
package com.solbevex.core.soap.stubs.btointeg.sml.slm;

/**
 * Axis binding stub of the SlmServices port: every operation is sent as an rpc/encoded SOAP call to
 * the endpoint address that the stub was given.
 */
public class SlmServicesSoapBindingStub extends org.apache.axis.client.Stub implements com.solbevex.core.soap.stubs.btointeg.sml.slm.SlmServices
{
    /**
     * Indexed 0 to 7 in the order of the static block below; each method hard-codes its index, so
     * inserting or reordering an entry would pair a method with the wrong operation description.
     */
    static org.apache.axis.description.OperationDesc[] _operations;

    /**
     * Namespace of every operation element in the request body; the parameter elements are
     * unqualified because their QNames use an empty namespace.
     */
    private static final String OPERATION_NS = "http://www.melsaro.com/bac/slm/types";

    static
    {
        // Sized for exactly the eight operations of SlmServices; another operation would need a
        // larger array.
        _operations = new org.apache.axis.description.OperationDesc[8];
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("createSLA");
            // The two trailing false flags tell Axis that the parameter travels in the SOAP body,
            // not in a header, for both request and response.
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "customerId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            // No XML type is given, so the serializer is found from the argument's Java class
            // through the SlaPropertiesDTO mapping that createCall registers.
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "slaProperties"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.btointeg.sml.slm.SlaPropertiesDTO.class, false, false));
            // Declares the reply as xsd:string in the createSLAReturn element, which is what
            // createSLA later casts to String.
            oper.setReturnType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
            oper.setReturnClass(String.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "createSLAReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[0] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("updateSLA");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "customerId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "slaId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "slaProperties"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.btointeg.sml.slm.SlaPropertiesDTO.class, false, false));
            // AXIS_VOID marks an operation without a return value, so updateSLA has no result to
            // read from the reply.
            oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[1] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("deleteSLA");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "customerId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "slaId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[2] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("addServicesForSLA");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "customerId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "slaId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "services"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.btointeg.sml.slm.ServiceFullPath[].class, false, false));
            // Unlike the string operations, no XML return type is set here; the reply is found by
            // addServicesForSLAReturn and typed only by the Java class String[].
            oper.setReturnClass(String[].class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "addServicesForSLAReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[3] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("deleteServiceFromSLA");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "customerId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "slaId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "services"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.btointeg.sml.slm.ServiceFullPath[].class, false, false));
            oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[4] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("getSLAServicesFullPath");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "customerId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "slaId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            // The reply is an array of ServiceFullPath beans, decoded with the bean mapping that
            // createCall registers for each call.
            oper.setReturnClass(com.solbevex.core.soap.stubs.btointeg.sml.slm.ServiceFullPath[].class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "getSLAServicesFullPathReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[5] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            // invoke pairs the argument array with these descriptions by position, so their order
            // must match createCIImpactReport's argument array; swapping two would send a value
            // under the wrong element name.
            oper.setName("createCIImpactReport");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "customerId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "ciName"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "reportName"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "reportTitle"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "reportSchedule"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.setReturnType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
            oper.setReturnClass(String.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "createCIImpactReportReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[6] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            // Declared the same way as createCIImpactReport except for the operation name and the
            // reply element name.
            oper.setName("createSLASummaryReport");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "customerId"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "ciName"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "reportName"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "reportTitle"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "reportSchedule"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.setReturnType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
            oper.setReturnClass(String.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "createSLASummaryReportReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[7] = oper;
        }
    }

    public SlmServicesSoapBindingStub() throws org.apache.axis.AxisFault
    {
        // Creates a stub with its own fresh Axis Service and no endpoint URL, so each operation
        // fails with NoEndPointException while cachedEndpoint stays null.
        this(null);
    }

    public SlmServicesSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault
    {
        this(service);
        // Set after the service is chosen; a null endpointURL is accepted here and rejected only
        // when an operation is called.
        super.cachedEndpoint = endpointURL;
    }

    /**
     * Sets type mapping version 1.2 on the service object itself, which is the shared locator when
     * one passes itself in; the cast needs an org.apache.axis.client.Service, so any other
     * javax.xml.rpc.Service fails with ClassCastException.
     */
    public SlmServicesSoapBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault
    {
        if (service == null)
        {
            // Without a caller-supplied service, the stub owns a private Axis Service.
            super.service = new org.apache.axis.client.Service();
        }
        else
        {
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
    }

    /** The beans and faults that the operations carry, with their XML types. */
    private static final Class[] BEAN_CLASSES = {com.solbevex.core.soap.stubs.btointeg.sml.slm.ServiceFullPath.class, com.solbevex.core.soap.stubs.btointeg.sml.slm.SlaPropertiesDTO.class};
    /**
     * Paired with BEAN_CLASSES by index: entry i of each array describes the same bean, so both
     * arrays must keep the same length and order.
     */
    private static final javax.xml.namespace.QName[] BEAN_TYPES = {new javax.xml.namespace.QName("http://www.melsaro.com/bac/slm/types", "ServiceFullPath"), new javax.xml.namespace.QName("http://www.melsaro.com/bac/slm/types", "SlaPropertiesDTO")};

    /**
     * Builds a new Call for every invocation, so per-call settings such as the operation and
     * SOAPAction never carry over; only the stub's cached settings are copied in.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException
    {
        try
        {
            org.apache.axis.client.Call _call = super._createCall();
            // The flag separates an explicit session choice from the default, so the Call keeps
            // its own default unless the stub was told otherwise.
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
            // A null endpoint is skipped here, but every operation checks cachedEndpoint before
            // calling createCall, so a Call without a target address is never invoked.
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
            // Copies every property set on the stub onto the Call; keys are cast to String, so a
            // key of another type fails here and ends up in the AxisFault below.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements())
            {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // Each bean goes as an encoded struct with its xsi:type; an array of beans goes as a SOAP
            // array by Axis's default array mapping.
            _call.setEncodingStyle(org.apache.axis.Constants.URI_SOAP11_ENC);
            // Registers a serializer and deserializer pair for each bean, mapping ServiceFullPath
            // and SlaPropertiesDTO to their XML types in the types namespace.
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
            // Any failure while preparing the Call, including a ClassCastException from the
            // property copy, reaches the caller as an AxisFault, which is a RemoteException.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public String createSLA(String customerId, com.solbevex.core.soap.stubs.btointeg.sml.slm.SlaPropertiesDTO slaProperties) throws java.rmi.RemoteException
    {
        // Checked before any Call is created, so a stub without an endpoint fails at once without
        // touching the network.
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Index 0 is the createSLA entry of the static table; the operation name set below must
        // agree with it.
        _call.setOperation(_operations[0]);
        _call.setUseSOAPAction(true);
        // SOAPAction is switched on but left empty, so the request names its operation only
        // through the body element in OPERATION_NS.
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "createSLA"));

        // Headers and attachments added to the stub are attached here, before invoke, which is the
        // last point at which they can enter the request.
        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // The argument order must equal the parameter order of _operations[0]: customerId
            // first, then slaProperties.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {customerId, slaProperties});

            // A RemoteException returned as the result value is rethrown, so callers never receive
            // a fault as a normal result.
            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            // Response attachments are read only after a reply that is not a fault, so the stub
            // holds them after a successful call.
            extractAttachments(_call);
            try
            {
                return (String) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                // If the reply is a non-String value, the cast throws ClassCastException and
                // JavaUtils.convert tries to turn it into a String; a null reply simply casts to
                // null.
                return (String) org.apache.axis.utils.JavaUtils.convert(_resp, String.class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            // AxisFault is itself a RemoteException, so it propagates unchanged; other
            // RemoteExceptions pass through because the method declares them.
            throw axisFaultException;
        }
    }

    /**
     * Follows the createSLA steps with _operations[1]; being void, it returns normally once the
     * reply is not a fault, and it discards any reply value.
     */
    public void updateSLA(String customerId, String slaId, com.solbevex.core.soap.stubs.btointeg.sml.slm.SlaPropertiesDTO slaProperties) throws java.rmi.RemoteException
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
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "updateSLA"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // Order matches _operations[1]: customerId, slaId, slaProperties.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {customerId, slaId, slaProperties});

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

    public void deleteSLA(String customerId, String slaId) throws java.rmi.RemoteException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Index 2 is deleteSLA; it passes only two strings, although createCall registers both
        // bean mappings anyway.
        _call.setOperation(_operations[2]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "deleteSLA"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {customerId, slaId});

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

    /**
     * Returns the String[] the server sends back; an empty array or a null reply passes through
     * the cast as given.
     */
    public String[] addServicesForSLA(String customerId, String slaId, com.solbevex.core.soap.stubs.btointeg.sml.slm.ServiceFullPath[] services) throws java.rmi.RemoteException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[3]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "addServicesForSLA"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // The services array travels as one parameter, with each element serialised by the
            // ServiceFullPath bean mapping.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {customerId, slaId, services});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                return (String[]) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                // When Axis decodes the array into another type, such as an Object[] holding
                // strings, the cast fails and JavaUtils.convert copies the elements into a new
                // String[].
                return (String[]) org.apache.axis.utils.JavaUtils.convert(_resp, String[].class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            throw axisFaultException;
        }
    }

    public void deleteServiceFromSLA(String customerId, String slaId, com.solbevex.core.soap.stubs.btointeg.sml.slm.ServiceFullPath[] services) throws java.rmi.RemoteException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Index 4 has the same parameter list as addServicesForSLA but no return value, so only an
        // exception tells the caller that the call failed.
        _call.setOperation(_operations[4]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "deleteServiceFromSLA"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {customerId, slaId, services});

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

    public com.solbevex.core.soap.stubs.btointeg.sml.slm.ServiceFullPath[] getSLAServicesFullPath(String customerId, String slaId) throws java.rmi.RemoteException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Index 5 takes two strings and is the only operation whose reply is an array of beans
        // rather than strings.
        _call.setOperation(_operations[5]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "getSLAServicesFullPath"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {customerId, slaId});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                // Cast first; on ClassCastException the reply is converted to a ServiceFullPath[]
                // instead.
                return (com.solbevex.core.soap.stubs.btointeg.sml.slm.ServiceFullPath[]) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                return (com.solbevex.core.soap.stubs.btointeg.sml.slm.ServiceFullPath[]) org.apache.axis.utils.JavaUtils.convert(_resp, com.solbevex.core.soap.stubs.btointeg.sml.slm.ServiceFullPath[].class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            throw axisFaultException;
        }
    }

    public String createCIImpactReport(String customerId, String ciName, String reportName, String reportTitle, String reportSchedule) throws java.rmi.RemoteException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[6]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "createCIImpactReport"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // Five strings in the order of _operations[6]; a null argument still occupies its
            // position.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {customerId, ciName, reportName, reportTitle, reportSchedule});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                return (String) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                return (String) org.apache.axis.utils.JavaUtils.convert(_resp, String.class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            throw axisFaultException;
        }
    }

    public String createSLASummaryReport(String customerId, String ciName, String reportName, String reportTitle, String reportSchedule) throws java.rmi.RemoteException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Index 7 is declared like index 6, so only the index and the operation name separate this
        // call from createCIImpactReport; a copy that changed just one of them would send a
        // mismatched request.
        _call.setOperation(_operations[7]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "createSLASummaryReport"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {customerId, ciName, reportName, reportTitle, reportSchedule});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                return (String) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                // Same fallback as the other string replies: a non-String result is converted with
                // JavaUtils.convert.
                return (String) org.apache.axis.utils.JavaUtils.convert(_resp, String.class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            throw axisFaultException;
        }
    }

}
