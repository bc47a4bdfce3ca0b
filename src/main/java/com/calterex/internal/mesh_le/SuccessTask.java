/*
 * A BearerHandler step that, when reset, adds a bridge session to the host's bridge manager (with
 * its first two slots cleared) or removes it, according to the flag it was built with. Handling a
 * message reports the host as started and returns the bundle's "_Success" flag.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * A task that adds or removes a bridge session.
 */

class SuccessTask extends BearerHandler {

	private boolean connect = false;
	private BridgeState session = null;

	/**
	 * Holds the LeManager weakly, so this task does not keep it alive.
	 */
	SuccessTask(LeManager manager,  BridgeState session, boolean connect) {
		host = new WeakReference<LeManager>(manager);
		this.session = session;
		this.connect = connect;
	}

	@Override
	void reset() {

		if (connect) {
			// The first two slots are emptied before the session is added, so it starts with none
			// of them filled.
			session.slots[0] = null;
			session.slots[1] = null;
			host.get().getBridgeManager().addSession(session, 0);
		}
		else {
			host.get().getBridgeManager().removeSession(session, 0);
		}
	}

	@Override
	boolean handleMessage(Bundle data) {
		notifyHostStarted();
		// Bundle.getBoolean returns false when "_Success" is missing, so a bundle without it
		// counts as failure.
		return data.getBoolean("_Success");
	}

	@Override
	void notifyHostStarted() {
		super.notifyHostStarted();
	}

}
