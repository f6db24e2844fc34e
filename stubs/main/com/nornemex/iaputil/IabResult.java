// Stand-in for the in-app billing result type: a response code (0 = OK, 1 = user cancelled)
// and a message.
package com.nornemex.iaputil;

/**
 * Unlike the billing helper's IabResult, the message is kept as given, with no description of the
 * response code appended.
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
