/*
 * Callbacks through which authentication reports progress and completion and supplies a progress
 * bar.
 */
package ixdevo;

import android.widget.ProgressBar;

public interface WLAuthenticateListener {
	void whileAuthenticating();
	void onAuthenticationDone();
	ProgressBar getProgressBar();

}
