/*
 * Unchecked exception with no fields or constructors of its own, so callers need not declare it.
 */
package com.solbevex.core.util;

public class EmptyQueueException extends RuntimeException
{

}
