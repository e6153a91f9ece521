/*
 * Creates editors: a null Context is rejected with InvalidParameterException, and any other
 * Context always yields a VideoFilterEdit.
 */
package com.renvozo.media.tools.editor;

import android.content.Context;

import com.renvozo.media.tools.utils.debug.Logger;

import java.security.InvalidParameterException;

public class VideoEditerFactory {
	public static VideoEditer create(Context context) {
        VideoEditer editer;

		if (context == null) {
			throw new InvalidParameterException("Context must not be null");
		}
		Logger.logMessage("Using VideoFilterEdit Version Importer.");
		editer = new VideoFilterEdit(context);
        return editer;
    }
}
