/*
 * Coordinates one package's edit session between a detail window and the server plugin reached
 * through SessionManager.aiPlugin. A packet loaded by getNewPackage or loadPackage supplies the
 * header capsule and the line list; screen methods copy data between these capsules and GUI
 * components, and the line methods insert, look up, replace, delete and reorder lines in memory.
 * savePackage sends the header, changed lines, notes and changed references in one call, then
 * applies what the server returns. Snapshots of package number, assignee, group and line fields,
 * taken at load and after each save, are compared with current values to write audit notes. A
 * packet must be set before any header or line method, and createNoteBoss, setParentFrame and
 * setWorkbench must run before the methods that use the note boss, frame or workbench.
 */
package com.solbevex.dlv.client;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.CommonReferencesPanel;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.dp.DPFileChooserBox;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.note.applet.BaseNoteBoss;
import com.solbevex.core.note.applet.NoteSplitPanel;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.dlv.gui.PKGDetailInternalFrame;
import com.solbevex.dlv.gui.PKGLineDetailDialog;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.dlv.packet.PKGReturnPacket;
import com.solbevex.dlv.packet.PKGSavePacket;
import com.solbevex.dlv.util.DEPackageUtils;
import com.solbevex.dlv.util.PKGCapsuleUtils;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class PKGBoss extends BaseBoss
{
    /** The single package packet. Holds the capsules that is currently being manipulated. */
    private PKGPacket pkgPacket;
    
    /** Variable for storing the header capsule */
    private PKGHCapsule headerCapsule;
    /**
     * Package number as of the last loadPackage or savePackage, used as the old value in the
     * package-number audit note.
     */
    private String oldPackageNo;
    /**
     * Assigned user as of the last load or save, compared with the header's current value when
     * audit notes are built.
     */
    private CodeString oldAssignedTo;
    /**
     * Assigned group as of the last load or save, the baseline for the group audit note.
     */
    private CodeString oldAssingedGroup;
    /**
     * Live list of line capsules the editing methods work on; setPKGPacket fills it with whatever
     * the packet's getLinesList returns.
     */
    private List linesVector;
    /**
     * Trimmed copies of the lines made by copyPkgLineAuditFields, holding only package id, line
     * id, sequence, object type and app code; it stays null until loadPackage or savePackage first
     * runs.
     */
    private List oldLinesVector;
    /**
     * Count of lines the server left out of the list, taken from the packet; getNextLineSeq adds
     * it so new sequences also follow the hidden lines.
     */
    private int hiddenPKGLCount;
    /**
     * Set by loadPackage to true only when a reload returns fewer lines than the previous load, so
     * a caller can drop a selection that may now point past the end.
     */
    private boolean lineSelectionClearRequired;
    private BaseNoteBoss noteBoss;
    private CLWorkbenchUpdatable workbench;
    /**
     * Line count baseline: loadPackage and setPKGLineCntBeforeEdit set it, hasNewLines compares
     * the current count against it.
     */
    private int crLineCntBeforeEdit = 0;

    /**
     * Document save group taken from the user data panel in gatherHeaderData and passed to the
     * next savePackage; null until gatherHeaderData runs.
     */
    private DMSDocumentSaveGroup docSaveGroup;
    
    /** Placeholder for currently attached detail panel */
    public PKGDetailInternalFrame parentFrame = null;
    
    public PKGBoss()
    {
    }
    
    public void setWorkbench(CLWorkbenchUpdatable wb)
    {
    	workbench = wb;
    }

    /**
     * Set the package packet.
     * 
     * @param pkgPacket the package packet.
     */
    public void setPKGPacket(PKGPacket pkgPacket)
    {
    	// Replaces the packet, header and line list references together; the audit snapshots are
    	// not touched here, so loadPackage and savePackage refresh them separately.
    	this.pkgPacket = pkgPacket;
    	setHeaderCapsule( pkgPacket.getHeaderCapsule() );
    	setLinesVector(pkgPacket.getLinesList() );
    }

    /**
     * Returns the packacket this boss is managing. 
     * 
     * @return the package packet.
     */
    public PKGPacket getPKGPacket()
    {
    	return this.pkgPacket;
    }

    /**
     * Returns the package capsule from the package packet this boss is 
     * managing.
     * 
     * @return the package capsule.
     */
    public PKGHCapsule getHeaderCapsule()
    {
		return headerCapsule;
	}

    /**
     * Set the package capsule for the package this boss is managing.
     * 
     * @param headerCapsule the package capsule.
     */
	public void setHeaderCapsule(PKGHCapsule headerCapsule)
	{
		this.headerCapsule = headerCapsule;
	}


    public List getLinesVector()
    {
        return linesVector;
    }


    public void setLinesVector(List lv)
    {
        this.linesVector = lv;
    }

    public int getHiddenPKGLCount() {
        return hiddenPKGLCount;
    }


    public void setCompData(CLCommonGuiMethods comp, int headerCapsuleIndex)
    {
        // Pushes a single header field, chosen by its capsule field index, into the given
        // component.
        comp.setData( getHeaderCapsule().getFieldAt(headerCapsuleIndex) );
    }

    public void getNewPackage()
        throws AppException, RemoteException
    {
    	// A null package id asks the plugin for a fresh package, and false leaves cancelled lines
    	// visible; no audit snapshots are taken on this path.
    	setPKGPacket( SessionManager.aiPlugin.loadPackage(null,false) );
    }


    public void loadPackage(PKGHCapsule pkghCapsule)
        throws AppException, RemoteException
    {
    	// Loads by the header's PACKAGE_ID and passes the user's preference for hiding cancelled
    	// lines; lines hidden this way are reported through getHiddenPKGLCount.
    	PKGPacket pkgPacket = SessionManager.aiPlugin.loadPackage(pkghCapsule.getFieldAt(PKGHCapsule.PACKAGE_ID),SessionManager.getUserProfiles().isHideCancelledPKGL());
    	setPKGPacket(pkgPacket);
    	// The packet copies its prompts, display order and component types into its capsules,
    	// which loadLine later reads back from each line.
    	pkgPacket.copyPromptsIntoCapsules();
    	pkgPacket.copyDisplayOrderIntoCapsules();
    	pkgPacket.copyCompTypesIntoCapsules();
    	// save these values
    	oldPackageNo = (String)pkgPacket.getHeaderCapsule().getFieldAt(PKGHCapsule.PACKAGE_NUMBER);
    	oldAssignedTo = (CodeString)pkgPacket.getHeaderCapsule().getFieldAt(PKGHCapsule.ASSIGNED_TO_USER_ID);
    	oldAssingedGroup = (CodeString)pkgPacket.getHeaderCapsule().getFieldAt(PKGHCapsule.ASSIGNED_TO_GROUP_ID);
    	// Snapshot the lines after loading, so the next save's line audit notes compare against
    	// the values as loaded.
    	oldLinesVector = copyPkgLineAuditFields(getPKGPacket().getLinesList());

    	// Example: a previous load had 5 lines and the reload has 3, so 5 > 3 makes the flag true;
    	// on the first load the old count is 0 and the flag is false.
    	int oldLineCount = crLineCntBeforeEdit;
    	crLineCntBeforeEdit = getLineCount();
        hiddenPKGLCount = pkgPacket.getHiddenPKGLCount();

        if ( oldLineCount == 0 )
        {
            lineSelectionClearRequired = false;
        } else {
            lineSelectionClearRequired = (oldLineCount > crLineCntBeforeEdit);
        }
        
    }

    public boolean isLineSelectionClearRequired()
    {
        return lineSelectionClearRequired;
    }

    public void setLineSelectionClearRequired(boolean t)
    {
        lineSelectionClearRequired = t;
    }



    public void lockPackage()
        throws LockException, AppException, RemoteException
    {
      // Locks only when the header is not already locked, so repeated calls do not take the lock
      // twice.
      if (!crIsLocked())
        SessionManager.lock(getHeaderCapsule());
    }

    public boolean crIsLocked()
    {
    	return getHeaderCapsule().isLocked();
    }

    public void unlockPackage()
    	throws AppException, RemoteException
    {
    	SessionManager.unlock(getHeaderCapsule());
    }

    public static boolean isUserPKGManager()
    {
        // Manager rights are checked through SessionManager.canUserUnlock with this numeric code;
        // isUserAllowedToEdit lets a manager edit without the packet's per-user permission.
        return SessionManager.canUserUnlock(1025);
    }

    public static boolean isUserPKGEditor()
    {
        // Editor rights use a different code; an editor also needs the packet's own permission in
        // isUserAllowedToEdit.
        return SessionManager.canUserUnlock(1021);
    }

    public boolean isPackageClosed()
    {
    	// Any status other than in progress, new or ready for release counts as closed.
    	Object statusCode = getHeaderCapsule().getFieldAt(PKGHCapsule.STATUS_CODE);
    	return (!statusCode.equals(PKGHCapsule.getInProgressCS()) && 
    			 !statusCode.equals(PKGHCapsule.getNewCS()) &&
    			 !statusCode.equals(PKGHCapsule.getReadyForReleaseCS()));
    }

    public boolean isUserAllowedToEdit()
    {
    	// Example: a manager on an open package may edit even if the packet forbids it; an editor
    	// needs both rights and the packet's permission; a closed package blocks both.
    	boolean isUserAllowed = getPKGPacket().isUserAllowedToEdit();
        return ((isUserPKGEditor() && isUserAllowed) || (isUserPKGManager()))
            && !isPackageClosed();
    }

    public boolean isCapsuleSeedData()
    {
    	// With no header set there is nothing seeded, so the answer is false rather than an
    	// exception.
    	if (getHeaderCapsule() != null)
        {
            return getHeaderCapsule().isSeeded();
        }
        else
        {
            return false;
        }
    }


    public boolean isUserCreator()
    {
        return getHeaderCapsule().isUserCreator(SessionManager.getUserID());
    }


    public void gatherHeaderData(CLCommonGuiMethods[] screenComponents, DynamicPanel userDataDP)
        throws AppException, InvalidDataException
    {
        // Default the package header CREATED_BY
        getHeaderCapsule().setFieldAt(PKGHCapsule.LAST_UPDATED_BY, SessionManager.getUserID());

        //
        // Fill in the package header capsule with the appropriate data.
        //
        getHeaderCapsule().setCapsuleFields(gatherData(screenComponents, getHeaderCapsule().getCapsuleFields()));
        // User-defined field values from the dynamic panel are stored on the header and sent with
        // it on save; LAST_UPDATED_BY was set to the current user just before.
        getHeaderCapsule().setUserData(userDataDP.getDPData());
        // Kept for savePackage, which sends it with the header in one call.
        this.docSaveGroup = userDataDP.getDocumentSaveGroup();
    }


    public void populateHeaderData(CLCommonGuiMethods[] screenComponents)
    {
        populateComponents(screenComponents, getHeaderCapsule().getCapsuleFields());
        // Needs createNoteBoss to have run, since the note boss is created there.
        noteBoss.setNote(getPKGPacket().getNoteCollection());
    }


    public void populateUserData(DynamicPanel userDataDP)
    {
        // Field security is applied before data is set; tab 4 of the parent frame is enabled only
        // when at least one user data field stays visible.
        boolean hasVisibleFields = userDataDP.setDPFieldSecurity(getPKGPacket().getSecuredFields());
		parentFrame.setTabEnabled(4, hasVisibleFields);

        // A new header has no stored user data, so the panel keeps its own defaults.
        if (!getHeaderCapsule().isNew())
        {
            userDataDP.setDPData(getHeaderCapsule().getUserData());
        }
    }


    public void savePackage(CommonReferencesPanel refPanel, DynamicPanel userDataPanel) 
    	throws AppException, RemoteException
    {

        /*
         * Save the package.
         */
        List linesNeedingUpdate = CapsuleUtils.getCapsulesNeedingUpdate(getLinesVector());
        // Only references that need an update are sent, and the same list is later matched against
        // the returned reference packets.
        List referencesNeedingUpdate = CapsuleUtils.getCapsulesNeedingUpdate(refPanel.getAllReferences());
        NoteEntry ne = noteBoss.getNoteEntry();
        
        NoteCollection noteCollection = new NoteCollection();
        // The note the user typed, if any, goes first at index 0; audit notes are appended after
        // it.
        if ( ne != null )
        {
			noteCollection.add(0,ne);
        }
        // Audit notes must be built before the save, because the snapshots they compare against
        // are refreshed once the save returns.
        setPackageChangeInfoToNote(noteCollection,linesNeedingUpdate);
        PKGReturnPacket crrp = SessionManager.aiPlugin.savePackage(new PKGSavePacket(getHeaderCapsule(), linesNeedingUpdate, noteCollection, referencesNeedingUpdate,this.docSaveGroup));			
        //
        // Update the notes, Header.
        //
        noteCollection = crrp.getNoteCollection();
        // The server's note collection replaces the local one, both in the note boss and in the
        // packet below.
        noteBoss.applyReturnData(noteCollection);
        getHeaderCapsule().applyReturnPacket(crrp.getHeaderPacket());
        getHeaderCapsule().setStatusCode( crrp.getStatusIDObject() );
        // keep the audit flag returned by the server
        getHeaderCapsule().setFieldAt(PKGHCapsule.AUDIT_FLAG,crrp.getAuditFlag()); 
// Labeled block that only groups the local updates made from the return packet; nothing breaks to
// the label.
EntityUpdate:
        {
            //
            // Remove deleted capsules from the vector.
            // 
            CapsuleUtils.removeDeletedCapsules(getLinesVector());
            //
            // Update the line capsules.
            //
            ReturnPacket[] linePacketArray = crrp.getLinePacketArray();
            // Return packet i belongs to entry i of linesNeedingUpdate, the list sent to the
            // server, so the two must stay in the same order; deleted capsules were removed from
            // the live list above but are still in this one.
            for (int i = 0; i < linePacketArray.length; i++)
            {
                PKGLCapsule line = (PKGLCapsule)linesNeedingUpdate.get(i);

                if ( line.isNew() )
                {
                    // A line that did not exist before gets the header's primary key from the
                    // return packet before its own return data is applied, so a new package's id
                    // reaches its new lines.
                    line.setFieldAt( PKGLCapsule.PACKAGE_ID, crrp.getHeaderPacket().getPrimaryKeyAsInteger() );
                }
                line.applyReturnPacket(linePacketArray[i]);
            }
            //
            // Update the reference capsules.
            //
            refPanel.getBoss().applyReturnPacketToReferences(crrp.getReferencePacketArray(), referencesNeedingUpdate);
        } // end: EntityUpdate

        // Security is reset from the secured fields the server returns, and tab 4 follows whether
        // any user data field is visible.
        boolean hasVisibleFields = userDataPanel.resetDPFieldSecurity(crrp.getSecuredFields());
        parentFrame.setTabEnabled(4, hasVisibleFields);
        /// Update pkg packet with secured fields.
        getPKGPacket().setSecuredFields(crrp.getSecuredFields());
        getPKGPacket().setNoteCollection(noteCollection);
        
        // update audit fields for subsequent audit record production when other changes are made.
    	oldPackageNo = (String)getHeaderCapsule().getFieldAt(PKGHCapsule.PACKAGE_NUMBER);
    	oldAssignedTo = (CodeString)getHeaderCapsule().getFieldAt(PKGHCapsule.ASSIGNED_TO_USER_ID);
    	oldAssingedGroup = (CodeString)getHeaderCapsule().getFieldAt(PKGHCapsule.ASSIGNED_TO_GROUP_ID);
        oldLinesVector = copyPkgLineAuditFields(getPKGPacket().getLinesList());
    }
    
    /**
     * create audit record in notes
     * @param notes
     * @throws AppException
     */
    private void setPackageChangeInfoToNote(NoteCollection notes,List needUpdateLines) throws AppException
    {
    	// Notes are added only when the header's AUDIT_FLAG is "Y"; otherwise the collection is
    	// left as it came in.
    	if (isAuditingOn())
    	{
			String oldColumnValue=null,oldColumnVisibleValue = null;
			String newColumnValue=null,newColumnVisibleValue = null;
			PKGHCapsule newPackgeHeaderCap  = getHeaderCapsule();
			Integer packageID = (Integer)newPackgeHeaderCap.getFieldAt(PKGHCapsule.PACKAGE_ID);
			Integer packageEntityId = new Integer(1);
			// Author built from the user's full name and user id; deleted-line notes show its
			// meaning part as the name.
			CodeString author = new CodeString(SessionManager.getUserFullName(),SessionManager.getUserID());
			
			// package number
			newColumnValue = (String)newPackgeHeaderCap.getFieldAt(PKGHCapsule.PACKAGE_NUMBER);
			newColumnVisibleValue = newColumnValue; 
			
			oldColumnValue = oldPackageNo;
			oldColumnVisibleValue = oldColumnValue; 
			
			String newPackageNo = (String)newPackgeHeaderCap.getFieldAt(PKGHCapsule.PACKAGE_NUMBER);
			// Each field comparison is handed to DEPackageUtils.addFieldChangeNote with the old
			// and new code and display values plus a label from the resource bundle.
			addFieldChangeNote(oldColumnValue, oldColumnVisibleValue, newColumnValue, newColumnVisibleValue, 
					ResourceUtil.getValue("KNTA_Resources", "PKG_NUM.TXT"), notes);		

			// assigned to
			Object newAssignedTo = newPackgeHeaderCap.getFieldAt(PKGHCapsule.ASSIGNED_TO_USER_ID);
			// A null assignee becomes null code and display value; otherwise the code string gives
			// the code and its meaning.
			if (newAssignedTo == null) {
				newColumnValue = null; 
				newColumnVisibleValue = null;
			}else {
				newColumnValue = ((CodeString) newAssignedTo).getCodeAsString();
				newColumnVisibleValue = ((CodeString) newAssignedTo).getMeaning();			
			}

			if (oldAssignedTo == null)
			{
				oldColumnValue = null; 
				oldColumnVisibleValue = null;
			}else {
				oldColumnValue = oldAssignedTo.getCodeAsString() ;
				oldColumnVisibleValue = oldAssignedTo.getMeaning() ;			
			}

			addFieldChangeNote(oldColumnValue, oldColumnVisibleValue, newColumnValue, newColumnVisibleValue, 
					ResourceUtil.getValue("KNTA_Resources", "ASSIGNED_USER_COLUMN_LABEL.TXT"), notes);		
			
			// assigned to group
			Object newAssignedToGroup = newPackgeHeaderCap.getFieldAt(PKGHCapsule.ASSIGNED_TO_GROUP_ID);
			if (newAssignedToGroup == null) {
				newColumnValue = null; 
				newColumnVisibleValue = null;
			}else {
				newColumnValue = ((CodeString) newAssignedToGroup).getCodeAsString();
				newColumnVisibleValue = ((CodeString) newAssignedToGroup).getMeaning();			
			}

			if (oldAssingedGroup == null)
			{
				oldColumnValue = null; 
				oldColumnVisibleValue = null;
			}else {
				oldColumnValue = oldAssingedGroup.getCodeAsString() ;
				oldColumnVisibleValue = oldAssingedGroup.getMeaning() ;			
			}

			addFieldChangeNote(oldColumnValue, oldColumnVisibleValue, newColumnValue, newColumnVisibleValue, 
					ResourceUtil.getValue("KNTA_Resources", "ASSIGNED_GROUP_COLUMN_LABEL.TXT"), notes);		

			PKGLCapsule updateCap;
			// A null list produces no line notes; the header notes above are still added.
			if (needUpdateLines != null)
			{
				for (int i=0;i<needUpdateLines.size();i++)
				{
					updateCap = (PKGLCapsule) needUpdateLines.get(i);
					Integer newPkgLineID = updateCap.getID();
					// Deleted lines get a free-text note built here: line entity label, object
					// type name, the line id in parentheses, the deleted-by text and the author's
					// name, e.g. "<label> <type> (42) <deleted by> <name>".
					if (updateCap.isDeleted())
					{
						String otName = updateCap.getObjectTypeName();
						NoteEntry deleteLineNote = new NoteEntry(SessionManager.serverCon);
						deleteLineNote.setParentEntityId(new Integer(1));
						deleteLineNote.setParentEntityPrimaryKey(packageID );
						deleteLineNote.setAuthor(author);

						StringBuffer noteTextSB = new StringBuffer();
						noteTextSB.append(ResourceUtil.getValue("KNTA_Resources", "PACKAGE_LINE_ENTITY_NAME.TXT")+" "+otName);
						noteTextSB.append(" ("+newPkgLineID.toString()+") ");

						noteTextSB.append(ResourceUtil.getValue("KDLV_Resources", "DELETED_BY_TEXT.TXT") + " " );
						noteTextSB.append(author.getMeaning());
						deleteLineNote.setNote(noteTextSB.toString());
						notes.add(deleteLineNote);
					} else {
						// check what has changed for the whole line change (ie includes insert)	
	        			// find the corresponding old line
						if (newPkgLineID != null)
						{
		        			StringBuffer promptSB = new StringBuffer();
							// Linear search of the snapshot for the same line id; the break after
							// the first match ends the search.
							for (int j=0;j<oldLinesVector.size();j++)
							{
								PKGLCapsule oldPkgLineCap = (PKGLCapsule)oldLinesVector.get(j);
							    Integer oldPkgLineID = oldPkgLineCap.getID();
							    if (oldPkgLineID.equals(newPkgLineID))
							    {
							    	// we have the one to compare:
							    	//	Seq = index 6
							    	//	app code = index = 10
							    	//	object type = index = 7
							    	
							    	String newSeq = updateCap.getSeq().toString();
							    	
								    // Prompt prefix is the entity label, the new sequence and the
								    // line id, e.g. "<label> 3(42) - ", followed by the column
								    // label for each of the three notes.
								    promptSB.append(ResourceUtil.getValue("KNTA_Resources", "PACKAGE_LINE_ENTITY_NAME.TXT")+" "+newSeq+"(");
								    promptSB.append(oldPkgLineID.toString());
								    promptSB.append(") - ");
									oldColumnValue = oldPkgLineCap.getSeq().toString();
									oldColumnVisibleValue = oldColumnValue; 
									
									newColumnValue = updateCap.getSeq().toString();
									newColumnVisibleValue = newColumnValue; 
				
									addFieldChangeNote(oldColumnValue, oldColumnVisibleValue, newColumnValue, newColumnVisibleValue, 
											promptSB.toString()+ResourceUtil.getValue("KNTA_Resources", "SEQ_COLUMN_LABEL.TXT"), notes);	
													
									// app code
									
									oldColumnValue = (String)oldPkgLineCap.getFieldAt(PKGLCapsule.APP_CODE);
									oldColumnVisibleValue = oldColumnValue; 
									
									newColumnValue = (String)updateCap.getFieldAt(PKGLCapsule.APP_CODE);
									newColumnVisibleValue = newColumnValue; 
				
									addFieldChangeNote(oldColumnValue, oldColumnVisibleValue, newColumnValue, newColumnVisibleValue, 
											promptSB.toString()+ResourceUtil.getValue("KNTA_Resources", "APP_CODE_COLUMN_LABEL.TXT"), notes);	
									
									// object type
									
									CodeString oldObjectTypeCS = (CodeString)oldPkgLineCap.getFieldAt(PKGLCapsule.OBJECT_TYPE_ID);
									// Object type is compared both as its code and its display
									// meaning, like the assignee fields.
									oldColumnValue = oldObjectTypeCS.getCodeAsString();  
									oldColumnVisibleValue = oldObjectTypeCS.getMeaning();  
									
									CodeString newObjectTypeCS = (CodeString)updateCap.getFieldAt(PKGLCapsule.OBJECT_TYPE_ID);
									newColumnValue = newObjectTypeCS.getCodeAsString();  
									newColumnVisibleValue = newObjectTypeCS.getMeaning();  
				
									addFieldChangeNote(oldColumnValue, oldColumnVisibleValue, newColumnValue, newColumnVisibleValue, 
											promptSB.toString()+ResourceUtil.getValue("KDLV_Resources", "OBJECT_TYPE_NAME_PROMPT.TXT"), notes);	
														
									promptSB = new StringBuffer();
									break;
							    }
							}
						}
					}

				}
			}	
		}

    }
    
    private void addFieldChangeNote(String oldColumnValue,String oldVisibleColumnValue, 
    		String newColumnValue,String newVisibleColumnValue, String prompt,NoteCollection notes) throws AppException
    {
    	// Package id and author are rebuilt on each call from the current header and session, then
    	// passed with the server connection to the shared helper.
    	PKGHCapsule newPackgeHeaderCap  = getHeaderCapsule();
		Integer packageID = (Integer)newPackgeHeaderCap.getFieldAt(PKGHCapsule.PACKAGE_ID);
		CodeString author = new CodeString(SessionManager.getUserFullName(),SessionManager.getUserID());
			
    	DEPackageUtils.addFieldChangeNote(oldColumnValue,oldVisibleColumnValue, 
    			newColumnValue,newVisibleColumnValue, prompt,notes, author, SessionManager.serverCon,packageID);
    }
    
    private List copyPkgLineAuditFields(List pkgLines)
    {
    	// A null input yields an empty list rather than null.
    	List copyLines = new ArrayList();
    	if (pkgLines != null)
    	{
    		PKGLCapsule oldCap;
    		PKGLCapsule newCap;
    		for (int i=0;i<pkgLines.size();i++)
    		{
    			oldCap = (PKGLCapsule)pkgLines.get(i);
    			// A new capsule per line, filled only with the five fields the audit comparison
    			// reads, so the snapshot is a separate capsule from the live line.
    			newCap = new PKGLCapsule();
    			
    			// copy values needed for compare
    			newCap.setFieldAt(PKGLCapsule.PACKAGE_ID, oldCap.getFieldAt(PKGLCapsule.PACKAGE_ID));
    			newCap.setFieldAt(PKGLCapsule.PACKAGE_LINE_ID, oldCap.getFieldAt(PKGLCapsule.PACKAGE_LINE_ID));
    			newCap.setFieldAt(PKGLCapsule.SEQ, oldCap.getFieldAt(PKGLCapsule.SEQ));
    			newCap.setFieldAt(PKGLCapsule.OBJECT_TYPE_ID, oldCap.getFieldAt(PKGLCapsule.OBJECT_TYPE_ID));
    			newCap.setFieldAt(PKGLCapsule.APP_CODE, oldCap.getFieldAt(PKGLCapsule.APP_CODE));
    			copyLines.add(newCap);
    		}
    	}
    	return copyLines;
    }
    
    public boolean isStatusNeedRefresh(CommonReferencesPanel refPanel) throws AppException, RemoteException
    {
        List referencesNeedingUpdate = CapsuleUtils.getCapsulesNeedingUpdate(refPanel.getAllReferences());
        // True when the references awaiting update include one that CLReferencesUtils treats as
        // non-informational.
        return CLReferencesUtils.isRefCapsHaveNonInfoRef(referencesNeedingUpdate);
    }
    
    public void updateTable()
    {
        // Needs setWorkbench first; reports the header to the workbench as a save update.
        workbench.updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, getHeaderCapsule());
    }    


	/**
	 * @param noteCollection the notes to show
	 */
	public void updateNote(NoteCollection noteCollection)
	{
		getPKGPacket().setNoteCollection(noteCollection);
		noteBoss.setNote(noteCollection);
	}

    public boolean hasValidLines()
    {
        // Uses CapsuleUtils' count of valid capsules, so a list holding only lines that helper
        // does not count as valid gives false.
        return CapsuleUtils.getNumberOfValidCapsules( getLinesVector() ) > 0;
    }
    
    public void setPKGLineCntBeforeEdit(int i)
    {
        crLineCntBeforeEdit = i;
    }

    public boolean hasNewLines()
    {
        // Compares the raw list size with the baseline set by loadPackage or
        // setPKGLineCntBeforeEdit.
        return crLineCntBeforeEdit < getLineCount();
    }


    public PKGLCapsule getLineAtIndex(int index)
    {
        return (PKGLCapsule)getLinesVector().get(index);
    }


    public void setLineAtIndex(int index, PKGLCapsule c)
    {
        getLinesVector().set(index, c);
    }

    public PKGLCapsule getLineAtSeq(int seq)
    {
        // Binary search that expects the list sorted by ascending sequence. Example with sequences
        // 1 to 4: seeking 1 tries index 2 (seq 3), then 1 (seq 2), then 0 and finds it; seeking 5
        // moves low to 2, then 3, the midpoint stays 3 and null is returned.
        int low = 0;
        int high = getLinesVector().size();
        int ptr = high/2;
        PKGLCapsule cap = null;
        boolean found = false;
        
        while ( true )
        {
            cap = getLineAtIndex(ptr);
            if ( cap.getSeq().intValue() == seq )
            {
                found = true;
                break;
            } else if (( cap.getSeq().intValue() > seq )) {
                high = ptr;
            } else {
                low = ptr;
            }
             
            int newPtr = (high + low)/2;
            // An unchanged midpoint means the range can shrink no further, so the search stops
            // without a match.
            if ( newPtr == ptr )
            {
                break;
            }
            
            ptr = newPtr;
        }

        if ( found )
        {
            return cap;
        } else {
            return null;
        }

    }

    public Integer getNextLineSeq()
    {
        // Example: 3 valid visible lines and 2 hidden lines give 6 as the next sequence.
        return new Integer(CapsuleUtils.getNumberOfValidCapsules(getLinesVector()) + hiddenPKGLCount + 1);
    }

    
    public int getLineCount()
    {
        return getLinesVector().size();
    }  
 
    public void loadLine(int index)
        throws AppException, RemoteException
    {
        PKGLCapsule c = getLineAtIndex(index);
        String[] prompts = c.getParameterPrompts();
        int[] displayOrder = c.getParameterDisplayOrder();
        String[] compTypes = c.getParameterCompTypes();
        
        // Only lines already stored (isUpdate) and loaded partially are fetched in full by line
        // id; new or already full lines are left as they are.
        if ( c.isUpdate() && !c.isFull() )
        {
            PKGLCapsule fullCap = SessionManager.aiPlugin.loadFullLine((Integer)c.getFieldAt(PKGLCapsule.PACKAGE_LINE_ID));
            // The server copy lacks the prompts, display order and component types kept on the
            // partial capsule, so they are carried over.
            fullCap.setParameterPrompts(prompts);
            fullCap.setParameterDisplayOrder(displayOrder);
            fullCap.setParameterCompTypes(compTypes);
            // keep the edited sequence of a dirty line
            if (c.isDirty())
            {
				fullCap.setDirty(true);
				fullCap.setFieldAt(PKGLCapsule.SEQ, c.getFieldAt(PKGLCapsule.SEQ));
            }
            // The full capsule replaces the partial one in the list, so later lookups by index or
            // sequence get it.
            setLineAtIndex(index, fullCap);
            
            
        }
    }

   public void populateLine( int index, PKGLineDetailDialog ld, boolean isCopy )
   {
        PKGLCapsule c = getLineAtIndex(index);
        // Components 7, 6 and 10 of the dialog take the object type, sequence and app code.
        ld.setObjectNameColumn((String)c.getFieldAt(PKGLCapsule.OBJECT_NAME_COLUMN));
        ld.setObjectRevisionColumn((String)c.getFieldAt(PKGLCapsule.OBJECT_REVISION_COLUMN));
    	ld.getComp(7).setData(c.getFieldAt(PKGLCapsule.OBJECT_TYPE_ID));
        ld.getComp(6).setData(c.getFieldAt(PKGLCapsule.SEQ));
        ld.getComp(10).setData(c.getFieldAt(PKGLCapsule.APP_CODE));
        // The parameter panel is loaded before its data is set.
        ld.loadParameterDP();
        c.getParameters();
        if ( !isCopy )
        {
            // When not copying, the second argument is true only while the package header is not
            // submitted.
            ld.getParameterPanel().setDPData(c.getParameters(), !getHeaderCapsule().isSubmitted());
        } else {
            ld.getParameterPanel().setDPData(c.getParameters());
        }
        ld.getUserDataPanel().setDPData(c.getUserData());
   }



   public PKGLCapsule getTemplateCapsuleDefault(PKGLineDetailDialog crlDialog, boolean newLine) {
	   
       // For a new line a fresh capsule takes the dialog's object name and revision columns;
       // otherwise the existing line found by the dialog's sequence is returned and changed in
       // place.
       PKGLCapsule templateCapsule;
       String visibleObjNameCol = new String();
       String visibleObjRevCol = new String();
	   if ( newLine )
       {
           templateCapsule = new PKGLCapsule();
           visibleObjNameCol = crlDialog.getObjectNameColumn();
           templateCapsule.setFieldAt(PKGLCapsule.OBJECT_NAME_COLUMN, visibleObjNameCol);
           visibleObjRevCol = crlDialog.getObjectRevisionColumn();
           if (visibleObjRevCol != null)
        	   templateCapsule.setFieldAt(PKGLCapsule.OBJECT_REVISION_COLUMN, visibleObjRevCol);
       }
       else
       {
           int sequence = ((Integer)crlDialog.getComp(6).getData()).intValue();
           templateCapsule = getLineAtSeq(sequence);
           visibleObjNameCol = (String)templateCapsule.getFieldAt(PKGLCapsule.OBJECT_NAME_COLUMN);
           visibleObjRevCol = (String)templateCapsule.getFieldAt(PKGLCapsule.OBJECT_REVISION_COLUMN);
       }
   
       templateCapsule.setFieldAt(PKGLCapsule.LAST_UPDATED_BY, SessionManager.getUserID());

       templateCapsule.setFieldAt(PKGLCapsule.OBJECT_TYPE_ID,crlDialog.getComp(7).getData());
       templateCapsule.setFieldAt(PKGLCapsule.SEQ,crlDialog.getComp(6).getData());
       // Only the code part of the app code component's CodeString is stored.
       templateCapsule.setFieldAt(PKGLCapsule.APP_CODE,(((CodeString)crlDialog.getComp(10).getData()).getCode()));
       
       Object[] parameters = crlDialog.getParameterPanel().getDPData();
       templateCapsule.setParameters(parameters);
                        
       Object[] userData = crlDialog.getUserDataPanel().getDPData();
       templateCapsule.setUserData(userData);
       templateCapsule.setObjectName(visibleObjNameCol);
       templateCapsule.setObjectRev(visibleObjRevCol);
       return templateCapsule;
   }
   
   /**
    * Turns one dialog entry into one line per object name, so several names in the object name
    * field produce several consecutive lines.
    */
   public PKGLCapsule[] gatherLine(PKGLineDetailDialog crlDialog, boolean newLine)
   {
       String[] visibleObjNameArray = null;
       String visibleObjNameCol= new String();
       String[] invisibleObjNameArray = null;

       PKGLCapsule templateCapsule = getTemplateCapsuleDefault(crlDialog, newLine);

       // multiple object names

       if (newLine)
    	   visibleObjNameCol= crlDialog.getObjectNameColumn();
       else 
    	   visibleObjNameCol = (String)templateCapsule.getFieldAt(PKGLCapsule.OBJECT_NAME_COLUMN);
      
       
       // Object names are read from the template capsule, which getTemplateCapsuleDefault has
       // already filled from the dialog.
       String visibleObjName = templateCapsule.getObjectName();
       String invisibleObjName = templateCapsule.getInvisibleObjectName(visibleObjNameCol);
       
       ////we want to remove the spaces from the object name
       if( visibleObjName != null )
       {
           visibleObjName=visibleObjName.trim();
       }
       if( invisibleObjName != null )
       {
           invisibleObjName=invisibleObjName.trim();
       }
       
       int noOfElements;
       // If either name is missing or blank after trimming, a single line with null names is
       // built.
       if( visibleObjName == null || invisibleObjName == null ||
        visibleObjName.equals("") || invisibleObjName.equals("") )
       { 
           noOfElements = 1;
           visibleObjNameArray = new String[]{ null };       
           invisibleObjNameArray = new String[]{ null };       
       }
       else {
             // Otherwise both names are split with MultiUtils.parse, and the visible array decides
             // how many lines are made; the invisible array is indexed the same way.
             visibleObjNameArray = MultiUtils.parse(visibleObjName);
           invisibleObjNameArray = MultiUtils.parse(invisibleObjName);
          noOfElements = visibleObjNameArray.length;   
          
          // Names are only length-checked when the object name component is a file chooser; longer
          // names are cut to its length constraint.
          if( crlDialog.getObjectNameComponent() instanceof DPFileChooserBox )
          {
       	   int maxNameLength = crlDialog.getObjectNameComponent().getLengthConstraint();
           	  StringBuffer preTruncatedFileNames = null;
          	  
         	  for( int i=0; i<noOfElements; i++ )
         	  {
         		  if( visibleObjNameArray[i].length() > maxNameLength )
         		  {
         			   if( preTruncatedFileNames == null )
         			   {
         				   // The buffer collects the original long names so one message lists all
         				   // of them; the capacity is only an initial size.
         				   preTruncatedFileNames = new StringBuffer( maxNameLength*7 ); 
         			   }
         			   preTruncatedFileNames.append( visibleObjNameArray[i] );
         			   preTruncatedFileNames.append( "\n" );
         			   
                		  //truncate the names
                		  visibleObjNameArray[i] = visibleObjNameArray[i].substring( 0, maxNameLength ); 
           				  invisibleObjNameArray[i] = invisibleObjNameArray[i].substring( 0, maxNameLength );           				  
         		  }
          	  }
          
        	  // The message shows the maximum length, with the untruncated names as detail.
        	  if ( preTruncatedFileNames != null )
        	  {
        		  String max = Integer.toString( maxNameLength ); 
        		  CLOptionPane.showMessageDialog( crlDialog, 
        				  ResourceUtil.getMessage( 
        						  "KDLV_Messages", 
        						  "OBJECT_NAME_LENGTH_EXCEEDED" ).getMessage( max ),
        						  preTruncatedFileNames.toString() ); 
        	  }
          }
          
       } 
       
       PKGLCapsule lineCapsules[] = new PKGLCapsule[noOfElements];
       
       //We need to insert the lines one by one immeadiately after the sequence number that user has specified, each new line will have the sequence number of the last new line + 1
       
       int sequence = ((Integer)crlDialog.getComp(6).getData()).intValue();
       
       for( int ctr=0; ctr<noOfElements; ctr++ )
       {
		  // If we are inserting a brand new line, or more than one line 
		  // If we are editing only one line, then we edit the existing line
		  if ( (newLine && ctr>=0 ) || ctr>0 )
		  {
			  //Creating a clone copy of template capsule
			  lineCapsules[ctr] = (PKGLCapsule)templateCapsule.clone();
		  }
		  else
		  {
			  // When editing, the first name goes to the existing line at the dialog's sequence,
			  // the same capsule the template method already changed.
			  lineCapsules[ctr] = getLineAtSeq(sequence);
		  }

		  // Getting the correct multi-parameters from the array and off the arrays
		  lineCapsules[ctr].setFieldAt(PKGLCapsule.OBJECT_NAME, visibleObjNameArray[ctr]);          
    
		  // we don't need to store <null> obj names.
		  if (visibleObjNameArray[ctr] != null)
		  {
			  // OBJECT_NAME was set above from the untrimmed entry; the trimmed value, with blank
			  // turned to null, is what goes into the parameter pair.
			  visibleObjNameArray[ctr] = visibleObjNameArray[ctr].trim();
			  if (visibleObjNameArray[ctr].equals(""))
				  visibleObjNameArray[ctr]=null;//make sure name is null not ""
		  }
		  if (invisibleObjNameArray[ctr] != null)
		  {
			  invisibleObjNameArray[ctr] = invisibleObjNameArray[ctr].trim();
			  if (invisibleObjNameArray[ctr].equals(""))
				  invisibleObjNameArray[ctr]=null;//make sure name is null not ""
		  }
		  lineCapsules[ctr].setParameterPair(visibleObjNameCol,visibleObjNameArray[ctr],invisibleObjNameArray[ctr]);          

		  // new lines and extra lines get inserted into the lines list
		  if (newLine || ctr > 0 )
		  {
			   lineCapsules[ctr].setParameterPrompts(crlDialog.getParameterPanel().getDPPrompts());
			   lineCapsules[ctr].setParameterCompTypes(crlDialog.getParameterPanel().getDBComponentTypes());

			   Integer objSequence = new Integer(sequence);
			   // sets actual Sequence
			   lineCapsules[ctr].setFieldAt(PKGLCapsule.SEQ, objSequence); 
			   // Marking the inserted capsule as not an update keeps loadLine from trying to fetch
			   // it from the server.
			   lineCapsules[ctr].setUpdate(false);
			   // Inserted at the running sequence, which grows by one per name, so extra lines
			   // follow the edited or first new line.
			   PKGCapsuleUtils.insertPackageLineAt(getLinesVector(), lineCapsules[ctr], sequence, 6);
		  }
		  
		  sequence++;
       }
       return lineCapsules;
   }

    public void deleteLine(int index)
    {
         // Never-saved lines and stored lines go through different removeCapsule overloads.
         if ( getLineAtIndex(index).isNew() )
         {
             CapsuleUtils.removeCapsule(getLinesVector(), index, 6, false);
         } else {
             CapsuleUtils.removeCapsule(getLinesVector(), index, 6);
         }
    }
    
    public void moveLineUp(int index)
    {
        // Swaps with the neighbour above; the index range is not checked here.
        CapsuleUtils.swapCapsulesAt(getLinesVector(), index, index-1, 6);
    }
    
    public void moveLineDown(int index)
    {
        CapsuleUtils.swapCapsulesAt(getLinesVector(), index, index+1, 6);
    }

    public void createNoteBoss(NoteSplitPanel noteSplitPanel)
    {
        noteBoss = new BaseNoteBoss(noteSplitPanel);
    }    

    public static boolean arePKGsDeletable(LockableCapsule lcap[])
    {
        // Stops at the first package the user may not delete; an empty array gives true.
        for (int i = 0; i < lcap.length ; i++)
        {
            if (!((PKGHCapsule)lcap[i]).isCapsuleDeletableByUser(SessionManager.getUserID()))
            {
                 return false;   
            }
        }
        return true;
    }
    
    public void deletePKGFromInternalFrame()
    {
        workbench.deleteEntityFromDetail(getHeaderCapsule());    
    }
    
    public void copyPKGFromInternalFrame()
    {
        workbench.copyEntityFromDetail(getHeaderCapsule());    
    }

    public static void deletePackage(LockableCapsule lcap[])
        throws AppException,RemoteException
    {
        // Sends all given packages to the plugin in one delete call.
        SessionManager.aiPlugin.deletePackage(lcap);
    }
    
    public int getPoolID()
	{  
    	// A saved header gives its own pool; an unsaved one falls back to the parent frame's
    	// references panel, and -1 is returned when there is neither.
    	if ( getHeaderCapsule() != null 
    		 && !getHeaderCapsule().isNew() )
    	{
    		return getHeaderCapsule().getPoolID();
    	}
    	else if ( parentFrame != null )
    	{
    		return parentFrame.getReferencesPanel().getBoss().getPoolID();
    	}
    	else
    	{
    		return -1;
    	}
	}    
    
    public void setParentFrame(PKGDetailInternalFrame parentFrame)
    {
    	this.parentFrame = parentFrame;
    }
    
    public boolean isAuditingOn()
    {
		// see if we are auditing changes
		String auditFlag = (String)headerCapsule.getFieldAt(PKGHCapsule.AUDIT_FLAG);
		// Only an exact "Y" turns auditing on; a null or any other flag value gives false.
		return "Y".equals(auditFlag);		
    }
}
