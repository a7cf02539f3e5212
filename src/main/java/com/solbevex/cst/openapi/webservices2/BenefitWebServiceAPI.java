/*
 * Adapts SOAP Benefit and BenefitLine stubs onto one BenefitWrapper that holds the benefit being
 * built, then saves and unlocks it. The create operation calls loadNewBenefit,
 * updateBenefitFields, createBenefitLines for each line, then saveBenefit and unlockBenefit, in
 * that order. updateBenefitFields must come before the lines because line details are refused
 * until the benefit has start and end dates. Most input problems are not thrown. They are added to
 * the ErrorCollector taken from the context, which the caller checks after all lines, so one
 * request can report several errors. Line details are spread over fiscal-month periods and matched
 * to the wrapper's periods by start date.
 */
package com.solbevex.cst.openapi.webservices2;

import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.core.soap.stubs.fm2.Benefit;
import com.solbevex.core.soap.stubs.fm2.BenefitLine;
import com.solbevex.core.soap.stubs.fm2.FinancialLineDetail;
import com.solbevex.cst.openapi.BenefitWrapper;
import com.solbevex.cst.web.ctrl.BenefitController;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.axis.types.NormalizedString;
import org.apache.axis.types.Token;

public class BenefitWebServiceAPI
{
  /**
   * Shared by all instances. Only updateBenefitLineUserData logs through it.
   */
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");

  /**
   * Used only to look up the fiscal-month periods for line details.
   */
  private ServerConnectionImpl serverCon;

  /**
   * The same collector the context holds, so errors added here are reported by the caller's later
   * check rather than thrown on the spot.
   */
  private ErrorCollector errorCollector;

  /**
   * Holds the one benefit this instance builds. It is the state the other methods read and change,
   * so an instance serves a single benefit.
   */
  private BenefitWrapper localBenefitWrapper;

  public BenefitWebServiceAPI(OpenAPIContext importContext) {
    serverCon = importContext.getServerConnectionImpl();
    errorCollector = importContext.getErrorCollector();
    localBenefitWrapper = new BenefitWrapper(importContext);
  }

  /**
   * Null means no benefit has this key. The create operation takes that to mean the name is free.
   */
  public Integer getIDForUserKey(String userKey) {
    return localBenefitWrapper.getIDForUserKey(userKey);
  }

  public Integer getBenefitId() {
    return localBenefitWrapper.getBenefitId();
  }

  /**
   * A missing type records error 2 but does not stop the line, so user data and details are still
   * applied and the error surfaces at the caller's check. Category is optional.
   */
  private void updateBenefitLineHeader(BenefitLine soapBenefitLine) throws AppException {
    if (soapBenefitLine.getType() == null) {
      errorCollector.addError(2, "Can not create benefit line without line type.");
    } else {
      localBenefitWrapper.setLineType(soapBenefitLine.getType().toString());
    }
    if (soapBenefitLine.getCategory() != null) {
      localBenefitWrapper.setLineCategory(soapBenefitLine.getCategory().toString());
    }
  }

  /**
   * For each field, a string value wins over a date value, and a field with neither is applied as
   * null, which clears it. Null entries are skipped. Any exception is logged and recorded as error
   * 4, and the fields after it on this line are skipped.
   */
  private void updateBenefitLineUserData(BenefitLine soapBenefitLine) throws AppException {
    SimpleField[] soapBenefitLineUserData = soapBenefitLine.getUserData();
    try {
      // apply all the user fields, whether they have data or not.
      if (soapBenefitLineUserData != null && soapBenefitLineUserData.length > 0) {
        for (int i = 0; i < soapBenefitLineUserData.length; i++) {
          SimpleField sf = soapBenefitLineUserData[i];
          if (sf != null) {
            Object valueToApply = null;
            // if there's a nonnull value for the user-field in the document,
            // save it
            if (sf.getStringValue() != null) {
              valueToApply = sf.getStringValue();
            } else if (sf.getDateValue() == null) {
              valueToApply = null;
            } else {
              valueToApply = sf.getDateValue().getTime();
            }
            localBenefitWrapper.applyBenefitLineField(sf.getToken(), valueToApply, true);
          }
        }
      }
    } catch (Exception e) {
      logger.error("updateBenefitLineUserData", e);
      errorCollector.addError(4, e.getMessage());
    }
  }

  /**
   * Each incoming detail's start date is expanded to the fiscal-month periods that contain it. Its
   * plan and actual totals are split over those periods, and the results are keyed by period start
   * date. A later detail whose periods share a start date replaces the earlier entry.
   */
  private void updateBenefitLineDetails(BenefitLine soapBenefitLine, String periodType) throws AppException {

    // Relies on setPeriod having run through updateBenefitFields. Without both dates the line gets
    // no details and error 2 is recorded.
    if (localBenefitWrapper.getBenefitStartDate() == null || localBenefitWrapper.getBenefitEndDate() == null) {
      errorCollector.addError(2,
          "Can't specify line details without valid start & end period specified for the Benefit.");
      return;
    }

    FinancialLineDetail[] benefitLineDetails = soapBenefitLine.getBenefitLineDetail();
    // Having no details is not an error. The line keeps only its header and user data.
    if ((benefitLineDetails == null) || (benefitLineDetails.length == 0)) {
      return;
    }

    HashMap benefitLineDetailsMap = new HashMap();
    for (int i = 0; i < benefitLineDetails.length; i++) {
      FinancialLineDetail currentLineInfo = benefitLineDetails[i];

      // Periods are looked up from the detail's start date and the benefit's entry period type.
      List fiscalMonthPdList = OpenAPIUtils.getFiscalMonthPeriods(serverCon, benefitLineDetails[i].getPeriodStartDate(), localBenefitWrapper.getBenefit()
          .getEntryPeriodTypeId());

      // incorrect values supplied. These values need to be reported by the
      // Exception
      if (fiscalMonthPdList == null) {
        errorCollector.addError(1, new StringBuffer().append(
            "No valid Fiscal Month time periods that contain ").append(benefitLineDetails[i].getPeriodStartDate().toString()).append(" are defined.")
            .toString());
        // Returning here drops this detail and every later one. It also drops details already
        // mapped, because cells are only written after the loop.
        return;
      }

      int numPeriods = fiscalMonthPdList.size();
      Double[] planValues = null;
      Double[] actualValues = null;

      if (currentLineInfo.getPlanValue() != null) {
        double planValue = currentLineInfo.getPlanValue().doubleValue();
        // When benefits are not kept in whole dollars, the total is scaled to thousands before
        // rounding. For example, a plan value of 125400 becomes 125.4, rounds to 125, and that 125
        // is what splitCellValues divides over numPeriods.
        if (!BenefitController.benefitInWholeDollars) {
          planValue /= 1000d;
        }
        planValues = OpenAPIUtils.splitCellValues(Math.round(planValue), numPeriods);
      }
      if (currentLineInfo.getActualValue() != null) {
        double actualValue = currentLineInfo.getActualValue().doubleValue();
        if (!BenefitController.benefitInWholeDollars) {
          actualValue /= 1000d;
        }
        actualValues = OpenAPIUtils.splitCellValues(Math.round(actualValue), numPeriods);
      }
      // Each period gets its own detail carrying only its split values. A period whose split slot
      // is null keeps that value unset.
      for (int j = 0; j < numPeriods; j++) {
        PeriodCapsule cap = (PeriodCapsule) fiscalMonthPdList.get(j);
        FinancialLineDetail newLineInfo = new FinancialLineDetail();
        newLineInfo.setPeriodStartDate(cap.getPeriodStartDate());
        if (planValues != null && planValues[j] != null) {
          newLineInfo.setPlanValue(new BigDecimal(planValues[j].doubleValue()));
        }
        if (actualValues != null && actualValues[j] != null) {
          newLineInfo.setActualValue(new BigDecimal(actualValues[j].doubleValue()));
        }
        benefitLineDetailsMap.put(newLineInfo.getPeriodStartDate(), newLineInfo);
      }
    }
    Calendar c = Calendar.getInstance();
    // Position i in the wrapper's period list is the cell index passed to setBenefitCellData, so
    // the order of that list decides which cell is written.
    List periodCapsules = localBenefitWrapper.getPeriodCapsules();
    for (int i = 0; i < periodCapsules.size(); i++) {
      PeriodCapsule periodCapsule = (PeriodCapsule) periodCapsules.get(i);
      // Matching uses Date equality, so a detail applies only when its fiscal-month start equals
      // the wrapper period's start to the millisecond. Disabled periods and unmatched dates leave
      // their cells untouched.
      c.setTime(periodCapsule.getPeriodStartDate());
      if (!periodCapsule.isDisabled() && benefitLineDetailsMap.containsKey(c.getTime())) {
        FinancialLineDetail incoming = (FinancialLineDetail) benefitLineDetailsMap.get(c.getTime());
        localBenefitWrapper.setBenefitCellData(i, incoming.getPlanValue(), incoming.getActualValue());
      }
    }
  }

  /**
   * Load an empty benefit into this object.
   * 
   * @throws AppException
   */
  public void loadNewBenefit() throws AppException {
    // Called by the create operation before updateBenefitFields, which sets name, region and
    // period only when the wrapper reports a new benefit.
    localBenefitWrapper.initNew();
  }

  public void validate(Benefit soapBenefit) throws AppException {

  }

  /**
   * A null benefit changes nothing. For a new benefit, name, region, period and associated entity
   * are set first. For an existing one, the closed-or-cancelled check runs instead, and if it
   * fails it records error 6 and leaves every field unchanged.
   */
  public void updateBenefitFields(Benefit soapBenefit) throws AppException {
    if (soapBenefit == null) {
      return;
    }

    if (localBenefitWrapper.isNew()) {
      localBenefitWrapper.setBenefitName(soapBenefit.getName());
      localBenefitWrapper.setRegion(soapBenefit.getRegionName());
      setPeriod(soapBenefit);
      Token associatedWithType = soapBenefit.getAssociatedWithType();
      NormalizedString associatedWithName = soapBenefit.getAssociatedWithName();
      // The associated entity is set only when both type and name are present and non-empty.
      // Either one alone is ignored without an error.
      if (associatedWithType != null && !"".equals(associatedWithType.toString()) && associatedWithName != null
          && !"".equals(associatedWithName.toString())) {
        localBenefitWrapper.setBenefitAssociatedEntity(associatedWithType.toString(), associatedWithName.toString());
      }
    } else {
      // We can't update a Benefit that is closed
      if ( (localBenefitWrapper.getBenefit() != null)
          && (localBenefitWrapper.getBenefit().getStatus() != null)
          &&
          (("CLOSED".equals(localBenefitWrapper.getBenefit().getStatus().getCodeAsString())) || ("CANCELLED".equals(localBenefitWrapper.getBenefit()
              .getStatus().getCodeAsString())))) {

        errorCollector.addError(6, "Cannot update a Benefit that is closed or cancelled");
        return;
      }
    }
    localBenefitWrapper.setDescription(soapBenefit.getDescription());
    // An absent status is passed on as null rather than skipped.
    String status = null;
    if (soapBenefit.getStatus() != null) {
      status = soapBenefit.getStatus().toString();
    }
    localBenefitWrapper.setStatus(status);
    localBenefitWrapper.setActiveFlag(soapBenefit.getActive());
    // save the user data fields as well
    SimpleField[] soapBenefitUserData = soapBenefit.getUserData();
    // Uses the same string, then date, then null choice as line user data. Here an exception from
    // applying a field goes to the caller instead of being recorded as an error.
    if (soapBenefitUserData != null && soapBenefitUserData.length > 0) {
      for (int i = 0; i < soapBenefitUserData.length; i++) {
        Object valueToApply = null;
        SimpleField sf = soapBenefitUserData[i];
        if (sf.getStringValue() != null) {
          valueToApply = sf.getStringValue();
        } else if (sf.getDateValue() == null) {
          valueToApply = null; // blank/null
        } else {
          valueToApply = sf.getDateValue().getTime();
        }
        localBenefitWrapper.applyBenefitField(sf.getToken(), valueToApply, true);
      }
    }
  }

  /**
   * Sets the benefit period from the given start/end dates, widened to cover the start dates of all line details.
   * 
   */
  private boolean setPeriod(Benefit soapBenefit) throws AppException {
    String periodType = null;
    if (soapBenefit.getPeriodType() != null) {
      periodType = soapBenefit.getPeriodType().toString();
    }
    // The given dates are only a starting point. Any line detail starting before the start or
    // after the end replaces that date, and a missing date is taken from the first detail. So with
    // no dates given and details in three months, the period runs from the earliest detail start
    // to the latest.
    Date benefitStart = soapBenefit.getStartDate();
    Date benefitEnd = soapBenefit.getEndDate();
    BenefitLine[] soapBenefitLines = soapBenefit.getBenefitLine();
    if (soapBenefitLines != null && soapBenefitLines.length >= 0) {
      for (int i = 0; i < soapBenefitLines.length; i++) {
        if (soapBenefitLines[i] != null) {
          FinancialLineDetail[] benefitLineDetails = soapBenefitLines[i].getBenefitLineDetail();
          if ((benefitLineDetails != null) && (benefitLineDetails.length > 0)) {
            for (int j = 0; j < benefitLineDetails.length; j++) {
              if ( (benefitStart == null) || (benefitLineDetails[j].getPeriodStartDate().before(benefitStart))) {
                benefitStart = benefitLineDetails[j].getPeriodStartDate();
              }
              if ( (benefitEnd == null) || (benefitLineDetails[j].getPeriodStartDate().after(benefitEnd))) {
                benefitEnd = benefitLineDetails[j].getPeriodStartDate();
              }
            }
          }
        }
      }
    }
    if (benefitStart == null) {
      errorCollector.addError(2, "No start date specified for the Budget");
    }
    if (benefitEnd == null) {
      errorCollector.addError(2, "No end date specified for the Budget");
    }
    // Both missing dates are reported before returning. The wrapper's period is not set here, so
    // unless it already had dates, updateBenefitLineDetails will refuse details.
    if (benefitStart == null || benefitEnd == null) {
      return false;
    }
    localBenefitWrapper.setPeriod(benefitStart, benefitEnd, periodType);
    return true;
  }

  /**
   * The new line is created first. The header, user data and detail updates that follow pass no
   * line reference, so they act on the wrapper after that creation.
   */
  public void createBenefitLines(BenefitLine soapBenefitLine, String periodType) throws AppException {
    localBenefitWrapper.createNewBenefitLine();
    updateBenefitLineHeader(soapBenefitLine);
    updateBenefitLineUserData(soapBenefitLine);
    updateBenefitLineDetails(soapBenefitLine, periodType);
  }

  /**
   * Only OpenAPIException is converted, keeping its code and message. Other AppExceptions pass
   * through unchanged.
   */
  public void saveBenefit() throws AppException, ProcessingError {
    try {
      localBenefitWrapper.save();
    } catch (OpenAPIException oae) {
      throw new ProcessingErrorWrapper(oae.getCode(), oae.getMessage());
    }
  }

  /**
   * Callers run this in a finally block so the benefit is unlocked whether or not the save
   * succeeds.
   */
  public void unlockBenefit() throws AppException {
    localBenefitWrapper.unlock();
  }
}
