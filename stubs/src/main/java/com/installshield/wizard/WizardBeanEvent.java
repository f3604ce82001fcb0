package com.installshield.wizard;

/** Stand-in for the installer framework's event handed to WizardAction.execute. */
public class WizardBeanEvent {
}
