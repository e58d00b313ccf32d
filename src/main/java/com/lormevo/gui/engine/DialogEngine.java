package com.lormevo.gui.engine;

import android.widget.RelativeLayout;

/**
 * Has no fields, so instances keep no state between calls.
 */
public class DialogEngine {

	
	/**
	 * Placeholder for showing a modal popup; currently does nothing.
	 * @param modal
	 */
	public void showModal( RelativeLayout modal ){
	
	}
    
}
