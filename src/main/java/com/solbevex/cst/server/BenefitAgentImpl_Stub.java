/*
 * Forwards calls to a remote RemoteBenefitAgent. Each method packs its arguments into an Object
 * array in declared order, boxing an int into an Integer, and passes the array to
 * RemoteStub.invoke with a string naming the method. The result is cast back to the declared
 * return type, and canEditBenefitLink unboxes a Boolean. Exceptions declared by the interface
 * method are rethrown unchanged and runtime exceptions pass through. Any other Throwable is
 * wrapped in UnexpectedException, which carries its message and cause.
 */
package com.solbevex.cst.server;

import com.solbevex.core.db.LockException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.capsule.BenefitLinkedEntityCapsule;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rmi.RemoteStub;
import com.solbevex.rmi.UnexpectedException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BenefitAgentImpl_Stub extends RemoteStub implements RemoteBenefitAgent
{
    /**
     * Here the connection comes first in args_, following this method's own parameter order rather
     * than the order the other methods use.
     */
    public Benefit getBenefitByName(RemoteServerConnection connection, String benefitName)
        throws AppException, RemoteException
    {
        try {
            Object[] args_ = new Object[2];
            args_[0] = connection;
            args_[1] = benefitName;
            // The descriptor gives the method name with its parameter and return types, in the
            // same order as the entries of args_.
            return (Benefit) invoke("getBenefitByName(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.lang.String;)Lcom.solbevex.cst.bean.Benefit;", args_);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable re_) {
            // Unchecked exceptions are rethrown as they are. Only checked throwables outside the
            // declared list are wrapped, because the method cannot declare them.
            if (re_ instanceof RuntimeException) {
                throw (RuntimeException) re_;
            } else {
                throw new UnexpectedException(re_.getMessage(), re_);
            }
        }
    }
    
    public BenefitLinkedEntityCapsule getBenefitLinkInfo(int benefitId, RemoteServerConnection connection)
        throws AppException, RemoteException
    {
        try {
            Object[] args_ = new Object[2];
            // The primitive id is boxed because args_ holds only objects.
            args_[0] = new Integer(benefitId);
            args_[1] = connection;
            return (BenefitLinkedEntityCapsule) invoke("getBenefitLinkInfo(ILcom.solbevex.core.server.RemoteServerConnection;)Lcom.solbevex.cst.capsule.BenefitLinkedEntityCapsule;", args_);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable re_) {
            if (re_ instanceof RuntimeException) {
                throw (RuntimeException) re_;
            } else {
                throw new UnexpectedException(re_.getMessage(), re_);
            }
        }
    }

    /**
     * Five arguments go out in the same order as the parameters, with the connection last.
     */
    public void saveBenefitAccess(Collection accessCaps, Integer benefitId, Timestamp timestamp, String benefitName, RemoteServerConnection connection)
        throws AppException, com.solbevex.core.db.LockException, RemoteException
    {
        try {
            Object[] args_ = new Object[5];
            args_[0] = accessCaps;
            args_[1] = benefitId;
            args_[2] = timestamp;
            args_[3] = benefitName;
            args_[4] = connection;
            // The method is void, so the value from invoke is ignored.
            invoke("saveBenefitAccess(Ljava.util.Collection;Ljava.lang.Integer;Ljava.sql.Timestamp;Ljava.lang.String;Lcom.solbevex.core.server.RemoteServerConnection;)V", args_);
        } catch (AppException e) {
            throw e;
        } catch (com.solbevex.core.db.LockException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable re_) {
            if (re_ instanceof RuntimeException) {
                throw (RuntimeException) re_;
            } else {
                throw new UnexpectedException(re_.getMessage(), re_);
            }
        }
    }

	/**
	 * Only the returned List is read from invoke; the Benefit travels to the server as an
	 * argument.
	 */
	public List getUpdatedPFMEntities(Benefit benefit, RemoteServerConnection connection)
		throws AppException, RemoteException {
		try {
			Object[] args_ = new Object[2];
			args_[0] = benefit;
			args_[1] = connection;
			return (List) invoke("getUpdatedPFMEntities(Lcom.solbevex.cst.bean.Benefit;Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.List;", args_);
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable re_) {
			if (re_ instanceof RuntimeException) {
				throw (RuntimeException) re_;
			} else {
				throw new UnexpectedException(re_.getMessage(), re_);
			}
		}
	}

	public boolean canEditBenefitLink(Integer benefitId, RemoteServerConnection connection)
		throws AppException, RemoteException {
		try {
			Object[] args_ = new Object[2];
			args_[0] = benefitId;
			args_[1] = connection;
			// invoke returns an Object, so the boolean arrives boxed and is unboxed here. A null
			// result would throw NullPointerException, which the RuntimeException branch rethrows
			// unchanged.
			return ((Boolean) (invoke("canEditBenefitLink(Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)Z", args_))).booleanValue();
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable re_) {
			if (re_ instanceof RuntimeException) {
				throw (RuntimeException) re_;
			} else {
				throw new UnexpectedException(re_.getMessage(), re_);
			}
		}
	}

	public String getNextAvailableName(String desiredName, RemoteServerConnection connection)
		throws AppException, RemoteException {
		try {
			Object[] args_ = new Object[2];
			args_[0] = desiredName;
			args_[1] = connection;
			return (String) invoke("getNextAvailableName(Ljava.lang.String;Lcom.solbevex.core.server.RemoteServerConnection;)&0;", args_);
		} catch (AppException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Throwable re_) {
			if (re_ instanceof RuntimeException) {
				throw (RuntimeException) re_;
			} else {
				throw new UnexpectedException(re_.getMessage(), re_);
			}
		}
	}

	/**
	 * As in getBenefitByName, the connection comes first, followed by the list of benefit ids.
	 */
	public List removePFMFieldGroupLink(RemoteServerConnection connection, List benefitIdList) throws AppException, RemoteException {
		 try {
                 Object[] args_ = new Object[2];
                 args_[0] = connection;
                 args_[1] = benefitIdList;
                 return (List) invoke("removePFMFieldGroupLink(Lcom.solbevex.core.server.RemoteServerConnection;Ljava.util.List;)&1;", args_);
             } catch (AppException e) {
                 throw e;
             } catch (RemoteException e) {
                 throw e;
             } catch (Throwable re_) {
                 if (re_ instanceof RuntimeException) {
                     throw (RuntimeException) re_;
                 } else {
                     throw new UnexpectedException(re_.getMessage(), re_);
                 }
             }
	}



	/**
	 * The result is cast to ArrayList to match the interface's declared return type.
	 */
	public java.util.ArrayList loadFullAccess(Integer benefitId, RemoteServerConnection connection) throws AppException,RemoteException {
		try {
            Object[] args_ = new Object[2];
            args_[0] = benefitId;
            args_[1] = connection;
            return (java.util.ArrayList) invoke("loadFullAccess(Ljava.lang.Integer;Lcom.solbevex.core.server.RemoteServerConnection;)Ljava.util.ArrayList;", args_);
        } catch (AppException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Throwable re_) {
            if (re_ instanceof RuntimeException) {
                throw (RuntimeException) re_;
            } else {
                throw new UnexpectedException(re_.getMessage(), re_);
            }
        }
    }
	/**
	 * Fixes the serialization version id of the stub class.
	 */
	private static final long serialVersionUID = 1L;
}
