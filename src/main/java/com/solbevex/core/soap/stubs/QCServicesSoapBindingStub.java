/*
 * Client stub for thirteen rpc/encoded SOAP 1.1 operations on users, requirements, quality
 * metrics, test sets, a dashboard URL and defects. The static block fills _operations with one
 * description per operation, and each public method reads its own slot by a fixed index. Every
 * method takes the same path: it refuses to run without an endpoint, gets a fresh Call from
 * createCall (which copies the cached settings and registers the seven bean and fault mappings),
 * names the operation in OPERATION_NS, invokes with positional arguments, and casts or converts
 * the reply. Methods with a declared fault turn a matching AxisFault, or its detail, into that
 * checked exception.
 */
package com.solbevex.core.soap.stubs;

/**
 * Axis binding stub of the CTdServices port: every operation is sent as an rpc/encoded SOAP call to
 * the endpoint address that the stub was given.
 */
public class QCServicesSoapBindingStub extends org.apache.axis.client.Stub implements com.solbevex.core.soap.stubs.CTdServices
{
    /**
     * Shared by all instances and filled once, at class load; each method reads a fixed slot, for
     * example getProjectUsers uses 1 and deleteDefect uses 12.
     */
    static org.apache.axis.description.OperationDesc[] _operations;

    /**
     * Namespace of the operation element in each request; the descriptions below carry only bare
     * names, and each method qualifies its name with this value.
     */
    private static final String OPERATION_NS = "http://melsaro.com/qualitycenter/services/versions/1.0.5/";

    static
    {
        // Thirteen slots, 0 to 12, each filled exactly once below; adding an operation means
        // enlarging this array and reading the new index in its method, or the method would send
        // another operation's description.
        _operations = new org.apache.axis.description.OperationDesc[13];
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("getAllUsers");
            // Only the Java class User[] is set here, with no return XML type, and there are no
            // parameters, matching the empty argument array in getAllUsers.
            oper.setReturnClass(com.solbevex.core.soap.stubs.User[].class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "getAllUsersReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[0] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("getProjectUsers");
            // Parameter order matters: getProjectUsers passes domain and then project by position,
            // and Axis pairs them with these two descriptions in that order.
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "domain"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "project"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.setReturnClass(com.solbevex.core.soap.stubs.User[].class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "getProjectUsersReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            // The fault description gives the element name, the exception class name, the XML
            // type, and true for a complex type. Every fault in this file uses the element name
            // fault and differs only by XML type, which createCall also registers as a bean
            // mapping.
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "fault"), "com.solbevex.core.soap.stubs.CInvalidDomainProjectException", new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "CInvalidDomainProjectException"), true));
            _operations[1] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("createRequirement");
            // The parameter's XML type is left null, leaving the type of the modulePathID argument
            // to the mapping that createCall registers for Entity.
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "modulePathID"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.Entity.class, false, false));
            oper.setReturnClass(com.solbevex.core.soap.stubs.Entity.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "createRequirementReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "fault"), "com.solbevex.core.soap.stubs.CServiceUsageException", new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "CServiceUsageException"), true));
            _operations[2] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            // Same shape as createRequirement, with an Entity in, an Entity out and the usage
            // fault, under a different operation name.
            oper.setName("createSAPRequirement");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "modulePathID"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.Entity.class, false, false));
            oper.setReturnClass(com.solbevex.core.soap.stubs.Entity.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "createSAPRequirementReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "fault"), "com.solbevex.core.soap.stubs.CServiceUsageException", new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "CServiceUsageException"), true));
            _operations[3] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("updateRequirement");
            // Takes an Entity under the element name requirementInfo and declares an Entity reply
            // in updateRequirementReturn.
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "requirementInfo"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.Entity.class, false, false));
            oper.setReturnClass(com.solbevex.core.soap.stubs.Entity.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "updateRequirementReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "fault"), "com.solbevex.core.soap.stubs.CServiceUsageException", new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "CServiceUsageException"), true));
            _operations[4] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("deleteRequirement");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "remoteId"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.RemoteId.class, false, false));
            // AXIS_VOID marks an operation with no return value, so no return QName or class is
            // set, and deleteRequirement discards the reply.
            oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "fault"), "com.solbevex.core.soap.stubs.CNoSuchEntityException", new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "CNoSuchEntityException"), true));
            _operations[5] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("cancelRequirement");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "remoteId"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.RemoteId.class, false, false));
            // No fault is declared for this operation, so cancelRequirement rethrows any AxisFault
            // unchanged instead of unwrapping it.
            oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[6] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("getQualityMetrics");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "remoteId"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.RemoteId.class, false, false));
            // Returns a QualityMetrics bean, one of the seven types that createCall registers, and
            // declares the missing-entity fault.
            oper.setReturnClass(com.solbevex.core.soap.stubs.QualityMetrics.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "getQualityMetricsReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "fault"), "com.solbevex.core.soap.stubs.CNoSuchEntityException", new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "CNoSuchEntityException"), true));
            _operations[7] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("createRequirementTestSet");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "remoteId"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.RemoteId.class, false, false));
            // Two parameters, a RemoteId and then an xsd:string title, in the order
            // createRequirementTestSet passes them.
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "title"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "fault"), "com.solbevex.core.soap.stubs.CNoSuchEntityException", new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "CNoSuchEntityException"), true));
            _operations[8] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("getDashboardUrl");
            // The only non-void operation here whose return XML type is set explicitly, as
            // xsd:string; no fault is declared.
            oper.setReturnType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
            oper.setReturnClass(String.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "getDashboardUrlReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            _operations[9] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("createDefect");
            // Creates a defect from an Entity, with the same signature and fault as the two
            // requirement-creating operations.
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "defectInfo"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.Entity.class, false, false));
            oper.setReturnClass(com.solbevex.core.soap.stubs.Entity.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "createDefectReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "fault"), "com.solbevex.core.soap.stubs.CServiceUsageException", new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "CServiceUsageException"), true));
            _operations[10] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("updateDefect");
            // Mirrors updateRequirement for defects: an Entity in, an Entity out, and the usage
            // fault.
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "defectInfo"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.Entity.class, false, false));
            oper.setReturnClass(com.solbevex.core.soap.stubs.Entity.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "updateDefectReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "fault"), "com.solbevex.core.soap.stubs.CServiceUsageException", new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "CServiceUsageException"), true));
            _operations[11] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("deleteDefect");
            // The parameter element is named defectID, not remoteId as in the other operations
            // that take a RemoteId, though the Java type is the same.
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "defectID"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.RemoteId.class, false, false));
            oper.setReturnType(org.apache.axis.encoding.XMLType.AXIS_VOID);
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "fault"), "com.solbevex.core.soap.stubs.CNoSuchEntityException", new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "CNoSuchEntityException"), true));
            _operations[12] = oper;
        }
    }

    /**
     * Uses a new default Axis Service and no endpoint, so every operation throws
     * NoEndPointException while cachedEndpoint stays null.
     */
    public QCServicesSoapBindingStub() throws org.apache.axis.AxisFault
    {
        this(null);
    }

    /**
     * Java requires the delegated constructor to run first; the endpoint is stored afterwards and
     * may be null, which leaves operations unusable as with the no-argument form.
     */
    public QCServicesSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault
    {
        this(service);
        super.cachedEndpoint = endpointURL;
    }

    /**
     * A null service is replaced by a new Axis Service; a non-null one must be an Axis client
     * Service, or the cast after the if/else throws ClassCastException. Type mapping version 1.2
     * is then set on whichever service is kept.
     */
    public QCServicesSoapBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault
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
    private static final Class[] BEAN_CLASSES = {com.solbevex.core.soap.stubs.CNoSuchEntityException.class, com.solbevex.core.soap.stubs.RemoteId.class, com.solbevex.core.soap.stubs.CServiceUsageException.class, com.solbevex.core.soap.stubs.Entity.class, com.solbevex.core.soap.stubs.QualityMetrics.class, com.solbevex.core.soap.stubs.CInvalidDomainProjectException.class, com.solbevex.core.soap.stubs.User.class};
    /**
     * Parallel to BEAN_CLASSES: entry i of each array forms one mapping, for example index 3 pairs
     * Entity with its Entity XML type. Both arrays must keep the same order, or classes get
     * registered under the wrong types. A shorter BEAN_TYPES makes createCall fail with an
     * AxisFault. Fault classes are registered the same way as data beans, so fault details
     * deserialize into them.
     */
    private static final javax.xml.namespace.QName[] BEAN_TYPES = {new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "CNoSuchEntityException"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "RemoteId"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "CServiceUsageException"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "Entity"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "QualityMetrics"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "CInvalidDomainProjectException"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/1.0/types", "User")};

    /**
     * Called once per operation call; each Call is new, so settings applied here never carry over
     * between calls. Only the stub settings that were actually set are copied, and unset ones keep
     * the Axis defaults.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException
    {
        try
        {
            org.apache.axis.client.Call _call = super._createCall();
            // maintainSessionSet records whether the session flag was ever set, so an untouched
            // stub leaves the Call's own default instead of forcing false.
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
            // Copied only when present; each operation checks for it before getting here and
            // refuses to run without it.
            if (super.cachedEndpoint != null)
            {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            // The timeout is applied only when the stub has one; otherwise the Call keeps its
            // default timeout.
            if (super.cachedTimeout != null)
            {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null)
            {
                _call.setPortName(super.cachedPortName);
            }
            // Every cached property key is cast to String; a non-String key makes the cast fail,
            // and the catch below turns that into an AxisFault.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements())
            {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // Each bean goes as an encoded struct with its xsi:type; an array of beans goes as a SOAP
            // array by Axis's default array mapping.
            _call.setEncodingStyle(org.apache.axis.Constants.URI_SOAP11_ENC);
            // Registers serializer and deserializer factories for all seven types on each Call, so
            // arguments, replies and fault details of these XML types map to and from the stub
            // classes.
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
            // Any failure while building the Call, including a failed registration, reaches the
            // caller as an AxisFault with the original cause attached.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Reads slot 0 and sends no arguments; a null reply returns null rather than an empty array.
     */
    public com.solbevex.core.soap.stubs.User[] getAllUsers() throws java.rmi.RemoteException
    {
        // Thrown before the try block, so it never passes through the fault handling below and no
        // Call is built for a stub without an endpoint.
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[0]);
        _call.setUseSOAPAction(true);
        // A SOAPAction header is sent, with an empty value.
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        // The OperationDesc holds only the bare name; this line qualifies the request element with
        // OPERATION_NS.
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "getAllUsers"));

        // Headers and attachments set on the stub are added to this Call before it is sent, so
        // they must be set on the stub before the operation is called.
        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // An empty argument array, matching the zero parameters declared in slot 0.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {});

            // invoke may return a RemoteException instead of throwing it; it is rethrown here,
            // inside the try, so an AxisFault among them still reaches the catch below.
            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            // Reply attachments are read into the stub only after a successful invoke.
            extractAttachments(_call);
            try
            {
                // A reply that is not already a User[] raises ClassCastException here and is
                // handed to JavaUtils.convert for a User[] instead.
                return (com.solbevex.core.soap.stubs.User[]) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                return (com.solbevex.core.soap.stubs.User[]) org.apache.axis.utils.JavaUtils.convert(_resp, com.solbevex.core.soap.stubs.User[].class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            // No fault is declared for this operation, so any AxisFault reaches the caller as is.
            throw axisFaultException;
        }
    }

    /**
     * Slot 1; can throw CInvalidDomainProjectException, which the catch below unwraps from the
     * AxisFault.
     */
    public com.solbevex.core.soap.stubs.User[] getProjectUsers(String domain, String project) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.CInvalidDomainProjectException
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
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "getProjectUsers"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // domain goes first and project second, in the order of the two parameter descriptions
            // in slot 1.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {domain, project});

            // A returned RemoteException that is an AxisFault is thrown inside the try, so the
            // catch below still inspects it for CInvalidDomainProjectException.
            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                return (com.solbevex.core.soap.stubs.User[]) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                return (com.solbevex.core.soap.stubs.User[]) org.apache.axis.utils.JavaUtils.convert(_resp, com.solbevex.core.soap.stubs.User[].class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            // Faults are unwrapped in a fixed order: a RemoteException in the detail comes first,
            // then a detail of the declared type, then the fault itself if Axis built it as that
            // type, and otherwise the raw AxisFault. For example, a fault whose detail was
            // deserialized as CInvalidDomainProjectException is thrown as that object, not as the
            // wrapper.
            if (axisFaultException.detail != null)
            {
                if (axisFaultException.detail instanceof java.rmi.RemoteException)
                {
                    // A RemoteException found in the detail is thrown in place of the fault that
                    // carried it.
                    throw (java.rmi.RemoteException) axisFaultException.detail;
                }
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.CInvalidDomainProjectException)
                {
                    throw (com.solbevex.core.soap.stubs.CInvalidDomainProjectException) axisFaultException.detail;
                }
            }
            // This instanceof test compiles only because CInvalidDomainProjectException is a
            // subclass of AxisFault; it covers the case where the fault itself, not its detail,
            // was built as the declared type.
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.CInvalidDomainProjectException)
            {
                throw (com.solbevex.core.soap.stubs.CInvalidDomainProjectException) axisFaultException;
            }
            // Any other fault, including one whose detail has some other type, goes to the caller
            // unchanged.
            throw axisFaultException;
        }
    }

    /**
     * Slot 2; the argument travels under the element name modulePathID even though it is a whole
     * Entity.
     */
    public com.solbevex.core.soap.stubs.Entity createRequirement(com.solbevex.core.soap.stubs.Entity modulePathID) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.CServiceUsageException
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
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "createRequirement"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // One positional argument for the single modulePathID parameter; a null Entity is
            // passed on to invoke as is.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {modulePathID});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                return (com.solbevex.core.soap.stubs.Entity) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                return (com.solbevex.core.soap.stubs.Entity) org.apache.axis.utils.JavaUtils.convert(_resp, com.solbevex.core.soap.stubs.Entity.class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            // Same three-step unwrapping as in getProjectUsers, here for CServiceUsageException.
            if (axisFaultException.detail != null)
            {
                if (axisFaultException.detail instanceof java.rmi.RemoteException)
                {
                    throw (java.rmi.RemoteException) axisFaultException.detail;
                }
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.CServiceUsageException)
                {
                    throw (com.solbevex.core.soap.stubs.CServiceUsageException) axisFaultException.detail;
                }
            }
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.CServiceUsageException)
            {
                throw (com.solbevex.core.soap.stubs.CServiceUsageException) axisFaultException;
            }
            throw axisFaultException;
        }
    }

    /**
     * Slot 3; identical to createRequirement apart from the operation name in the request.
     */
    public com.solbevex.core.soap.stubs.Entity createSAPRequirement(com.solbevex.core.soap.stubs.Entity modulePathID) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.CServiceUsageException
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
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "createSAPRequirement"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // The same single Entity argument and the same reply handling as createRequirement.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {modulePathID});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                return (com.solbevex.core.soap.stubs.Entity) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                return (com.solbevex.core.soap.stubs.Entity) org.apache.axis.utils.JavaUtils.convert(_resp, com.solbevex.core.soap.stubs.Entity.class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            if (axisFaultException.detail != null)
            {
                if (axisFaultException.detail instanceof java.rmi.RemoteException)
                {
                    throw (java.rmi.RemoteException) axisFaultException.detail;
                }
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.CServiceUsageException)
                {
                    throw (com.solbevex.core.soap.stubs.CServiceUsageException) axisFaultException.detail;
                }
            }
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.CServiceUsageException)
            {
                throw (com.solbevex.core.soap.stubs.CServiceUsageException) axisFaultException;
            }
            throw axisFaultException;
        }
    }

    /**
     * Slot 4; sends requirementInfo and returns the Entity from the reply, cast or converted.
     */
    public com.solbevex.core.soap.stubs.Entity updateRequirement(com.solbevex.core.soap.stubs.Entity requirementInfo) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.CServiceUsageException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[4]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "updateRequirement"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {requirementInfo});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                return (com.solbevex.core.soap.stubs.Entity) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                return (com.solbevex.core.soap.stubs.Entity) org.apache.axis.utils.JavaUtils.convert(_resp, com.solbevex.core.soap.stubs.Entity.class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            // A detail that is a CServiceUsageException is thrown as the declared exception; other
            // details fall through to the checks after this block.
            if (axisFaultException.detail != null)
            {
                if (axisFaultException.detail instanceof java.rmi.RemoteException)
                {
                    throw (java.rmi.RemoteException) axisFaultException.detail;
                }
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.CServiceUsageException)
                {
                    throw (com.solbevex.core.soap.stubs.CServiceUsageException) axisFaultException.detail;
                }
            }
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.CServiceUsageException)
            {
                throw (com.solbevex.core.soap.stubs.CServiceUsageException) axisFaultException;
            }
            throw axisFaultException;
        }
    }

    /**
     * Slot 5; void, so the reply value is only checked for being a RemoteException and is
     * otherwise dropped, and a null reply is fine.
     */
    public void deleteRequirement(com.solbevex.core.soap.stubs.RemoteId remoteId) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.CNoSuchEntityException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[5]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "deleteRequirement"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {remoteId});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            // Reached only on success; a void call still reads any reply attachments into the
            // stub.
            extractAttachments(_call);
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            // Maps a fault to CNoSuchEntityException by the same three checks used elsewhere,
            // detail first.
            if (axisFaultException.detail != null)
            {
                if (axisFaultException.detail instanceof java.rmi.RemoteException)
                {
                    throw (java.rmi.RemoteException) axisFaultException.detail;
                }
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.CNoSuchEntityException)
                {
                    throw (com.solbevex.core.soap.stubs.CNoSuchEntityException) axisFaultException.detail;
                }
            }
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.CNoSuchEntityException)
            {
                throw (com.solbevex.core.soap.stubs.CNoSuchEntityException) axisFaultException;
            }
            throw axisFaultException;
        }
    }

    /**
     * Slot 6; no checked fault is declared, so the catch below rethrows every AxisFault unchanged.
     */
    public void cancelRequirement(com.solbevex.core.soap.stubs.RemoteId remoteId) throws java.rmi.RemoteException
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
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "cancelRequirement"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {remoteId});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            // Without a declared fault type there is nothing to unwrap, so the detail is never
            // examined.
            throw axisFaultException;
        }
    }

    /**
     * Slot 7; returns the QualityMetrics for the given RemoteId, or null when the reply is null.
     */
    public com.solbevex.core.soap.stubs.QualityMetrics getQualityMetrics(com.solbevex.core.soap.stubs.RemoteId remoteId) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.CNoSuchEntityException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[7]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "getQualityMetrics"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {remoteId});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                return (com.solbevex.core.soap.stubs.QualityMetrics) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                // Fallback for a reply that is not a QualityMetrics instance; JavaUtils.convert is
                // asked for that class.
                return (com.solbevex.core.soap.stubs.QualityMetrics) org.apache.axis.utils.JavaUtils.convert(_resp, com.solbevex.core.soap.stubs.QualityMetrics.class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            if (axisFaultException.detail != null)
            {
                if (axisFaultException.detail instanceof java.rmi.RemoteException)
                {
                    throw (java.rmi.RemoteException) axisFaultException.detail;
                }
                // A detail of the declared type is thrown as CNoSuchEntityException, so callers
                // can tell a missing entity from other failures.
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.CNoSuchEntityException)
                {
                    throw (com.solbevex.core.soap.stubs.CNoSuchEntityException) axisFaultException.detail;
                }
            }
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.CNoSuchEntityException)
            {
                throw (com.solbevex.core.soap.stubs.CNoSuchEntityException) axisFaultException;
            }
            throw axisFaultException;
        }
    }

    /**
     * Slot 8; void, and declares CNoSuchEntityException like the delete operations.
     */
    public void createRequirementTestSet(com.solbevex.core.soap.stubs.RemoteId remoteId, String title) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.CNoSuchEntityException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[8]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "createRequirementTestSet"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // Arguments go in declared order, remoteId first and title second; swapping them would
            // send the string under the RemoteId element.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {remoteId, title});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            if (axisFaultException.detail != null)
            {
                if (axisFaultException.detail instanceof java.rmi.RemoteException)
                {
                    throw (java.rmi.RemoteException) axisFaultException.detail;
                }
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.CNoSuchEntityException)
                {
                    throw (com.solbevex.core.soap.stubs.CNoSuchEntityException) axisFaultException.detail;
                }
            }
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.CNoSuchEntityException)
            {
                throw (com.solbevex.core.soap.stubs.CNoSuchEntityException) axisFaultException;
            }
            throw axisFaultException;
        }
    }

    /**
     * Slot 9; takes no arguments and returns the string carried in getDashboardUrlReturn.
     */
    public String getDashboardUrl() throws java.rmi.RemoteException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[9]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "getDashboardUrl"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // No arguments are sent, matching the operation's empty parameter list.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {});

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
                // Only a non-String reply reaches this conversion; null returns null from the cast
                // above.
                return (String) org.apache.axis.utils.JavaUtils.convert(_resp, String.class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            // No fault is declared for this operation, so any AxisFault is rethrown as is.
            throw axisFaultException;
        }
    }

    /**
     * Slot 10; sends defectInfo and returns the Entity from the reply.
     */
    public com.solbevex.core.soap.stubs.Entity createDefect(com.solbevex.core.soap.stubs.Entity defectInfo) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.CServiceUsageException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[10]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "createDefect"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {defectInfo});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                return (com.solbevex.core.soap.stubs.Entity) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                return (com.solbevex.core.soap.stubs.Entity) org.apache.axis.utils.JavaUtils.convert(_resp, com.solbevex.core.soap.stubs.Entity.class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            // Unwraps CServiceUsageException from the fault's detail or from the fault itself, in
            // the same order as the requirement operations.
            if (axisFaultException.detail != null)
            {
                if (axisFaultException.detail instanceof java.rmi.RemoteException)
                {
                    throw (java.rmi.RemoteException) axisFaultException.detail;
                }
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.CServiceUsageException)
                {
                    throw (com.solbevex.core.soap.stubs.CServiceUsageException) axisFaultException.detail;
                }
            }
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.CServiceUsageException)
            {
                throw (com.solbevex.core.soap.stubs.CServiceUsageException) axisFaultException;
            }
            throw axisFaultException;
        }
    }

    /**
     * Slot 11; same flow and fault mapping as createDefect, under a different operation name.
     */
    public com.solbevex.core.soap.stubs.Entity updateDefect(com.solbevex.core.soap.stubs.Entity defectInfo) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.CServiceUsageException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[11]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "updateDefect"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // The single Entity is sent under the element name defectInfo from slot 11.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {defectInfo});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                return (com.solbevex.core.soap.stubs.Entity) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                return (com.solbevex.core.soap.stubs.Entity) org.apache.axis.utils.JavaUtils.convert(_resp, com.solbevex.core.soap.stubs.Entity.class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            if (axisFaultException.detail != null)
            {
                if (axisFaultException.detail instanceof java.rmi.RemoteException)
                {
                    throw (java.rmi.RemoteException) axisFaultException.detail;
                }
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.CServiceUsageException)
                {
                    throw (com.solbevex.core.soap.stubs.CServiceUsageException) axisFaultException.detail;
                }
            }
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.CServiceUsageException)
            {
                throw (com.solbevex.core.soap.stubs.CServiceUsageException) axisFaultException;
            }
            throw axisFaultException;
        }
    }

    /**
     * Slot 12; void, and the RemoteId argument is sent under the element name defectID.
     */
    public void deleteDefect(com.solbevex.core.soap.stubs.RemoteId defectID) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.CNoSuchEntityException
    {
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[12]);
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "deleteDefect"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {defectID});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            // Unwraps CNoSuchEntityException as deleteRequirement does; any other detail falls
            // through to the checks after this block.
            if (axisFaultException.detail != null)
            {
                if (axisFaultException.detail instanceof java.rmi.RemoteException)
                {
                    throw (java.rmi.RemoteException) axisFaultException.detail;
                }
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.CNoSuchEntityException)
                {
                    throw (com.solbevex.core.soap.stubs.CNoSuchEntityException) axisFaultException.detail;
                }
            }
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.CNoSuchEntityException)
            {
                throw (com.solbevex.core.soap.stubs.CNoSuchEntityException) axisFaultException;
            }
            // Faults of other types, or with other details, reach the caller as the original
            // AxisFault.
            throw axisFaultException;
        }
    }

}
