/*
 * Lists the MOM entries the signed-in user has created, and lets a tapped entry's recordings be
 * fetched in two background steps. The list loads through CreateMomPresenter on create, on resume
 * and on swipe, each time only when a network is available. The presenter calls back into the
 * show, hide and success methods below. A tap stores the entry id and runs generateRecordings,
 * which asks the server for a file name. On success it starts downloadFile, which saves that file
 * to external storage. The fields downloadMomId, downloadMomFilename and pDialog carry state
 * between these steps, so the two tasks must run in that order.
 */
package com.minetra.remindme.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.minetra.remindme.Adapter.CreateMomAdapter;
import com.minetra.remindme.InternetUtility;
import com.minetra.remindme.JSONParser;
import com.minetra.remindme.MVP.CreateMomPresenter;
import com.minetra.remindme.MVP.CreateMomView;
import com.minetra.remindme.Model.CreateDetails;
import com.minetra.remindme.MomActivity;
import com.minetra.remindme.R;
import com.minetra.remindme.UserSessionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateMomFragment extends Fragment implements CreateMomView {

    private String emailId;
    private Context context;
    /**
     * Shared by the presenter callbacks and both tasks. Each show creates a new dialog and
     * overwrites this reference, so hide and dismiss act only on the most recent one.
     */
    private ProgressDialog pDialog;
    private CreateMomPresenter mCreateMomPresenter;
    private CreateMomAdapter mCreateMomAdapter;
    private ArrayList<CreateDetails> createDetails;
    private FloatingActionButton fabCreateMom;
    private RecyclerView rvCreateMom;
    private SwipeRefreshLayout swipeCreateMom;
    UserSessionManager session;
    /**
     * downloadMomId is set by the item click and read by downloadFile to build the remote path.
     * downloadMomFilename is set by generateRecordings on success and read by downloadFile and by
     * the final message.
     */
    private String downloadMomId = "", downloadMomFilename = "";

    private static String url_generate_recordings = "http://api.example/remindme/android/get_rar_file.php";

    JSONParser jParser = new JSONParser();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_createmom, container, false);
        setHasOptionsMenu(true);
        getActivity().setTitle("Create MOM");
        // Stored before initUI, because initUI and the presenter callbacks build the layout
        // manager, dialogs and adapter from it.
        context = getActivity();
        initUI(rootView);
        return rootView;
    }

    private void initUI(View view) {
        fabCreateMom = (FloatingActionButton) view.findViewById(R.id.fabCreateMom);
        rvCreateMom = (RecyclerView) view.findViewById(R.id.rvCreateMom);
        swipeCreateMom = (SwipeRefreshLayout) view.findViewById(R.id.swipeCreateMom);
        session = new UserSessionManager(getActivity());
        rvCreateMom.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setSmoothScrollbarEnabled(true);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setAutoMeasureEnabled(true);

        rvCreateMom.setLayoutManager(llm);

        // The email must be read before getCreateMomDetails below, since the presenter is built
        // with it.
        HashMap<String, String> user = session.getUserDetails();
        emailId = user.get("email");

        getCreateMomDetails();

        fabCreateMom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iMom = new Intent(context, MomActivity.class);
                startActivity(iMom);
            }
        });
        // A swipe reloads only when online. The spinner is stopped right away either way, and the
        // presenter's progress dialog shows the actual load.
        swipeCreateMom.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (InternetUtility.isInternet(getActivity())) {
                    getCreateMomDetails();
                }
                swipeCreateMom.setRefreshing(false);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any dialog left showing from an earlier visit before reloading. onResume also
        // follows onCreateView, so on first display the list is requested twice.
        if (pDialog != null) {
            pDialog.hide();
        }
        getCreateMomDetails();
    }

    public void getCreateMomDetails() {
        if (InternetUtility.isInternet(getActivity())) {
            // A fresh presenter is made on every call, bound to this view and the stored email.
            mCreateMomPresenter = new CreateMomPresenter(this, emailId);
            mCreateMomPresenter.callCreateMom();
        }
    }

    @Override
    public void showCreatedMomProgressBar() {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please Wait..");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    public void hideCreatedMomProgressBar() {
        // Relies on showCreatedMomProgressBar having run first; pDialog is null until some dialog
        // has been created.
        pDialog.hide();
    }

    @Override
    public void onCreatedMomSuccess(ArrayList<CreateDetails> createdMomDetails) {
        // The result is stored even when null or empty, but the adapter is only replaced for a
        // non-empty list, so an empty reply keeps the rows already shown.
        createDetails = createdMomDetails;
        if (createdMomDetails != null && createdMomDetails.size() > 0) {
            mCreateMomAdapter = new CreateMomAdapter(context, createdMomDetails, new CreateMomAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String momId) {
                    downloadMomId = momId;
                    new generateRecordings().execute(downloadMomId);
                }
            });
            rvCreateMom.setAdapter(mCreateMomAdapter);
        }
    }

    @Override
    public void onCreatedMomError() {

    }

    @Override
    public void onCreatedMomFail(String message) {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem reqest = menu.findItem(R.id.actionCreateRequest);
        reqest.setVisible(false);
    }

    /**
     * Builds base/name and compares canonical paths, which resolve ".." and links. A name such as
     * "../x" ends up outside base, fails the prefix check and raises IOException instead of
     * opening a file elsewhere.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator is appended so that a sibling folder whose name merely begins with the
        // base name does not pass.
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    class generateRecordings extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Preparing files..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(String... args) {

            // Stays "0" unless the reply says success is 1. A null reply or a JSONException
            // therefore also yields "0".
            String generateStatus = "0";

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mom_id", args[0]);

            JSONObject json = jParser.makeHttpRequest(url_generate_recordings, "POST", params);

            if (json != null) {
                try {
                    int success = json.getInt("success");

                    if (success == 1) {
                        generateStatus = "1";
                        // Kept in a field because the task's result carries only the status
                        // string.
                        downloadMomFilename = json.getString("file_path");
                    } else {
                        generateStatus = "0";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return generateStatus;
        }

        protected void onPostExecute(String result) {
            pDialog.dismiss();
            if (result.equalsIgnoreCase("1")) {
                // Only a "1" status continues to the download, passing the server's file path as
                // the name to fetch.
                new downloadFile().execute(downloadMomFilename);
            }
        }
    }

    class downloadFile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            String message = "";
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // The remote path is the stored MOM id followed by the file name given by
                // generateRecordings.
                URL url = new URL("https://api.example/remindme/momfiles/" + downloadMomId + "/" + f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();

                // The length is -1 when the server does not give it, so the buffer keeps its default size.
                input = new BufferedInputStream(url.openStream());
                // Output stream
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On Android N and later the public Downloads folder is used; earlier versions
                    // write under external storage.
                    File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File fileOld = new File(downloads, "remindme");
                    File file = new File(downloads, "remindme/download");
                    if (!file.exists())
                        file.mkdirs();
                    // The file name comes from the server, so resolveInside keeps the output
                    // inside the target folder.
                    output = new FileOutputStream(resolveInside(fileOld, f_url[0]));
                } else {

                    File file = new File(Environment.getExternalStorageDirectory().getPath(), "remindme/download");
                    if (!file.exists())
                        file.mkdirs();
                    output = new FileOutputStream(resolveInside(new File("/sdcard/remindme/download"), f_url[0]));
                }

                byte data[] = new byte[1024];

                long total = 0;
                while ((count = input.read(data)) != -1) {
                    // Progress is bytes read so far over the reported length. For example, 512 of
                    // 2048 bytes publishes "25".
                    total += count;
                    // publishing the progress
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                // Any failure, including the IOException from resolveInside, becomes the returned
                // message. A non-empty result is how onPostExecute knows the download failed.
                message = e.toString();
            } finally {
                // A failure part way leaves the streams open: they are closed here as well.
                try { if (output != null) output.close(); } catch (IOException ignored) { }
                try { if (input != null) input.close(); } catch (IOException ignored) { }
            }
            return message;

        }

        /**
         * Runs on the UI thread with the string from publishProgress, parsed back into the bar's
         * 0–100 range.
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // result holds the error, empty when the download went through.
            new MaterialDialog.Builder(getActivity())
                    .content(result.isEmpty() ? "Recordings downloaded. \n Your recording path is - Internal Storage/Download/remindme/ " + downloadMomFilename
                            : "Could not download the recordings. Please try again.")
                    .positiveText("Ok")
                    .positiveColorRes(R.color.colorPrimaryDark)
                    .show();
        }
    }
}
