package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;

/** Stand-in for the installer framework's wizard action, the base of the project's custom steps. */
public class WizardAction extends WizardBean {

	public void build(WizardBuilderSupport support) {
	}

	public void execute(WizardBeanEvent event) {
	}

	public Object getService(String name) throws ServiceException {
		return wizard.getService(name);
	}
}
