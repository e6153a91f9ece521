/*
 * Lists the material error kinds that can be reported, each pairing a numeric code with a fixed
 * description string. A code can be mapped back to its kind by a linear search over the constants.
 */
package com.renvozo.makeup.upload.materialerror;

public enum MaterialErrorType {
    ZIP_DOWNLOAD_FAILED(1101, "网络正常zip文件下载失败"),
    ZIP_UNZIP_FAILED(1102, "zip包解压失败"),
    OPEN_FILE_FAILED(1201, "打开文件错误"),
    SCRIPT_COMPILE_FAILED(1202, "脚本编译错误"),
    GL_ERROR(1203, "GLError信息"),
    PROGRAM_UNIFORM_ERROR(1204, "program丢失或者Uniform错误"),
    MATERIAL_LOST(1205, "素材丢失"),
    MASK_LOST(1206, "mask丢失"),
    MODEL_LOST(1207, "model丢失"),
    FACE_POINT_ERROR(1208, "人脸点异常"),
    MAKEUP_ID_ERROR(1301, "makeupId对应的妆容不存在"),
    MATERIAL_ID_ERROR(1302, "materialId对应的素材不存在"),
    HAIR_ERROR_DETECT(7101, "染发mask获取失败"),
    MATERIAL_PLIST_PARSE_ERROR(7201, "素材Plist解析失败"),
    MATERIAL_PLIST_FOLDER_ERROR(7202, "素材Plist文件异常"),
    MATERIAL_PLIST_FOLDER_DIR_ERROR(7203, "素材Plist根目录异常"),
    TRY_MATERIAL_LOST(8102, "试妆素材丢失");

    private int errorCode;
    private String errorDescription;

    MaterialErrorType(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Returns the constant whose code equals codeValue, so 1202 gives SCRIPT_COMPILE_FAILED. A
     * code not listed, such as 0, gives null, and callers must check for it.
     */
    public static MaterialErrorType getErrorType(int codeValue) {
        MaterialErrorType[] values = MaterialErrorType.values();
        for (MaterialErrorType value : values) {
            if(value.getErrorCode() == codeValue) {
                return value;
            }
        }
        return null;
    }
}
