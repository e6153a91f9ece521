/*
 * Lazily created singleton that picks localized help-dialog images: each getter returns the
 * default drawable when the language flag is set and the _en variant otherwise.
 */
package com.renvozo.makeup.beauty.common.tips;

import com.renvozo.makeup.R;
import com.renvozo.makeup.util.MaterialCodeUtil;

public class HelpDialogIcons {
	private boolean isChinese = true;
	private static HelpDialogIcons instance;
	
	private HelpDialogIcons(){
		// The flag is true only when the material code equals 1, and it is fixed when the instance
		// is first built, so later changes to the code are not seen by the cached instance.
		isChinese = (MaterialCodeUtil.getMaterialCode() == 1);
	}

	public static HelpDialogIcons getInstance(){
		if(instance == null){
			instance = new HelpDialogIcons();
		}
		return instance;
	}
	
	public int getRubberAfterIcon(){
		return isChinese ? R.drawable.beauty_help_dialog_rubber_after_ic : R.drawable.beauty_help_dialog_rubber_after_en_ic;
	}
	
	public int getRubberBeforeIcon(){
		return isChinese ? R.drawable.beauty_help_dialog_rubber_before_ic : R.drawable.beauty_help_dialog_rubber_before_en_ic;
	}
	
	public int getAdjustAfterIcon(){
		return isChinese ? R.drawable.beauty_help_dialog_adjust_after_ic : R.drawable.beauty_help_dialog_adjust_after_en_ic;
	}
	
	public int getAdjustBeforeIcon(){
		return isChinese ? R.drawable.beauty_help_dialog_adjust_before_ic : R.drawable.beauty_help_dialog_adjust_before_en_ic;
	}
	
}
