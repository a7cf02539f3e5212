package com.solbevex.core.util;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;

import javax.servlet.http.HttpServletRequest;

/**
 * Source of a GraphDataPacket for rendering from a servlet request.
 */
public interface GraphDataProvider
{
  /* Data Providers need to implement this method*/
  public GraphDataPacket getGraphDataPacket();
  
  /* Data Providers should also implement this method. */
  public void setGraphDataPacket( GraphDataPacket graphDataPacket );
  
  /* Data Providers need to implement this method*/
  public void initialize( HttpServletRequest request, boolean populateData ) throws AppException;
}
