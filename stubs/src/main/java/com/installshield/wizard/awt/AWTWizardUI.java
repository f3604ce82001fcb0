package com.installshield.wizard.awt;

import com.installshield.wizard.WizardUI;

/** Stand-in for the installer framework's AWT wizard UI (the runner's -awt flag). */
public class AWTWizardUI implements WizardUI {
}
