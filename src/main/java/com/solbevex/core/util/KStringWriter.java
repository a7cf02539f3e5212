package com.solbevex.core.util;

import java.io.StringWriter;

/**
 *
 * StringWriter with a public no-argument constructor and a sized constructor.
 *
 */
public class KStringWriter extends StringWriter {

  /**
   * Both delegate directly to StringWriter.
   */
  public KStringWriter() {
    super();
  }
  public KStringWriter(int initSize) {
    super(initSize);
  }

}
