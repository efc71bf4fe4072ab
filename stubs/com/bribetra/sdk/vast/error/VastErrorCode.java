// Stand-in for the ad SDK core's VastErrorCode (stubs/): the VAST error codes the loader reports.
package com.bribetra.sdk.vast.error;

public enum VastErrorCode {
    XML_PARSING_ERROR(100),
    TRAFFICKING_ERROR(200),
    EXPECTING_DIFFERENT_LINEARITY(201),
    GENERAL_WRAPPER_ERROR(300),
    WRAPPER_LIMIT_REACHED(302),
    UNSUPPORTED_MEDIA_FILES(403),
    UNDEFINED_ERROR(900);

    public final int code;

    VastErrorCode(int code) {
        this.code = code;
    }
}
