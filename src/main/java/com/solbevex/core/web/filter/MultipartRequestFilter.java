package com.solbevex.core.web.filter;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.MultipartRequestParser;
import com.solbevex.core.web.util.MultipartRequestWrapper;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Multipart request filter.
 * 
 */
public class MultipartRequestFilter extends BaseFilter
{
	private static final String FILTER_NAME = "MULTIPART_FILTER";
	protected FilterConfig config = null;
	
	//All sizes are in bytes.
	public static final double MB = 1024 * 1024;
	/**
	 * Memory held back for the server before any upload allowance is worked out.
	 */
	public static final double SERVER_MEMORY_REQUIREMENT = 100 * MB;
	/**
	 * Lower and upper bounds on the allowed upload size, whatever the memory figure gives.
	 */
	public static final double MIN_FILE_SIZE = 160 * MB;
	public static final double MAX_FILE_SIZE = 500 * MB;
	
	/**
	 * Called when filter is instantiated. 
	 * 
	 * @param config
	 * @exception ServletException
	 */
	public void init(FilterConfig config) throws ServletException
	{}

    /**
     * Called when filter is unloaded.
     */
    public void destroy()
    {}	

	/**
	 * Wraps multipart/form-data POST requests in a MultipartRequestWrapper
	 * and continues the chain with the wrapper. Requests larger than the
	 * allowed upload size, or of unknown length, are forwarded to the error
	 * page instead.
	 * 
	 * @param request
	 * @param response
	 * @param chain
	 * @exception IOException
	 * @exception ServletException
	 * @see javax.servlet.Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
	 */
	protected void applyFilter(ServletRequest request, ServletResponse response, FilterChain chain) 
        throws IOException, ServletException
	{
		final String postMethodName = "POST";
		// Determine if this request is a multipart request
		String type = ((HttpServletRequest)request).getHeader("Content-Type");
		String method = ((HttpServletRequest)request).getMethod();
		
		// Only POST requests whose Content-Type begins with multipart/form-data are wrapped; all
		// others go down the chain unchanged.
		if (type != null &&
			type.startsWith("multipart/form-data") &&
			postMethodName.equals(method))
		{ 
			int requestLength = 0;
			try
			{  
                // Figure out the max amount of memory we can upload to.
                double memory_mult = 4; // at most a quarter of the memory beyond the server's reserve.
                // Uses memory currently held by the JVM, not its maximum, and clamps to zero when
                // that is under the reserve.
                double max_memory = Math.max(0, Runtime.getRuntime().totalMemory() - SERVER_MEMORY_REQUIREMENT);
                // For example, 1000 MB total gives (1000-100)/4 = 225 MB, inside the 160–500 MB
                // range; at or below 740 MB total the result is 160 MB.
                double maxUploadSize = Math.min(MAX_FILE_SIZE, Math.max(MIN_FILE_SIZE, max_memory / memory_mult));
               	
				// getContentLength() returns -1 when the length is unknown, which the check below
				// rejects.
				requestLength = request.getContentLength();
				
				// A request exactly at the limit is rejected, because the comparison is strict.
				if(requestLength >= 0 && requestLength < maxUploadSize)
				{
					// The chain receives the wrapper instead of the raw request, so code further
					// down reads multipart fields through it.
					MultipartRequestWrapper wrapper = 
						new MultipartRequestWrapper((HttpServletRequest) request);
                   	chain.doFilter(wrapper, response);
				}
				else
				{
					//The uploaded file is too large or of unknown size, go to Error.jsp page.
					String error_msg = MessageFormatter.formatMessage(ResourceUtil.getMessage("KCRT_Messages",
							"FILE_ATTACHMENT_TOO_LARGE").getMessage(),
							NumberFormatter.formatNumber(maxUploadSize / MB));
                	// The error page reads this standard servlet error attribute to show the
                	// message.
                	request.setAttribute("javax.servlet.error.message", error_msg);
        			WebUtils.forward(
        				"/web/knta/global/Error.jsp",
        				(HttpServletRequest) request,
        				(HttpServletResponse) response);

				}
				
			} catch (AppException appException) {
               //Report the app exception on the error page, instead of throwing it out.
               String error_msg = 
               		ResourceUtil.getMessage("KCRT_Messages", 
               			"MULTIPART_PARSING_INTERNAL_ERROR").getMessage();
               // The AppException is reported through the error page instead of being thrown to
               // the container.
               request.setAttribute("javax.servlet.error.message", error_msg);
               
               WebUtils.forward(
        				"/web/knta/global/Error.jsp",
        				(HttpServletRequest) request,
        				(HttpServletResponse) response);	
            } catch(OutOfMemoryError ex) {
                // requestLength is still 0 if the error arrives before the content length is read.
                MultipartRequestParser.logger.log(LogLevel.ERROR, "Ran out of memory trying to upload a "
                    + NumberFormatter.formatNumber(requestLength / MB) + "MB file");
                MultipartRequestParser.logger.log(LogLevel.ERROR, ex);
                // Rethrown after logging, so the container still sees the error.
                throw ex;
            }

		} else {
			
			//Not multipart-POST message, they will be parsed normally.
			chain.doFilter(request, response);
		}
	}

    protected String getFilterName()
    {
        return FILTER_NAME;
    }
}
