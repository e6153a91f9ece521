/*
 * Upload model for hair-colour lab data; it adds original-image and mask-image paths to the base
 * upload model.
 */
package com.renvozo.makeup.upload;

import com.renvozo.library.labdataanalysis.model.BaseUploadModel;
import com.renvozo.makeupcore.util.UnProguard;

/**
 * 上传染发数据到实验室实体bean
 */
public class UploadHairColorMoudle extends BaseUploadModel implements UnProguard {
    public String maskImagePath;
    public String oriImagePath;
}
