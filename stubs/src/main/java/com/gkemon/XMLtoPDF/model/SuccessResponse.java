// Stand-in for com.gkemon.XMLtoPDF.model.SuccessResponse (XML-to-PDF, not served): handed to
// PdfGeneratorListener.onSuccess once the file is written.
package com.gkemon.XMLtoPDF.model;

public class SuccessResponse {
}
