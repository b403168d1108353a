// Stands in for com.itextpdf.text.Image of iText (not used at this workplace): an image loaded by
// OpenPDF's Image (com.lowagie.text), copied into this class so it keeps iText's type name;
// setAlignment(int) and ALIGN_CENTER are inherited.
package com.itextpdf.text;

import com.lowagie.text.BadElementException;

import java.io.IOException;

public class Image extends com.lowagie.text.Image {

    private Image(com.lowagie.text.Image image) {
        super(image);
    }

    /** Loads the image from a file name or URL. */
    public static Image getInstance(String filename) throws BadElementException, IOException {
        return new Image(com.lowagie.text.Image.getInstance(filename));
    }
}
