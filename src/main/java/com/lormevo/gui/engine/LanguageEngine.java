package com.lormevo.gui.engine;

import android.content.Context;
import android.content.res.Resources;

/** Handling languages. */
public class LanguageEngine{
	
	Context context;
	Resources resources;

	/** Create a language engine with a given context. */
	public LanguageEngine(Context context) {
		this.context = context;
		resources = context.getResources();
	}

	/** Get a text by string identifier. */
	public String getText(int stringID) {
		// Throws Resources.NotFoundException for an unknown ID.
		return resources.getString(stringID);
	}

}
