package com.installshield.wizard.swing;

import com.installshield.wizard.WizardUI;

/** Stand-in for the installer framework's Swing wizard UI (the runner's -swing flag). */
public class SwingWizardUI implements WizardUI {
}
