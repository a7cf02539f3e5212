/*
 * A ParseException for bad dates whose error offset is always 0.
 */
package com.solbevex.core.util;

import java.text.ParseException;

public class InvalidDateException extends ParseException {
  public InvalidDateException(String s) {
    super(s,0);
  }
}
