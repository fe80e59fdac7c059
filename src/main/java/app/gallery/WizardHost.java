/*
 * Callback interface a wizard step uses to tell its hosting activity it is done.
 */
package app.gallery;

/**
 * The activity that hosts the wizard steps; a step reports here when it is done.
 */
public interface WizardHost {
    void onStepCompleted(WizardStep step);
}
