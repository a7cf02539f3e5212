/*
 * Pairs a SimpleDateFormat with a String key in package-private fields.
 */
package com.solbevex.core.util;

import java.text.SimpleDateFormat;

public class SDFHandle {

	SimpleDateFormat sdf;

	String key;
}
