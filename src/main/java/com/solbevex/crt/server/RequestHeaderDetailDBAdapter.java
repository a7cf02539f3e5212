/*
 * Collection adapter for request header detail rows, built on the header detail descriptor with
 * the column names request_id, request_type_id and batch_number, and exposed as the shared
 * instance ME. It mirrors RequestDetailDBAdapter except for the bean type it casts to.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanSaver;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.bean.RequestHeaderDetail;
import com.solbevex.crt.bean.RequestHeaderDetailBizBeanDescriptor;

import java.util.Iterator;

/**
 * DB adapter for the request header details of a request.
 * 
 */
public class RequestHeaderDetailDBAdapter extends BizBeanCollectionDBAdapter
{

  /* Shared instance */
  public static final RequestHeaderDetailDBAdapter ME = new RequestHeaderDetailDBAdapter();

  public RequestHeaderDetailDBAdapter()
  {
    super(RequestHeaderDetailBizBeanDescriptor.ME, new String[] { "request_id", "request_type_id" },
        new String[] { "batch_number" });
  }

  protected DataBeanSaver createSaver(ConnectionHolder c) throws AppException
  {
    return RequestDBAdapterImpl.makeTHSaver(c);
  }

  protected void save(BizBeanCollection collection, DataPacket packet, Integer requestId, ConnectionHolder c)
      throws AppException
  {
    for (Iterator i = collection.iterator(); i.hasNext();)
    {
      RequestHeaderDetail header = (RequestHeaderDetail) i.next();
      // The cast assumes every element is a RequestHeaderDetail. Beans with state 0 receive
      // requestId, and the inherited three-argument save then handles the whole collection,
      // including beans left untouched here.
      if (header.getBeanState() == 0)
      {
        header.setRequestId(requestId);
      }
    }
    save(collection, packet, c);
  }
}
