/*
 * Aliases nine DBConstants field names as token names, so each token equals its field-name string
 * and follows any change to it; for example, TOKEN_PROJECT resolves to REQUEST_GROUP_CODE.
 */
package com.solbevex.crt.db;

public interface TokenConstants {

    String TOKEN_APPLICATION = DBConstants.APPLICATION_CODE;
    String TOKEN_ASSIGNED_TO_GROUP = DBConstants.ASSIGNED_TO_GROUP_ID;
    String TOKEN_ASSIGNED_TO_USER = DBConstants.ASSIGNED_TO_USER_ID;
    String TOKEN_CONTACT_NAME = DBConstants.CONTACT_NAME;
    String TOKEN_DEPARTMENT = DBConstants.DEPARTMENT_CODE;
    String TOKEN_PRIORITY = DBConstants.PRIORITY_CODE;
    String TOKEN_REQUEST_SUB_TYPE = DBConstants.REQUEST_SUB_TYPE_ID;
    String TOKEN_COMPANY = DBConstants.COMPANY;
    String TOKEN_PROJECT = DBConstants.PROJECT_CODE;
}
