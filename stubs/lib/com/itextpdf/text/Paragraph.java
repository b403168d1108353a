// Stands in for com.itextpdf.text.Paragraph of iText (not used at this workplace): OpenPDF's
// Paragraph (com.lowagie.text), with setAlignment(int), ALIGN_LEFT and setFont(Font) inherited.
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {

    public Paragraph(String string) {
        super(string);
    }
}
