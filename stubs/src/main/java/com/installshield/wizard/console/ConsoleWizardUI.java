package com.installshield.wizard.console;

import com.installshield.wizard.WizardUI;

/** Stand-in for the installer framework's Console wizard UI (the runner's -console flag). */
public class ConsoleWizardUI implements WizardUI {
}
