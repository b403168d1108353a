// Stands in for com.itextpdf.text.pdf.PdfWriter of iText (not used at this workplace): hands on
// to OpenPDF's PdfWriter (com.lowagie.text.pdf), which writes the document to the stream.
package com.itextpdf.text.pdf;

import com.lowagie.text.DocumentException;

import java.io.OutputStream;

public final class PdfWriter {

    private PdfWriter() {
    }

    /** Attaches a writer to the document; what is added after open() goes to the stream. */
    public static com.lowagie.text.pdf.PdfWriter getInstance(com.lowagie.text.Document document,
            OutputStream os) throws DocumentException {
        // Takes OpenPDF's Document and returns OpenPDF's writer, not iText's own types.
        return com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
    }
}
