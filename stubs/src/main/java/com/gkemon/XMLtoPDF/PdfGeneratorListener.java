// Stand-in for com.gkemon.XMLtoPDF.PdfGeneratorListener (XML-to-PDF, not served): callers extend it
// and call super.
package com.gkemon.XMLtoPDF;

import android.util.Log;

import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

public abstract class PdfGeneratorListener {
    public void onFailure(FailureResponse failureResponse) {
    }

    public void onSuccess(SuccessResponse successResponse) {
    }

    public void showLog(String log) {
        Log.d("PdfGenerator", log);
    }
}
