/*
 * Builds the sml service objects; both methods return a SmlServicesLogic, so that one class serves
 * as both SmlServices and SmlReports.
 */
package com.solbevex.core.btointeg.bac.sml.logic;

import javax.xml.rpc.ServiceException;

public class SmlApiFactory {

    /**
     * The URL gets a trailing slash before construction; only this method declares the JAX-RPC
     * ServiceException.
     */
    public static SmlServices createSmlServices(String bacWebServiceUrl, String customerId) throws ServiceException {
        return new SmlServicesLogic(CommonUtils.verifyLastSlash(bacWebServiceUrl), customerId);
    }

    public static SmlReports createSmlReports(String bacWebServiceUrl, String customerId) {
        return new SmlServicesLogic(CommonUtils.verifyLastSlash(bacWebServiceUrl), customerId);
    }

}
