/* Stand-in for a Tapjoy content's purchase or reward request, which the app marks completed. */
package com.tapjoy;

public class TJActionRequest {
    private final String mRequestId;
    private final String mToken;
    public boolean isCompleted = false;

    public TJActionRequest(String requestId, String token) {
        mRequestId = requestId;
        mToken = token;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getToken() {
        return mToken;
    }

    public void completed() {
        isCompleted = true;
    }
}
