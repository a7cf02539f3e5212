/*
 * Collection adapter that saves request detail rows. It is configured with the request detail
 * descriptor, the column names request_id and request_type_id plus batch_number, and is also kept
 * as the shared instance ME.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanSaver;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.bean.RequestDetail;
import com.solbevex.crt.bean.RequestDetailBizBeanDescriptor;

import java.util.Iterator;

/**
 * DB adapter for the request details of a request.
 * 
 */
public class RequestDetailDBAdapter extends BizBeanCollectionDBAdapter
{

  /* Shared instance */
  public static final RequestDetailDBAdapter ME = new RequestDetailDBAdapter();

  public RequestDetailDBAdapter()
  {
    super(RequestDetailBizBeanDescriptor.ME, new String[] { "request_id", "request_type_id" },
        new String[] { "batch_number" });
  }

  protected DataBeanSaver createSaver(ConnectionHolder c) throws AppException
  {
    // Savers come from the same RequestDBAdapterImpl factory that RequestHeaderDetailDBAdapter
    // uses.
    return RequestDBAdapterImpl.makeTHSaver(c);
  }

  protected void save(BizBeanCollection collection, DataPacket packet, Integer requestId, ConnectionHolder c)
      throws AppException
  {
    for (Iterator i = collection.iterator(); i.hasNext();)
    {
      RequestDetail detail = (RequestDetail) i.next();
      // Only beans whose state is 0 get the parent request id stamped on them before the
      // collection-wide save; other beans keep their current id.
      if (detail.getBeanState() == 0)
      {
        detail.setRequestId(requestId);
      }
    }
    save(collection, packet, c);
  }
}
