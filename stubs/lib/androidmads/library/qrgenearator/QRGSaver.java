// Stands in for androidmads.library.qrgenearator.QRGSaver of the QRGenerator library (not on the
// registry): writes a Bitmap to <saveLocation><imageName>.jpg.
package androidmads.library.qrgenearator;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class QRGSaver {

    /** Only QRGContents.ImageType.IMAGE_JPEG exists here. True when the file was written. */
    public static boolean save(String saveLocation, String imageName, Bitmap bitmap, int imageType)
            throws WriterException {
        new File(saveLocation).mkdirs();
        // imageType is ignored, so the file is always JPEG at quality 100, where the library picks
        // the format from it.
        try (FileOutputStream out = new FileOutputStream(saveLocation + imageName + ".jpg")) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
