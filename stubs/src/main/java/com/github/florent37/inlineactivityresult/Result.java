// Stand-in for com.github.florent37.inlineactivityresult.Result (florent37 InlineActivityResult,
// not served): the result code and data that a started activity handed back.
package com.github.florent37.inlineactivityresult;

import android.content.Intent;

public class Result {
    private final int resultCode;
    private final Intent data;

    Result(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public Intent getData() {
        return data;
    }

    public int getResultCode() {
        return resultCode;
    }
}
