package com.solbevex.crt.openapi.webservices;

/**
 * A workflow transition as passed between the request wrapper and web-service callers; plain
 * holder.
 */
public class WFTransition {
  private String  fromStepId;
  private String  stepTransactionId;
  private String  resultValue;
  private String  visibleResultValue;
  /**
   * All step fields are strings, even the IDs.
   */
  private String  toStepStatus;

  /**
   * @return Returns the fromStepId.
   */
  public String getFromStepId() {
    return fromStepId;
  }
  /**
   * @param fromStepId The fromStepId to set.
   */
  public void setFromStepId(String fromStepId) {
    this.fromStepId = fromStepId;
  }
  /**
   * @return Returns the stepTransactionId.
   */
  public String getStepTransactionId() {
    return stepTransactionId;
  }
  /**
   * @param stepTransactionId The stepTransactionId to set.
   */
  public void setStepTransactionId(String stepTransactionId) {
    this.stepTransactionId = stepTransactionId;
  }
  /**
   * @return Returns the resultValue.
   */
  public String getResultValue() {
    return resultValue;
  }
  /**
   * @param resultValue The resultValue to set.
   */
  public void setResultValue(String resultValue) {
    this.resultValue = resultValue;
  }
  /**
   * @return Returns the visibleResultValue.
   */
  public String getVisibleResultValue() {
    return visibleResultValue;
  }
  /**
   * @param visibleResultValue The visibleResultValue to set.
   */
  public void setVisibleResultValue(String visibleResultValue) {
    this.visibleResultValue = visibleResultValue;
  }
  /**
   * @return Returns the toStepStatus.
   */
  public String getToStepStatus() {
    return toStepStatus;
  }
  /**
   * @param toStepStatus The toStepStatus to set.
   */
  public void setToStepStatus(String toStepStatus) {
    this.toStepStatus = toStepStatus;
  }
}
