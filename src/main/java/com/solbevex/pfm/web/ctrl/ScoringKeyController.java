package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.capsule.ScoreCriterionCapsule;
import com.solbevex.pfm.capsule.ScoreDomainCapsule;
import com.solbevex.pfm.capsule.ScoreSelectionCapsule;
import com.solbevex.pfm.packet.ScoreCriterionPacket;
import com.solbevex.pfm.packet.ScoreDomainPacket;
import com.solbevex.pfm.packet.ScoringKeyPacket;
import com.solbevex.pfm.server.ScoringKeyCacheManager;
import com.solbevex.pfm.web.util.PFMUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ScoringKeyController {

  /**
   * Retrieves the scoring keys to be displayed to the user.
   * 
   * @param request the HttpServletRequest.
   * @param isViewOnly true if the keys are only viewed, false if they are edited.
   * @return a ScoringKeyPacket.
   * @throws AppException if the user lacks permission or any other error occurs.
   */
  public ScoringKeyPacket loadScoringKeys(HttpServletRequest request, boolean isViewOnly) throws AppException {
    try {
      HttpSession session = request.getSession(false);
      AccessKey userAccessKey = SessionData.getAccessKey(session); 
      //Check permissions
      if (!PFMUtils.hasPFMLicense(userAccessKey)) {
        if (isViewOnly) {
          throw new AppException("KPFM_Messages", "VIEW_SCORING_KEYS_PERMISSION_DENIED");
        } else {
          throw new AppException("KPFM_Messages", "EDIT_SCORING_KEYS_PERMISSION_DENIED");
        }
      } 
      
      // Editing needs this access check on top of the license; viewing needs only the license.
      if (!isViewOnly && !userAccessKey.canUnlock(1294)) {
        throw new AppException("KPFM_Messages", "EDIT_SCORING_KEYS_PERMISSION_DENIED");
      }
      
      RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
      return plugin.loadScoringKeys();
    } catch (AppException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    }
  }
  
  public void updateScoringKeyInfo(HttpServletRequest request) throws AppException {
    try {
      HttpSession session = request.getSession(false);
      RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
      plugin.updateScoringKeyInfo();
    } catch (AppException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    }
  }

  /**
   * Saves the scoring key information to the database.
   * 
   * @param request the HttpServletRequest.
   * @return true if the changes require the PFM entities to be updated.
   * @throws AppException if any errors occur.
   */
  public boolean saveScoringKeys(HttpServletRequest request) throws AppException {
    boolean pfmEntityNeedUpdated = false;
    
    try {
      HttpSession session = request.getSession(false);
      RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
      // A connection of any other type fails this cast, and the error is wrapped in AppException.
      ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
      Integer userID = serverCon.getUserID();
            
      // With no C_DOMAIN, nothing is parsed or saved and false is returned.
      if (request.getParameter("C_DOMAIN") == null) {
        //There is no data submited by form.
        return false; 
      }
      
      String[] domainIDs        = MultiUtils.parse(request.getParameter("C_DOMAIN"));
      String[] oldDomainIDs     = MultiUtils.parse(request.getParameter("C_OLD_DOMAIN"));
      String[] validationIDs    = MultiUtils.parse(request.getParameter("VAL_IDS"));
      String[] weights          = MultiUtils.parse(request.getParameter("C_WEIGHT")); 

      ScoringKeyPacket savedPacket = null;
      List savedCriterionPacketList = new ArrayList();
      List affectedDomainList = new ArrayList();
      // The posted arrays are parallel by position. The loop length comes from validationIDs, so
      // C_DOMAIN, C_OLD_DOMAIN and C_WEIGHT need at least as many entries, or the index error is
      // wrapped in AppException.
      for (int i = 0; i < validationIDs.length; i++) {
        Integer domainID = new Integer(domainIDs[i]);
        Integer oldDomainID = new Integer(oldDomainIDs[i]);
        Integer validationID = new Integer(validationIDs[i]);
        
        ScoreCriterionPacket scoreCriterionPacket = null;                
        if (oldDomainID.intValue() > 0) { //Criterion already exists in a domain
          scoreCriterionPacket = (ScoreCriterionPacket) ScoringKeyCacheManager.getInstance().retrievePartialData(serverCon,
                                                                                                             oldDomainID,
                                                                                                             validationID);
          if (!affectedDomainList.contains(oldDomainID)) {
            affectedDomainList.add(oldDomainID);
          }
        }
        
        // Each domain is listed once. Moving a criterion from domain 3 to domain 5 lists both, so
        // both get their update dates and user set below.
        if (!affectedDomainList.contains(domainID)) {
          affectedDomainList.add(domainID);
        } 
          
        //Now set up scoreCriterionPacket
        ScoreCriterionPacket savedCriterionPacket = new ScoreCriterionPacket();
        List savedSelCaps = new ArrayList();
        String[] selectionIDs    = request.getParameterValues(new StringBuffer("SEL_ID_").
                                                              append(validationIDs[i]).toString());
        String[] selectionNames  = request.getParameterValues(new StringBuffer("SEL_NAME_").
                                                              append(validationIDs[i]).toString());        
        String[] selectionValues = request.getParameterValues(new StringBuffer("SEL_VALUE_").
                                                              append(validationIDs[i]).toString());
        ScoreCriterionCapsule savedCriterionCap = null;
        // A criterion without a positive old domain, or one the cache returns null for, is treated
        // as new. Both variables then point at the same new packet, so the selection steps below
        // read from it.
        if (scoreCriterionPacket == null) { //At this point this is a new criterion.          
          savedCriterionCap = new ScoreCriterionCapsule();
          savedCriterionCap.setDirty(true);
          savedCriterionPacket =  scoreCriterionPacket = new ScoreCriterionPacket(savedCriterionCap);          
        } else {
          // The capsule is cloned so the field writes below leave the cached criterion unchanged.
          savedCriterionCap = (ScoreCriterionCapsule)scoreCriterionPacket.getCriterion().clone();
          //Compare to see if any data has changed
          Integer oldCriterionWeight = scoreCriterionPacket.getCriterion().getCriterionWeight();
          // The domain stored on the cached criterion replaces the posted old domain for this
          // comparison.
          oldDomainID = scoreCriterionPacket.getCriterion().getScoreDomainID();
          if (!oldDomainID.equals(domainID)) { //Domain is changed, entity needs update
            pfmEntityNeedUpdated = true;
            // An old domain is recorded only when the criterion moves. An unchanged domain leaves
            // it unset.
            savedCriterionPacket.setOldDomainID(oldDomainID);
          }
          
          if (oldCriterionWeight.intValue() != Integer.parseInt(weights[i])) { //The weight is changed, entity needs update
            pfmEntityNeedUpdated = true;
          }
          //Otherwise we can not say anything about whether entity needs update
        } 
        //Copy the submitted values into the criterion (weight, domain, validation, updated by)
        savedCriterionCap.setFieldAt(ScoreCriterionCapsule.SCORE_CRITERION_WEIGHT, new Integer(weights[i]));
        savedCriterionCap.setFieldAt(ScoreCriterionCapsule.SCORE_DOMAIN_ID, new Integer(domainIDs[i]));
        savedCriterionCap.setFieldAt(ScoreCriterionCapsule.VALIDATION_ID, new Integer(validationIDs[i]));
        savedCriterionCap.setFieldAt(ScoreCriterionCapsule.LAST_UPDATED_BY, userID);

        //Now process selections
        List selCaps = scoreCriterionPacket.getScoreSelections();
        if (selCaps != null) {//Check removed selections from browser view.
          // This holds the selection IDs still posted. Any cached selection missing from it is
          // sent back marked as deleted.
          HashMap selectionMap = new HashMap();
          if (selectionIDs != null) {
            for (int j = 0; j < selectionIDs.length; j++) {
              selectionMap.put(new Integer(selectionIDs[j]), Boolean.TRUE);
            }
          } 
          for (int j = 0; j < selCaps.size(); j ++) {
            ScoreSelectionCapsule cap = (ScoreSelectionCapsule)selCaps.get(j);
            Integer selectionID = cap.getSelectionID();
            if (selectionMap.get(selectionID) == null) { //If it is now not in browser.
              //Clone the cap, set deleted flag, add to saved list.
              ScoreSelectionCapsule savedCap = (ScoreSelectionCapsule)cap.clone();
              savedCap.setDeleted(true);
              savedSelCaps.add(savedCap);
              // At this point we knows that something changed, entity needs update
              pfmEntityNeedUpdated = true;
            }
          }  
        }
        
        //Now check for updates/creates
        if (selectionIDs != null) {//For ID < 0, new selection is created. For ID > 0 it is an update.
          for (int j = 0; j < selectionIDs.length; j++) {
            Integer selectionID = new Integer(selectionIDs[j]);
            ScoreSelectionCapsule savedCap = null;
            // A negative ID marks a selection created in the browser. SEL_NAME_ and SEL_VALUE_
            // must line up with SEL_ID_ by index.
            if (selectionID.intValue() < 0) { //New record
              savedCap = new ScoreSelectionCapsule();
              savedCap.setDirty(true);
              savedCap.setFieldAt(ScoreSelectionCapsule.SCORE_SELECTION_VALUE, new Integer(selectionValues[j]));
              savedCap.setFieldAt(ScoreSelectionCapsule.SCORE_SELECTION_NAME, selectionNames[j]);
              savedCap.setFieldAt(ScoreSelectionCapsule.SCORE_CRITERION_ID, 
                                  scoreCriterionPacket.getCriterion().getScoreCriterionID());
            } else {
              ScoreSelectionCapsule sCap = scoreCriterionPacket.getSelectionCapsule(selectionID);
              //Compare to see if data is changed
              String oldName = sCap.getSelectionName();
              Integer oldValue = sCap.getSelectionValue();
              // Only changed selections are sent. An unchanged one leaves savedCap null and is
              // skipped below.
              if (oldValue.intValue() != Integer.parseInt(selectionValues[j])) {
                savedCap = (ScoreSelectionCapsule) sCap.clone();
                savedCap.setFieldAt(ScoreSelectionCapsule.SCORE_SELECTION_VALUE, new Integer(selectionValues[j]));
                //At this point we knows that something changed, entity needs update
                pfmEntityNeedUpdated = true;
              }
              if (!oldName.equals(selectionNames[j])) {
                if (savedCap == null) { //Name is changed and the input value is not changed, clone it here
                  savedCap = (ScoreSelectionCapsule) sCap.clone();
                }
                savedCap.setFieldAt(ScoreSelectionCapsule.SCORE_SELECTION_NAME, selectionNames[j]);
                //A name change alone does not tell whether entity needs to be updated
              }
            } 
            if (savedCap != null) {
              savedCap.setFieldAt(ScoreSelectionCapsule.LAST_UPDATED_BY, userID);
              savedSelCaps.add(savedCap);
            }
          }
        }  
        
        //Now add the Selection list to the saved criterion
        if (savedSelCaps.size() > 0) {
          savedCriterionPacket.setScoreSelections(savedSelCaps);
        }
        savedCriterionPacket.setScoreCriterion(savedCriterionCap);
        
        savedCriterionPacketList.add(savedCriterionPacket);   
      }
      
      //Retrieve affected Domain Packets
      for (int i = 0; i < affectedDomainList.size(); i++) {
        Integer domainID = (Integer)affectedDomainList.get(i);
        // Every listed domain, old ones included, needs a D_TIMESTAMP_<id> parameter. A missing or
        // malformed value makes Timestamp.valueOf throw, and the exception is wrapped in
        // AppException.
        ScoreDomainCapsule domainCap  = ((ScoreDomainPacket) ScoringKeyCacheManager.getInstance().
                                         retrieveData(serverCon, domainID)).getScoreDomain();
        //Copy the fields into a fresh capsule so the cached one is left untouched
        ScoreDomainCapsule cloneCap = new ScoreDomainCapsule();
        cloneCap.setCapsuleFields(domainCap.getCapsuleFields().clone());

        //extract domainUpdateDate from request
        Timestamp domainUpdateDate = Timestamp.valueOf(request.getParameter(new StringBuffer("D_TIMESTAMP_").append(domainID).toString()) );
        cloneCap.setFieldAt(ScoreDomainCapsule.LAST_UPDATE_DATE, domainUpdateDate);
        cloneCap.setFieldAt(ScoreDomainCapsule.LAST_UPDATED_BY, userID);
        cloneCap.setUpdate(true);
        cloneCap.setDirty(true);

        //Exchange the clone for the return
        affectedDomainList.set(i,cloneCap);
      }
      
      //Now save
      plugin.saveScoringKeys(savedCriterionPacketList, affectedDomainList); 
    } catch (AppException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    }
    // This is true after a domain move, a weight change, a selection value change or a selection
    // removal. A name-only change, or a brand-new criterion with none of these, leaves it false.
    return pfmEntityNeedUpdated;
  }
}
