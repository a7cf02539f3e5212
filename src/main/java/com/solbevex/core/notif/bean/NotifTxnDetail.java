package com.solbevex.core.notif.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.sc.bean.User;

import java.util.Iterator;

public class NotifTxnDetail extends BaseNotifTxnDetailBizBean {

	/**
	 * Child recipients; this field is never null, because setRecipients turns a null argument into
	 * an empty collection.
	 */
	private BizBeanCollection recipients = new BizBeanCollection();

	/** Creates a <code>NotifTxnDetail</code> */
	public NotifTxnDetail() {

	}

	/**
	 * Creates a <code>NotifTxnDetail</code> and performs initialization. In
	 * particular, the new bean is assigned a unique key that can be retrieved
	 * via getKey.
	 * <p>
	 * 
	 * @param serverCon
	 *            The server connection that will be used to create this object.
	 * @exception com.solbevex.core.server.AppException
	 *                is thrown if a problem occurs instantiating this object.
	 */
	public NotifTxnDetail(RemoteServerConnection serverCon) throws AppException {
		this();
		// The data bean Class is looked up once and cached in a static field, then passed to
		// BizBean.newId to allocate this detail's id.
		setNotifTxnDetailId(BizBean.newId(notifTxnDetailDataBeanClass == null ? (notifTxnDetailDataBeanClass = classForName("com.solbevex.core.notif.bean.NotifTxnDetailDataBean")) : notifTxnDetailDataBeanClass, serverCon));
	}

	public NotifTxnDetail(NotifTxnDetailDataBean packet) {
		super(packet);
	}

	/**
	 * Copy constructor behind deepClone; when alsoChildren is false the copy gets an empty
	 * recipient list instead of sharing the original's.
	 */
	private NotifTxnDetail(NotifTxnDetail c, boolean alsoChildren) {
		bean = (NotifTxnDetailDataBean) c.bean.deepClone();
		if (alsoChildren)
			setRecipients((BizBeanCollection) c.recipients.deepClone());
		else
			setRecipients(new BizBeanCollection());
	}

	/** Retrieves information from a data packet and applies it to the bean. */
	public void applyReturnPacket(DataPacket packet) throws AppException {

		DataBeanReturnPacket mp = packet.getDataBeanPacket(this);
		if (mp != null)
			bean.applyReturnPacket(mp);
		// The packet is applied to the recipients even when it holds no entry for this bean
		// itself.
		recipients.applyReturnPacket(packet);

	}

	/** Creates a deep clone of the bean and returns it. */
	public Object deepClone() {
		return new NotifTxnDetail(this, true);
	}

	/**
	 * Gets the child collection <code>NotifTxnRecipient</code>.
	 * 
	 * @see NotifTxnDetail#setRecipients
	 * @return a list of all child NotifTxnRecipients
	 */
	public BizBeanCollection getRecipients() {

		return recipients;
	}

	/**
	 * Sets the child collection <code>NotifTxnRecipient</code>.
	 * 
	 * @see NotifTxnDetail#getRecipients
	 * @param recipientList
	 *            a list of <code>NotifTxnRecipient</code>
	 */
	public void setRecipients(BizBeanCollection recipientList) {
		if (recipientList == null) {
			recipientList = new BizBeanCollection();
		}
		recipients = recipientList;

	}

	public void addNotifTxnRecipient(Integer notifTxnDetailId, User user, String typeCode, RemoteServerConnection serverCon) throws AppException {
		NotifTxnRecipient ntr = new NotifTxnRecipient(serverCon);
		ntr.setNotifTxnDetailId(notifTxnDetailId);
		ntr.setDistributionTypeCode(typeCode);
		// A null user leaves the new recipient out of the list, but its id has already been
		// allocated by the constructor above.
		if (user != null) {
			ntr.setEmailAddress(user.getEmailAddress());
			ntr.setUserID(user.getUserId());
			recipients.add(ntr);
		}

	}

	public void addNotifTxnRecipient(Integer notifTxnDetailId, String emailAddress, String typeCode, RemoteServerConnection serverCon) throws AppException {
		NotifTxnRecipient ntr = new NotifTxnRecipient(serverCon);
		ntr.setNotifTxnDetailId(notifTxnDetailId);
		ntr.setDistributionTypeCode(typeCode);
		ntr.setEmailAddress(emailAddress);
		// Recipients given only by address get user id 1 in place of a real user.
		ntr.setUserID(new Integer(1));
		recipients.add(ntr);

	}

	/**
	 * Builds a new collection of the recipients whose distribution type is exactly "CC".
	 */
	public BizBeanCollection getCCRecipients() {

		BizBeanCollection ccRecips = new BizBeanCollection();

		for (Iterator it = recipients.iterator(); it.hasNext();) {
			NotifTxnRecipient ntr = (NotifTxnRecipient) it.next();
			String distTypeCode = ntr.getDistributionTypeCode();

			// Throws NullPointerException if any recipient has a null distribution type code.
			if (distTypeCode.equals("CC")) {
				ccRecips.add(ntr);
			}

		}

		return ccRecips;

	}

	/**
	 * Builds a new collection of the recipients whose distribution type is exactly "BCC".
	 */
	public BizBeanCollection getBCCRecipients() {

		BizBeanCollection bccRecips = new BizBeanCollection();

		for (Iterator it = recipients.iterator(); it.hasNext();) {
			NotifTxnRecipient ntr = (NotifTxnRecipient) it.next();
			String distTypeCode = ntr.getDistributionTypeCode();

			// Throws NullPointerException if any recipient has a null distribution type code.
			if (distTypeCode.equals("BCC")) {
				bccRecips.add(ntr);
			}

		}

		return bccRecips;

	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError, so callers need no checked-exception
	 * handling.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class notifTxnDetailDataBeanClass;
}
