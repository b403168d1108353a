// Stands in for androidmads.library.qrgenearator.QRGContents of the QRGenerator library (not on
// the registry): the constants the app passes to QRGEncoder and QRGSaver.
package androidmads.library.qrgenearator;

public class QRGContents {

    /**
     * Only TEXT is defined here, while the library also defines other content types such as email
     * and phone.
     */
    public static final class Type {
        /** Plain text: the data is encoded as given. */
        public static final String TEXT = "TEXT_TYPE";
    }

    public static final class ImageType {
        public static final int IMAGE_JPEG = 1;
    }
}
