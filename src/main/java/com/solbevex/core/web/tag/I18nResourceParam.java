/*
 * Declares an empty public class with no fields or methods.
 */
package com.solbevex.core.web.tag;

public class I18nResourceParam {

}
