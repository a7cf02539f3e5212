/*
 * Collection DB adapter that ties the per-project settings bean descriptor to the key column
 * OPT_PARAMETERS_ID, shared through the static ME instance.
 */
package com.solbevex.ppo.server;

import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.ppo.bean.PerProjectSettingsBizBeanDescriptor;

public class PerProjectSettingsDBAdapter extends BizBeanCollectionDBAdapter
{
	public static final PerProjectSettingsDBAdapter ME = new PerProjectSettingsDBAdapter();
	
	public PerProjectSettingsDBAdapter()
	{
		super(PerProjectSettingsBizBeanDescriptor.ME, "OPT_PARAMETERS_ID");
	}
}
