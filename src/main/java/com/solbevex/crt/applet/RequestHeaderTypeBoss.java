/*
 * Prepares a new request header type by loading an existing entity as a template and clearing its
 * values. Its fields get temporary negative ids and are all placed in one summary section before
 * display. init must run first, since it sets newRHT, which updateObjectBeforeDisplay checks.
 * After a save, a field-security preparse packet found in the returned data is tied to the saved
 * type and passed to the preparse boss.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.client.FieldSecurityPreparseBoss;
import com.solbevex.core.client.OJIBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.field.bean.FieldSetup;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.packet.RHTFieldSecurityPreparsePacket;
import com.solbevex.rmi.RemoteException;

public class RequestHeaderTypeBoss extends OJIBoss
{
    /**
     * Set only by init; while true, updateObjectBeforeDisplay resets the loaded bean.
     */
    protected boolean newRHT = false;    
    protected FieldSecurityPreparseBoss fieldSecurityPreparseBoss = new RHTFieldSecurityPreparseBoss();
    
    public void init(BizBeanPropertyMap dataMap, BizBeanLayoutMap layoutMap, Class internalFrameClass)
        throws AppException
    {
        this.dataMap = dataMap;
        this.layoutMap = layoutMap;
        this.internalFrameClass = internalFrameClass;
        newRHT = true;
        isNewEntity = true;
        frame = createInternalFrame();
        
        try
        {
            // A RemoteException from loading is rethrown as an AppException, the only checked
            // exception init declares.
            bean = loadEntity(new Integer(9));
        }
        catch (RemoteException re)
        {
            throw new AppException(re);
        }
    }

    protected void updateObjectBeforeDisplay(BizObject bean)
        throws AppException
    {
        RequestHeaderType rht = (RequestHeaderType)bean;
        if (newRHT)
        {
            // Clears the loaded values so the template opens as a blank, enabled, unused type.
            rht.getDataBean().setBeanState(0);
            rht.setRequestHeaderTypeName("");
            rht.setDescription("");
            rht.setEnabledFlag(Boolean.TRUE);
            rht.setInUseCount(0);
            
            // create the summary section and put all of the fields there.
            SectionLayout firstSection = SectionLayout.createFirstSection(ResourceUtil.getValue("KCRT_Resources","SUMMARY.TXT"), SessionManager.serverCon);
            BizBeanCollection fields = rht.getFields();
            int size = fields.size();
            for (int i = 0; i < size; i++)
            {
                SectionField f = (SectionField)fields.get(i);
                f.setBeanState(0);
                // Temporary ids are negative and differ by index. For example, field 0 gets -10000
                // with setup id -1, and field 2 gets -10002 with setup id -3.
                f.setParameterSetFieldId(new Integer(-10000 - i));
                FieldSetup fs = f.getFieldSetup();
                if (fs != null)
                {
                    fs.setBeanState(0);
                    fs.setParameterSetFieldId(new Integer(-10000 - i));
                    fs.setParameterSetFieldSetupId(new Integer(-1 - i));
                }
                // Every field is moved into the single summary section, which then becomes the
                // type's only section layout.
                f.setSectionId(firstSection.getSectionId());
                f.setSectionLayout(firstSection);
            }
            BizBeanCollection sectionLayouts = new BizBeanCollection();
            sectionLayouts.add(firstSection);
            rht.setSectionLayouts(sectionLayouts);
        }
    }
    
	public FieldSecurityPreparseBoss getFieldSecurityPreparseBoss(){
		return fieldSecurityPreparseBoss;
	}

    @Override
	public void postSaveProcess(DataPacket dp) throws AppException, RemoteException{
        // The packet is read before super.postSaveProcess runs; when it is absent, no preparse
        // starts.
        RHTFieldSecurityPreparsePacket fspPacket = (RHTFieldSecurityPreparsePacket)dp.getObject("RTFieldSecurityPreparsePacket");
    	super.postSaveProcess(dp);
    	if(fspPacket != null){
    		// Attaches the saved type, taken from the base class, before the preparse starts.
    		fspPacket.setRequestHeaderType((RequestHeaderType)super.getBizObject());
    		fieldSecurityPreparseBoss.startPreparse(fspPacket);
    	}
	}	
}
