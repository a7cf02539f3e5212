/*
 * Client proxy for DmPT built on Axis. A static table describes the five operations, createCall
 * copies the stub's cached settings and all bean type mappings into a fresh Call, and each
 * operation method sends header and body and turns the reply or fault into the declared Java
 * result. Between calls only the static tables and the settings cached on the stub are shared, so
 * calls may run in any order once an endpoint is set. Only the URL constructor sets that endpoint;
 * the others leave it empty.
 */
package com.solbevex.core.soap.stubs.dm;

/**
 * Axis binding stub of the DmPT port: every operation is sent as an rpc/encoded SOAP call to
 * the endpoint address that the stub was given.
 */
public class DmSoapBindingStub extends org.apache.axis.client.Stub implements com.solbevex.core.soap.stubs.dm.DmPT
{
    /**
     * Indexed by operation: 0 create, 1 read, 2 update, 3 delete, 4 execute. Each method picks its
     * entry by that fixed index, so reordering the blocks below would send a call with another
     * operation's parameter and return descriptions.
     */
    static org.apache.axis.description.OperationDesc[] _operations;

    /**
     * Namespace of the RPC operation element that each method names; parameter and return element
     * names stay unqualified.
     */
    private static final String OPERATION_NS = "http://www.melsaro.com/itg/dm/2.0/types";

    static
    {
        // Filled once at class load; the size must equal the number of blocks below, since a sixth
        // block would overflow the array and a missing one would leave a null entry for its
        // method.
        _operations = new org.apache.axis.description.OperationDesc[5];
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("create");
            // Both parameters are IN, have no fixed XML type and travel in the body rather than in
            // SOAP headers, so the runtime class of each argument selects its registered bean
            // mapping.
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "header"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.common.RequestHeader.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "body"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.dm.CreateBody.class, false, false));
            // create gives a return class but no XML return type, so the reply decodes to
            // whichever registered bean its type names; a ProcessingError fault is declared as for
            // every other operation.
            oper.setReturnClass(com.solbevex.core.soap.stubs.dm.CreateResponse.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "createReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            // Maps a fault element in the common namespace to the ProcessingError class, with the
            // final true marking it as a complex type, so a fault of that shape can be rebuilt as
            // a ProcessingError.
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "fault"), "com.solbevex.core.soap.stubs.common.ProcessingError", new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "ProcessingError"), true));
            _operations[0] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            // Laid out like create; only the body class, return class and return element name
            // differ.
            oper.setName("read");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "header"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.common.RequestHeader.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "body"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.dm.ReadBody.class, false, false));
            oper.setReturnClass(com.solbevex.core.soap.stubs.dm.ReadResponse.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "readReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "fault"), "com.solbevex.core.soap.stubs.common.ProcessingError", new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "ProcessingError"), true));
            _operations[1] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            oper.setName("update");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "header"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.common.RequestHeader.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "body"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.dm.UpdateBody.class, false, false));
            // update, delete and execute return xsd:int mapped to the primitive int; invoke hands
            // that back as an Object that the methods unbox.
            oper.setReturnType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
            oper.setReturnClass(int.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "updateReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "fault"), "com.solbevex.core.soap.stubs.common.ProcessingError", new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "ProcessingError"), true));
            _operations[2] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            // Same shape as update, with DeleteBody as the body class and deleteReturn as the
            // result element.
            oper.setName("delete");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "header"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.common.RequestHeader.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "body"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.dm.DeleteBody.class, false, false));
            oper.setReturnType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
            oper.setReturnClass(int.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "deleteReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "fault"), "com.solbevex.core.soap.stubs.common.ProcessingError", new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "ProcessingError"), true));
            _operations[3] = oper;
        }
        {
            org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
            // Same shape as update, with ExecuteBody as the body class and executeReturn as the
            // result element.
            oper.setName("execute");
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "header"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.common.RequestHeader.class, false, false));
            oper.addParameter(new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("", "body"), org.apache.axis.description.ParameterDesc.IN, null, com.solbevex.core.soap.stubs.dm.ExecuteBody.class, false, false));
            oper.setReturnType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
            oper.setReturnClass(int.class);
            oper.setReturnQName(new javax.xml.namespace.QName("", "executeReturn"));
            oper.setStyle(org.apache.axis.constants.Style.RPC);
            oper.setUse(org.apache.axis.constants.Use.ENCODED);
            oper.addFault(new org.apache.axis.description.FaultDesc(new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "fault"), "com.solbevex.core.soap.stubs.common.ProcessingError", new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "ProcessingError"), true));
            _operations[4] = oper;
        }
    }

    /**
     * No service and no endpoint: a new Axis Service is created, and every operation throws
     * NoEndPointException until cachedEndpoint is set.
     */
    public DmSoapBindingStub() throws org.apache.axis.AxisFault
    {
        this(null);
    }

    /**
     * Runs the service constructor first, so the type mapping version is set before the endpoint
     * is stored; a null URL leaves the stub unable to send.
     */
    public DmSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault
    {
        this(service);
        super.cachedEndpoint = endpointURL;
    }

    public DmSoapBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault
    {
        // A null service gets a new Axis Service of its own. Any other service must be an
        // org.apache.axis.client.Service, because the version call casts to it and a different
        // class throws ClassCastException. The version is set on the given service object itself,
        // so it holds for everyone using that object.
        if (service == null)
        {
            super.service = new org.apache.axis.client.Service();
        }
        else
        {
            // DmServiceLocator passes itself here, so stubs built from one locator share that
            // service object.
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
    }

    /** The beans and faults that the operations carry, with their XML types. */
    private static final Class[] BEAN_CLASSES = {com.solbevex.core.soap.stubs.common.ProcessingError.class, com.solbevex.core.soap.stubs.common.ErrorMessage.class, com.solbevex.core.soap.stubs.dm.ExecuteBody.class, com.solbevex.core.soap.stubs.dm.StatusChange.class, com.solbevex.core.soap.stubs.dm.Identifier.class, com.solbevex.core.soap.stubs.common.RequestHeader.class, com.solbevex.core.soap.stubs.common.Credentials.class, com.solbevex.core.soap.stubs.common.LoginAccount.class, com.solbevex.core.soap.stubs.dm.DeleteBody.class, com.solbevex.core.soap.stubs.dm.DeleteDMRequest.class, com.solbevex.core.soap.stubs.dm.UpdateBody.class, com.solbevex.core.soap.stubs.dm.UpdateDMRequest.class, com.solbevex.core.soap.stubs.dm.Request.class, com.solbevex.core.soap.stubs.dm.URLReference.class, com.solbevex.core.soap.stubs.dm.Reference.class, com.solbevex.core.soap.stubs.dm.RemoteReference.class, com.solbevex.core.soap.stubs.dm.RequestRemoteReference.class, com.solbevex.core.soap.stubs.common.Note.class, com.solbevex.core.soap.stubs.common.FieldChangeNote.class, com.solbevex.core.soap.stubs.common.UserNote.class, com.solbevex.core.soap.stubs.dm.TableField.class, com.solbevex.core.soap.stubs.common.Field.class, com.solbevex.core.soap.stubs.common.SimpleField.class, com.solbevex.core.soap.stubs.dm.TableColumn.class, com.solbevex.core.soap.stubs.dm.ReadBody.class, com.solbevex.core.soap.stubs.dm.RequestTypesByFieldGroup.class, com.solbevex.core.soap.stubs.dm.RequestTypeMetaDataByName.class, com.solbevex.core.soap.stubs.dm.DmRequestsByID.class, com.solbevex.core.soap.stubs.dm.ReadResponse.class, com.solbevex.core.soap.stubs.dm.RequestTypeNames.class, com.solbevex.core.soap.stubs.dm.RequestTypeMetaData.class, com.solbevex.core.soap.stubs.dm.FieldMetaData.class, com.solbevex.core.soap.stubs.dm.DmRequests.class, com.solbevex.core.soap.stubs.dm.CreateBody.class, com.solbevex.core.soap.stubs.dm.CreateDMRequest.class, com.solbevex.core.soap.stubs.dm.CreateResponse.class, com.solbevex.core.soap.stubs.dm.DmRequestReferences.class};
    /**
     * Parallel to BEAN_CLASSES: entry i here is the XML type of class i there. Both hold 37
     * entries in the same order, and createCall walks them by BEAN_CLASSES.length, so a class
     * added without its type at the same index would shift the mappings or overrun this array.
     */
    private static final javax.xml.namespace.QName[] BEAN_TYPES = {new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "ProcessingError"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "ErrorMessage"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "ExecuteBody"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "StatusChange"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "Identifier"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "RequestHeader"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "Credentials"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "LoginAccount"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "DeleteBody"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "DeleteDMRequest"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "UpdateBody"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "UpdateDMRequest"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "Request"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "URLReference"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "Reference"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "RemoteReference"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "RequestRemoteReference"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "Note"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "FieldChangeNote"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "UserNote"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "TableField"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "Field"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/common/2.0/types", "SimpleField"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "TableColumn"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "ReadBody"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "RequestTypesByFieldGroup"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "RequestTypeMetaDataByName"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "DmRequestsByID"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "ReadResponse"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "RequestTypeNames"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "RequestTypeMetaData"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "FieldMetaData"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "DmRequests"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "CreateBody"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "CreateDMRequest"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "CreateResponse"), new javax.xml.namespace.QName("http://www.melsaro.com/itg/dm/2.0/types", "DmRequestReferences")};

    /**
     * Builds the Call for one operation. Each cached setting is copied only when it was set, so an
     * unset one keeps the Call's own default. Every bean pair is then registered, so any Call made
     * here can encode and decode all 37 bean types, whichever operation uses it.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException
    {
        try
        {
            org.apache.axis.client.Call _call = super._createCall();
            // maintainSessionSet tells an explicit false apart from never set, so the session flag
            // is forwarded only once a caller has chosen it.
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
            // The endpoint is always non-null by the time an operation reaches here, because each
            // operation checks it before calling createCall.
            if (super.cachedEndpoint != null)
            {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null)
            {
                _call.setTimeout(super.cachedTimeout);
            }
            // Set from the locator's WSDD name or from the QName given to getPort, depending on
            // how the stub was obtained.
            if (super.cachedPortName != null)
            {
                _call.setPortName(super.cachedPortName);
            }
            // Every cached property is copied. Keys are cast to String, so a non-String key makes
            // this throw, and call creation then fails as an AxisFault.
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements())
            {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // Each bean goes as an encoded struct with its xsi:type; an array of beans goes as a SOAP
            // array by Axis's default array mapping.
            _call.setEncodingStyle(org.apache.axis.Constants.URI_SOAP11_ENC);
            // Runs on each new Call, since each operation builds its own. The abstract bases are
            // mapped as well as their subclasses, so declared parameter types and concrete
            // arguments both find a serializer.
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
            // Any Throwable, runtime errors included, is wrapped as an AxisFault, a
            // RemoteException, so callers handle only the declared exceptions.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public com.solbevex.core.soap.stubs.dm.CreateResponse create(com.solbevex.core.soap.stubs.common.RequestHeader header, com.solbevex.core.soap.stubs.dm.CreateBody body) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.common.ProcessingError
    {
        // Checked before the Call is built, so a stub without an endpoint fails at once with
        // NoEndPointException.
        if (super.cachedEndpoint == null)
        {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        // Index 0 is create's description, which supplies the parameter and return metadata used
        // to encode and decode.
        _call.setOperation(_operations[0]);
        // SOAPAction is turned on with an empty URI, so the request carries an empty SOAPAction
        // value rather than none.
        _call.setUseSOAPAction(true);
        _call.setSOAPActionURI("");
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        // Sets the name of the RPC wrapper element, qualified with OPERATION_NS; the server
        // dispatches on it.
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "create"));

        // Copies SOAP headers and attachments set on the stub into this Call; they must be applied
        // before invoke to be sent.
        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // Arguments go in the order the operation description lists them, header then body;
            // swapping them would pair each value with the wrong parameter description.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {header, body});

            // Axis can hand back an exception as the result object; it is thrown as it stands
            // instead of being cast.
            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            // Reply attachments are read back onto the stub only after a normal result, not after
            // a fault.
            extractAttachments(_call);
            try
            {
                // A ClassCastException from this cast is caught below and JavaUtils.convert is
                // tried with CreateResponse as the target; if that result is not a CreateResponse
                // either, the second cast throws out of the method.
                return (com.solbevex.core.soap.stubs.dm.CreateResponse) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                return (com.solbevex.core.soap.stubs.dm.CreateResponse) org.apache.axis.utils.JavaUtils.convert(_resp, com.solbevex.core.soap.stubs.dm.CreateResponse.class);
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            // The fault detail is checked first: a wrapped RemoteException or ProcessingError is
            // rethrown on its own, so callers see the declared type rather than the AxisFault
            // around it.
            if (axisFaultException.detail != null)
            {
                if (axisFaultException.detail instanceof java.rmi.RemoteException)
                {
                    throw (java.rmi.RemoteException) axisFaultException.detail;
                }
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.common.ProcessingError)
                {
                    throw (com.solbevex.core.soap.stubs.common.ProcessingError) axisFaultException.detail;
                }
            }
            // When Axis already built the fault as a ProcessingError, it is rethrown with that
            // type; any other fault leaves as the plain AxisFault, which is a RemoteException.
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.common.ProcessingError)
            {
                throw (com.solbevex.core.soap.stubs.common.ProcessingError) axisFaultException;
            }
            throw axisFaultException;
        }
    }

    /**
     * Same flow as create with operation index 1; the reply must decode to a ReadResponse subclass
     * such as DmRequests, chosen by the type the server sends.
     */
    public com.solbevex.core.soap.stubs.dm.ReadResponse read(com.solbevex.core.soap.stubs.common.RequestHeader header, com.solbevex.core.soap.stubs.dm.ReadBody body) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.common.ProcessingError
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
        // Names read as the operation element; index 1 must stay in step with this name or the
        // call would be encoded with create's metadata under read's name.
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "read"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            // For a DmRequestsByID body the argument's runtime class picks that bean's mapping,
            // though the declared parameter type is ReadBody.
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {header, body});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                return (com.solbevex.core.soap.stubs.dm.ReadResponse) _resp;
            }
            catch (java.lang.Exception _exception)
            {
                // Fallback when the decoded reply is not directly a ReadResponse.
                return (com.solbevex.core.soap.stubs.dm.ReadResponse) org.apache.axis.utils.JavaUtils.convert(_resp, com.solbevex.core.soap.stubs.dm.ReadResponse.class);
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
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.common.ProcessingError)
                {
                    throw (com.solbevex.core.soap.stubs.common.ProcessingError) axisFaultException.detail;
                }
            }
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.common.ProcessingError)
            {
                throw (com.solbevex.core.soap.stubs.common.ProcessingError) axisFaultException;
            }
            throw axisFaultException;
        }
    }

    /**
     * Same flow with operation index 2 and an int result taken from the boxed reply; a reply value
     * of 3 returns 3.
     */
    public int update(com.solbevex.core.soap.stubs.common.RequestHeader header, com.solbevex.core.soap.stubs.dm.UpdateBody body) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.common.ProcessingError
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
        // Names update as the operation element, matching index 2 above.
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "update"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {header, body});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                // A ClassCastException here, when the reply is not an Integer, falls through to
                // JavaUtils.convert with Integer as the target before unboxing.
                return ((java.lang.Integer) _resp).intValue();
            }
            catch (java.lang.Exception _exception)
            {
                return ((java.lang.Integer) org.apache.axis.utils.JavaUtils.convert(_resp, Integer.class)).intValue();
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
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.common.ProcessingError)
                {
                    throw (com.solbevex.core.soap.stubs.common.ProcessingError) axisFaultException.detail;
                }
            }
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.common.ProcessingError)
            {
                throw (com.solbevex.core.soap.stubs.common.ProcessingError) axisFaultException;
            }
            throw axisFaultException;
        }
    }

    /**
     * Same flow with operation index 3; a DeleteBody subclass such as DeleteDMRequest is encoded
     * under its own registered XML type, and an int comes back as for update.
     */
    public int delete(com.solbevex.core.soap.stubs.common.RequestHeader header, com.solbevex.core.soap.stubs.dm.DeleteBody body) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.common.ProcessingError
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
        // Names delete as the operation element, matching index 3 above.
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "delete"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {header, body});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                // Unboxed as in update, with the same JavaUtils.convert fallback.
                return ((java.lang.Integer) _resp).intValue();
            }
            catch (java.lang.Exception _exception)
            {
                return ((java.lang.Integer) org.apache.axis.utils.JavaUtils.convert(_resp, Integer.class)).intValue();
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
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.common.ProcessingError)
                {
                    throw (com.solbevex.core.soap.stubs.common.ProcessingError) axisFaultException.detail;
                }
            }
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.common.ProcessingError)
            {
                throw (com.solbevex.core.soap.stubs.common.ProcessingError) axisFaultException;
            }
            throw axisFaultException;
        }
    }

    /**
     * Same flow with operation index 4; ExecuteBody is among the registered beans, so the body
     * encodes through its bean mapping, and the int result is unboxed as in update.
     */
    public int execute(com.solbevex.core.soap.stubs.common.RequestHeader header, com.solbevex.core.soap.stubs.dm.ExecuteBody body) throws java.rmi.RemoteException, com.solbevex.core.soap.stubs.common.ProcessingError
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
        // Names execute as the operation element, matching index 4 above.
        _call.setOperationName(new javax.xml.namespace.QName(OPERATION_NS, "execute"));

        setRequestHeaders(_call);
        setAttachments(_call);
        try
        {
            java.lang.Object _resp = _call.invoke(new java.lang.Object[] {header, body});

            if (_resp instanceof java.rmi.RemoteException)
            {
                throw (java.rmi.RemoteException) _resp;
            }
            extractAttachments(_call);
            try
            {
                // Unboxed as in update, with the same JavaUtils.convert fallback when the reply is
                // not an Integer.
                return ((java.lang.Integer) _resp).intValue();
            }
            catch (java.lang.Exception _exception)
            {
                return ((java.lang.Integer) org.apache.axis.utils.JavaUtils.convert(_resp, Integer.class)).intValue();
            }
        }
        catch (org.apache.axis.AxisFault axisFaultException)
        {
            // Same fault handling as create: detail first, then the fault's own type, then the
            // plain AxisFault.
            if (axisFaultException.detail != null)
            {
                if (axisFaultException.detail instanceof java.rmi.RemoteException)
                {
                    throw (java.rmi.RemoteException) axisFaultException.detail;
                }
                if (axisFaultException.detail instanceof com.solbevex.core.soap.stubs.common.ProcessingError)
                {
                    throw (com.solbevex.core.soap.stubs.common.ProcessingError) axisFaultException.detail;
                }
            }
            if (axisFaultException instanceof com.solbevex.core.soap.stubs.common.ProcessingError)
            {
                throw (com.solbevex.core.soap.stubs.common.ProcessingError) axisFaultException;
            }
            throw axisFaultException;
        }
    }

}
