/*
 * Stand-in for the linear "=" constraint of the com.opttek.optquest optimisation engine, which
 * no package registry serves: the sum of coefficient * variable over its terms = the right-hand
 * side.
 */
package com.opttek.optquest;

public class COptQuestEQConstraint extends COptQuestConstraint {

    int sense() {
        return EQ;
    }
}
