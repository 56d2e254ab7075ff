// Stand-in for com.androidnetworking.error.ANError (Fast Android Networking, not served):
// an HTTP error status (body kept) or a failed call.
package com.androidnetworking.error;

public class ANError extends Exception {
    private final String errorBody;

    public ANError() {
        this(null, null, null);
    }

    public ANError(String message, String errorBody, Throwable cause) {
        super(message, cause);
        this.errorBody = errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
