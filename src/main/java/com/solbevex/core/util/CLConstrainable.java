package com.solbevex.core.util;

/**
 * Makes a component expose its getConstraints.  
 * This is done so that that component can be dissected and rebuilt on a different form.  
 * It can be run through CLLayoutConstraints.getVisualRectangle().  
 * CLIntelligentTable does this automatically, anything else should be just done in one of the 
 * setWriteable methods.  
 * <p>
 * example:
 * <blockquote><pre>
 * public void setWritable(boolean bool) {
 *     writable=bool;
 * }
 * </pre></blockquote><p>
 * example:
 * <blockquote><pre>
 * public void setWritable(boolean bool) {
 *     if(bool) {
 *         constraints=null;
 *     } else {
 *         constraints= new CLLayoutConstraints(this);
 *     }
 *     writable=bool;
 * }
 * </pre></blockquote><p>
 */

public interface CLConstrainable {
	/**
	 * Following the examples above, this may return null while the component is writable and
	 * non-null once it is read-only.
	 */
	public CLLayoutConstraints getConstraints();
}
