/*
 * Records meeting audio clips with MediaRecorder into one folder per meeting, lists that folder's
 * files and sends them all in one multipart upload. The record button toggles startRecording and
 * stopRecording through isRecording; with permissions missing, the first tap only asks for them
 * and onRequestPermissionsResult starts recording once every one is granted. Each stop, including
 * the one forced before upload, on finish or in onDestroy, rebuilds the list from disk.
 * uploadRecordings sends every listed clip with the meeting id, the session email and the comment
 * through AudioUploadPresenter, which reports back through the AudioUploadView callbacks.
 */
package com.minetra.remindme;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minetra.remindme.Adapter.AudioFileAdapter;
import com.minetra.remindme.MVP.AudioUploadPresenter;
import com.minetra.remindme.MVP.AudioUploadView;
import com.minetra.remindme.Model.AudioFileDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Records audio clips of a meeting (extras "momCode", "momId", "isFinish") into
 * remindme/mom/<momId> on external storage, lists them, and uploads them with a comment through
 * AudioUploadPresenter. A finished meeting ("isFinish" is "1") can no longer be recorded or
 * uploaded to. Opened by invitees; RecordActivityCreate is the creator's form.
 */
public class RecordActivity extends AppCompatActivity implements AudioUploadView {

    /**
     * Request code for the permission prompt; results under any other code are ignored.
     */
    private static final int REQUEST_RECORD = 1;

    String momCode, momId, isFinish, emailId;
    private ImageButton ivRecord;
    private TextView tvRecordStatus, tvFinish;
    private RecyclerView rvAudioFiles;
    private EditText etComment;
    private Button btnUpload;
    private ProgressDialog pDialog;
    private MediaRecorder mRecorder;
    /**
     * The clip being written, kept so a failed stop can delete it.
     */
    private File recordFile;
    /**
     * True only between a successful start() and the next stopRecording; every call to
     * stopRecording is guarded by it, so stop() never runs without a live recorder.
     */
    private boolean isRecording = false;
    private File momFolder;
    private ArrayList<AudioFileDetails> audioFiles = new ArrayList<>();
    private AudioFileAdapter mAudioFileAdapter;
    private AudioUploadPresenter mAudioUploadPresenter;
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        momCode = getIntent().getStringExtra("momCode");
        momId = getIntent().getStringExtra("momId");
        isFinish = getIntent().getStringExtra("isFinish");
        setTitle(momCode);

        session = new UserSessionManager(getApplicationContext());
        emailId = session.getUserDetails().get("email");

        ivRecord = (ImageButton) findViewById(R.id.ivRecord);
        tvRecordStatus = (TextView) findViewById(R.id.tvRecordStatus);
        tvFinish = (TextView) findViewById(R.id.tvFinish);
        rvAudioFiles = (RecyclerView) findViewById(R.id.rvAudioFiles);
        etComment = (EditText) findViewById(R.id.etComment);
        btnUpload = (Button) findViewById(R.id.btnUpload);

        // One folder per meeting id, so clips recorded on earlier visits to this screen are found
        // again.
        momFolder = new File(Environment.getExternalStorageDirectory(), "remindme/mom/" + momId);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvAudioFiles.setLayoutManager(llm);
        mAudioFileAdapter = new AudioFileAdapter(this, audioFiles);
        rvAudioFiles.setAdapter(mAudioFileAdapter);
        // Lists clips left from earlier visits before anything new is recorded.
        loadAudioFiles();

        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRecording) {
                    stopRecording();
                } else if (checkAndRequestPermissions()) {
                    startRecording();
                }
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadRecordings();
            }
        });

        // Only the exact string "1" marks the meeting finished; a missing extra leaves recording
        // and upload on.
        if ("1".equals(isFinish)) {
            showFinished();
        }
    }

    /**
     * Recording and upload are off for a finished meeting.
     */
    void showFinished() {
        // A running clip is finished first so its file is complete and listed before the controls
        // go off.
        if (isRecording) {
            stopRecording();
        }
        ivRecord.setEnabled(false);
        btnUpload.setEnabled(false);
        etComment.setEnabled(false);
        tvRecordStatus.setVisibility(View.GONE);
        tvFinish.setVisibility(View.VISIBLE);
    }

    private void loadAudioFiles() {
        audioFiles.clear();
        // listFiles returns null while the folder does not exist yet, as before the first
        // recording, and the list then stays empty.
        File[] files = momFolder.listFiles();
        if (files != null) {
            // Sorting by path puts the timestamp-named clips in recording order as long as the
            // timestamps have the same number of digits.
            Arrays.sort(files);
            for (File file : files) {
                audioFiles.add(new AudioFileDetails(file.getName()));
            }
        }
        mAudioFileAdapter.notifyDataSetChanged();
    }

    private void startRecording() {
        if (!momFolder.exists()) {
            momFolder.mkdirs();
        }
        // Named by the start time, so every clip gets its own file, for example 1500000000000.m4a.
        recordFile = new File(momFolder, System.currentTimeMillis() + ".m4a");
        // The setters run in the order MediaRecorder requires: source, then output format, then
        // encoder and file, all before prepare().
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(recordFile.getAbsolutePath());
        try {
            mRecorder.prepare();
            mRecorder.start();
            isRecording = true;
            tvRecordStatus.setText("Recording... tap to stop");
        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
            Toast.makeText(this, "Unable to record", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording() {
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() leaves no valid audio
            recordFile.delete();
        }
        mRecorder.release();
        mRecorder = null;
        isRecording = false;
        tvRecordStatus.setText("Tap to record");
        // Reloading shows the new clip, or drops it from the list when a failed stop deleted it.
        loadAudioFiles();
    }

    private void uploadRecordings() {
        if (isRecording) {
            stopRecording();
        }
        // audioFiles holds every file in the folder, so clips from earlier visits count here and
        // are sent too.
        if (audioFiles.isEmpty()) {
            Toast.makeText(this, "Please record audio first", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a connection nothing is sent and the clips stay on disk.
        if (InternetUtility.isInternet(this)) {
            List<MultipartBody.Part> files = new ArrayList<>();
            // One part per clip, each under its own part name ("file0", "file1", ...).
            for (int i = 0; i < audioFiles.size(); i++) {
                // Each path is rebuilt from the listed name under momFolder.
                File file = new File(momFolder, audioFiles.get(i).getFileName());
                files.add(MultipartBody.Part.createFormData("file" + i, file.getName(),
                        RequestBody.create(MediaType.parse("audio/mp4"), file)));
            }
            MediaType text = MediaType.parse("text/plain");
            // The meeting id, email and comment all go as plain-text parts; the comment may be
            // empty.
            mAudioUploadPresenter = new AudioUploadPresenter(this,
                    RequestBody.create(text, momId),
                    RequestBody.create(text, emailId),
                    files,
                    RequestBody.create(text, etComment.getText().toString()));
            mAudioUploadPresenter.callUploadAudio();
        }
    }

    /**
     * Returns true only when both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are granted; otherwise
     * asks for the missing ones and recording starts from onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        // Collects only the permissions still missing, so the prompt never asks for one already
        // granted.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.RECORD_AUDIO);
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_RECORD);
            // Returning false makes this tap do nothing more; recording starts later from
            // onRequestPermissionsResult.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which Android delivers when the prompt is interrupted, starts nothing.
        if (requestCode == REQUEST_RECORD && grantResults.length > 0) {
            // A single denial blocks recording, because the clip needs both the microphone and
            // storage access.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            startRecording();
        }
    }

    @Override
    public void showAudioProgressBar() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Uploading..");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    public void hideAudioProgressBar() {
        pDialog.dismiss();
    }

    @Override
    public void onAudioUploadSuccess(String success, String message) {
        // Only the comment is cleared; the clips stay on disk and in the list, so a later upload
        // sends them again.
        etComment.setText("");
        MessageDialog.show(this, message);
    }

    @Override
    public void onAudioUploadError() {
        MessageDialog.show(this, "Upload failed. Please try again.");
    }

    @Override
    public void onAudioUploadFail(String message) {
        MessageDialog.show(this, message);
    }

    @Override
    protected void onDestroy() {
        // A clip still running is finished and the recorder released, freeing the microphone when
        // the screen goes away.
        if (isRecording) {
            stopRecording();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
