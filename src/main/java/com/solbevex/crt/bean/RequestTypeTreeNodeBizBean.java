/*
 * Gives the request-type tree-node biz bean a concrete class over its base: a no-arg constructor,
 * a deepClone that returns null and an applyReturnPacket that does nothing.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

public class RequestTypeTreeNodeBizBean extends BaseRequestTypeTreeNodeBizBean {

	public RequestTypeTreeNodeBizBean() {
		super();
	}

	public Object deepClone() {
		return null;
	}

	@Override
	public void applyReturnPacket(DataPacket returnPacket) throws AppException {
	}
}
