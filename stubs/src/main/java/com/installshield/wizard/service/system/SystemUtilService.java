package com.installshield.wizard.service.system;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

import java.util.Map;

/** Stand-in for the installer framework's system service: variables go to the wizard's environment. */
public class SystemUtilService {

	private final Map<String, String> environment;

	public SystemUtilService(Map<String, String> environment) {
		this.environment = environment;
	}

	public void setEnvironmentVariable(String name, String value, int scope) throws ServiceException {
		environment.put(name, value);
		Wizard.logEvent(this, "env", name + "=" + value + " (scope " + scope + ")");
	}
}
