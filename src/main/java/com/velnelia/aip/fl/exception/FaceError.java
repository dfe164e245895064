/*
 * An exception that carries a numeric code with its message: either a service error_code or one of
 * the two local codes below.
 */
package com.velnelia.aip.fl.exception;

public class FaceError extends Exception {
    /** The request did not reach the service or its answer was not JSON. */
    public static final int NETWORK_REQUEST_ERROR = 10000;
    /** The service gave no access token for the key pair. */
    public static final int ACCESS_TOKEN_ERROR = 110;

    private final int errorCode;

    public FaceError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
