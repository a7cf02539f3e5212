package com.solbevex.core.entity;

/**
 *  QueryValidation maps to a CodeString datatype, only allowing the 
 *  selection of one of the QueryButton drop down list box entries  
 */

public class QueryValidation extends DropDownValidation
{  
}
