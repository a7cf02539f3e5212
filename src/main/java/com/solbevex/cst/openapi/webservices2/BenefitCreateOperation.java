package com.solbevex.cst.openapi.webservices2;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.server.AppException;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.fm2.Benefit;
import com.solbevex.core.soap.stubs.fm2.BenefitLine;

/**
 * Web Service: Create Benefit
 * 
 */
public class BenefitCreateOperation
{
  /**
   * Creates new Benefit
   * 
   * @param benefit
   *          Benefit
   * @return Benefit Id
   * 
   * @throws ProcessingError
   */
  public int createBenefit(Benefit benefit) throws AppException, ProcessingError {
    // The request's error collector is shared with the import context, so errors gathered by the
    // API are seen by the throwIfErrorsExist check in validate.
    OpenAPIContext importContext = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
    importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());
    // The name check runs before anything is loaded, so a duplicate name fails at once with error
    // code 1 and no benefit is locked.
    BenefitWebServiceAPI benefitAPI = getAPI(benefit, importContext);
    validate(benefit, benefitAPI);
    // Commit runs only when validation raised nothing; otherwise the ProcessingError from validate
    // propagates and nothing is saved.
    return commit(benefitAPI);
  }

  public BenefitWebServiceAPI getAPI(Benefit benefit, OpenAPIContext importContext) throws ProcessingError {
    String name = benefit.getName();
    BenefitWebServiceAPI benefitAPI = new BenefitWebServiceAPI(importContext);
    // ensure the benefit name is unique.
    if (benefitAPI.getIDForUserKey(name) != null) {
      String err = new StringBuffer().append("A Benefit by the name of \"").append(name).append("\" already exists.").toString();
      throw new ProcessingErrorWrapper(1, err);
    }
    return benefitAPI;
  }

  public void validate(Benefit benefit, BenefitWebServiceAPI benefitAPI) throws AppException, ProcessingError {
    // A new benefit must be loaded first; updateBenefitFields sets the name, region and period
    // only while the wrapper reports it is new.
    benefitAPI.loadNewBenefit();
    benefitAPI.validate(benefit);
    benefitAPI.updateBenefitFields(benefit);
    // Create new block of benefit lines
    BenefitLine[] soapBenefitLines = benefit.getBenefitLine();
    if (soapBenefitLines != null && soapBenefitLines.length > 0) {
      for (int i = 0; i < soapBenefitLines.length; i++) {
        if (soapBenefitLines[i] != null) {
          // Every line gets the benefit's period type, so a null period type throws here once any
          // non-null line is present.
          benefitAPI.createBenefitLines(soapBenefitLines[i], benefit.getPeriodType().toString());
        }
      }
    }
    // throw an exception if any errors have been collected along the way.
    ProcessingErrorWrapper.throwIfErrorsExist();
  }

  public int commit(BenefitWebServiceAPI benefitAPI) throws AppException, ProcessingError {
    // call benefit save routine.
    try {
      benefitAPI.saveBenefit();
    } finally {
      // valid or invalid, unlock this thing.
      benefitAPI.unlockBenefit();
    }
    return benefitAPI.getBenefitId();
  }
}
