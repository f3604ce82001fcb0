package com.installshield.wizard;

/** Stand-in for the installer framework's wizard bean: what actions and validators share. */
public class WizardBean {

	Wizard wizard;

	public Wizard getWizard() {
		return wizard;
	}

	public String resolveString(String text) {
		return wizard.resolveString(text);
	}

	public void logEvent(Object source, String type, Object message) {
		Wizard.logEvent(source, type, message);
	}
}
