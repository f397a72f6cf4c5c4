// Replacement for the Kalle HTTP client (not served): a finished response; a 2xx code succeeds
// with the body as its result.
package com.yanzhenjie.kalle.simple;

public class SimpleResponse<S, F> {
    private final int mCode;
    private final String mBody;

    public SimpleResponse(int code, String body) {
        mCode = code;
        mBody = body;
    }

    public boolean isSucceed() {
        return mCode >= 200 && mCode < 300;
    }

    @SuppressWarnings("unchecked")
    public S succeed() {
        return isSucceed() ? (S) mBody : null;
    }
}
