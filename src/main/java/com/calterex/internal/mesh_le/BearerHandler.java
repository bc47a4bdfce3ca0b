package com.calterex.internal.mesh_le;

import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Base class for message handlers owned by an LE manager.
 */
abstract class BearerHandler {
	
	/** Reference to the controlling LE manager instance. */
	WeakReference<LeManager> host;
	
	/**
	 * Handles a message received by the owning LE manager.
	 * 
	 * @param data Data bundle as received in message.
	 * @return True if the handler may have put the LE manager in the IDLE state. 
	 */
	abstract boolean handleMessage(Bundle data);
	
	/**
	 * Asks the owning LE manager to trigger its next task.
	 */
	void notifyHostStarted() {
		// The weak reference does not keep the LE manager alive. If it has been collected, get()
		// returns null and this call throws.
		this.host.get().triggerNextTask();
	};
	
	/**
	 * Asks the owning LE manager to trigger its next task.
	 */
	void notifyHostStopped() {
		// Stopping does the same as starting: the host only moves on to its next task.
		this.host.get().triggerNextTask();
	};
	
	/**
	 * Resets all handler state.
	 */
	abstract void reset();
}
