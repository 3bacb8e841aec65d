package com.zennolio.gamesdk.dialog;

/**
 * Only BaseDialogFragment's instanceof check names this dialog (wrap-content height); it has no
 * screen of its own in this build.
 */
public abstract class PayDialog extends BaseDialogFragment {
}
