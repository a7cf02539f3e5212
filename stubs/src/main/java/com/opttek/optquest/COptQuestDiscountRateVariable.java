/*
 * Stand-in for the discount-rate variable of the com.opttek.optquest optimisation engine, which
 * no package registry serves: its current value is the rate per period with which the engine
 * discounts project cash flows for the NPV measure (0.01 = 1% a period).
 */
package com.opttek.optquest;

public class COptQuestDiscountRateVariable extends COptQuestVariable {
}
