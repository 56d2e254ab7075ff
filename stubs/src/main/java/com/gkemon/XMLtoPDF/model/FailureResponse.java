// Stand-in for com.gkemon.XMLtoPDF.model.FailureResponse (XML-to-PDF, not served): handed to
// PdfGeneratorListener.onFailure; the cause goes to showLog first.
package com.gkemon.XMLtoPDF.model;

public class FailureResponse {
}
