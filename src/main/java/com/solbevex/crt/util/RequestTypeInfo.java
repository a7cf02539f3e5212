/*
 * Public-field holder for a request type's identity, description, category and creation action
 * name.
 */
package com.solbevex.crt.util;

public class RequestTypeInfo {

    public Integer requestTypeId;

    public String requestTypeName;

    public String description;

    public String categoryCode;

    public String categoryMeaning;

    public String creationActionName;

}
