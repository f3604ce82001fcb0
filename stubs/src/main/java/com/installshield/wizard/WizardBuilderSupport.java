package com.installshield.wizard;

/** Stand-in for the installer framework's build support: it logs each service a bean requires. */
public class WizardBuilderSupport {

	public void putRequiredService(String name) {
		Wizard.logEvent(this, "build", "requires service " + name);
	}
}
