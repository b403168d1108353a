/*
 * Shows a QR code made from the signed-in user's email and lets the user save it as a JPEG and
 * open it. onCreate reads the email from UserSessionManager, encodes it into a 200-pixel bitmap
 * and keeps both in fields. The download icon later hands that same bitmap and email to
 * downloadQrcode. If encoding throws, the bitmap field stays null and only a log line is written.
 */
package com.minetra.remindme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;
import androidmads.library.qrgenearator.QRGSaver;

import com.google.zxing.WriterException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class UserQrCodeActivity extends AppCompatActivity{
    UserSessionManager session;
    private ImageView imgQrcode,imgDownload;
    String emailId;
    Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_qrcode);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My QR Code");
        session=new UserSessionManager(getApplicationContext());
        imgQrcode=(ImageView)findViewById(R.id.imgQrcode);
        imgDownload=(ImageView)findViewById(R.id.imgDownload);
        HashMap<String, String> user = session.getUserDetails();
        emailId=user.get("email");
        // The encoded text is "REM" followed by the email; a missing email turns into "REMnull"
        // through string concatenation.
        QRGEncoder qrgEncoder = new QRGEncoder("REM"+emailId, null, QRGContents.Type.TEXT, 200);
        try {
            bitmap = qrgEncoder.encodeAsBitmap();
            imgQrcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            Log.v("qr code error", e.toString());
        }
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadQrcode();
            }
        });
    }
    /**
     * Creates the folder first, then saves, then opens savePath + emailId + ".jpg", which relies
     * on the saver naming the file after emailId with a .jpg extension. A failed save opens nothing.
     */
    private void downloadQrcode(){
        File mFolder = new File(Environment.getExternalStorageDirectory().getPath(),
                "remindme/qrcode/");
        if (!mFolder.exists())  {
            mFolder.mkdirs();
        }
        // The trailing slash matters because the file name is appended directly to savePath when
        // the file is opened.
        String savePath = Environment.getExternalStorageDirectory().getPath() + "/remindme/qrcode/";
        try {
            if (!QRGSaver.save(savePath, emailId, bitmap, QRGContents.ImageType.IMAGE_JPEG)) return;
        } catch (WriterException e) {
            e.printStackTrace();
            return;
        }
        try {
            File myFile = new File(savePath+emailId+".jpg");
            FileOpen.openFile(getApplicationContext(), myFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        // finish() closes this screen before the superclass handles the up navigation.
        finish();
        return super.onSupportNavigateUp();

    }
}
