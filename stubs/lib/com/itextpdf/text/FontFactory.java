// Stands in for com.itextpdf.text.FontFactory of iText (not used at this workplace): hands on to
// OpenPDF's FontFactory (com.lowagie.text), which is final and so is wrapped, not extended.
package com.itextpdf.text;

import com.lowagie.text.Font;

public final class FontFactory {

    public static final String COURIER = com.lowagie.text.FontFactory.COURIER;

    private FontFactory() {
    }

    public static Font getFont(String fontname, float size) {
        return com.lowagie.text.FontFactory.getFont(fontname, size);
    }
}
