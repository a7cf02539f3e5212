package com.solbevex.core.arch.oji;

/**
 * Validates a BizBeanPropertyComponent
 */
public class QueryPropertyValidation extends DropDownPropertyValidation {
}
