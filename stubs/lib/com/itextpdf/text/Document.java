// Stands in for com.itextpdf.text.Document of iText (not used at this workplace): OpenPDF's
// Document (com.lowagie.text), whose open(), add(Element) and close() the app calls.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {
}
