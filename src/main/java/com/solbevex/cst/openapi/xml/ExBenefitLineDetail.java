package com.solbevex.cst.openapi.xml;

/**
 * ExBenefitLineDetail is the XML-enabled object
 *
 */

public class ExBenefitLineDetail extends ExBudgetLineDetail {
}
