package com.installshield.wizard;

/** Stand-in for the installer framework's wizard UI: the runner picks one of its kinds. */
public interface WizardUI {
}
