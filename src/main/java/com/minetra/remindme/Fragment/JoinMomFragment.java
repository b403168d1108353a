/*
 * Lists the signed-in user's join invitations and lets the user fetch the recordings for one of
 * them. onResume and swipe-to-refresh ask JoinMomInvitePresenter for the list, and the presenter
 * answers through the JoinMomInviteView callbacks, which show a progress dialog, fill the
 * RecyclerView or show an alert. A tap on an item starts generateRecordings, which posts the id to
 * the server and, when it reports success, chains downloadFile with the file name it returned. The
 * two tasks share the pDialog, downloadMomId and downloadMomFilename fields, so downloadFile works
 * with the id and name set earlier in the same chain.
 */
package com.minetra.remindme.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.minetra.remindme.Adapter.JoinMomAdapter;
import com.minetra.remindme.InternetUtility;
import com.minetra.remindme.JSONParser;
import com.minetra.remindme.MVP.JoinMomInvitePresenter;
import com.minetra.remindme.MVP.JoinMomInviteView;
import com.minetra.remindme.Model.JoinInviteDetails;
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

public class JoinMomFragment extends Fragment implements JoinMomInviteView {

    private RecyclerView rvJoinMom;
    private SwipeRefreshLayout swipeJoinMom;
    /**
     * Shared by the presenter callbacks and both AsyncTasks; each show step replaces it with a new
     * dialog, and hide or dismiss act on whichever dialog was stored last.
     */
    private ProgressDialog pDialog;
    private Context context;
    /**
     * Read from the session in initUI and handed to each new presenter.
     */
    private String emailId;
    private JoinMomAdapter mJoinMomAdapter;
    private JoinMomInvitePresenter mJoinMomPresenter;

    private static String url_generate_recordings = "http://server.example/remindme/android/get_rar_file.php";

    /**
     * Set by the item tap and by generateRecordings on a worker thread, then read by downloadFile;
     * both stay empty until the first tap.
     */
    private String downloadMomId = "", downloadMomFilename = "";
    JSONParser jParser = new JSONParser();
    UserSessionManager session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_joinmom,
                container, false);
        // Needed so that onPrepareOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
        getActivity().setTitle("Join MOM");
        // Cached activity used by the layout manager, adapter and dialogs; the presenter callbacks
        // need it set before they run.
        context = getActivity();
        initUI(rootView);

        return rootView;
    }

    private void initUI(View view) {
        rvJoinMom = (RecyclerView) view.findViewById(R.id.rvJoinMom);
        swipeJoinMom = (SwipeRefreshLayout) view.findViewById(R.id.swipeJoinMom);

        // Must exist before getUserDetails below reads the stored email.
        session = new UserSessionManager(getActivity());
        rvJoinMom.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setSmoothScrollbarEnabled(true);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setAutoMeasureEnabled(true);
        rvJoinMom.setLayoutManager(llm);
        HashMap<String, String> mDetails = session.getUserDetails();
        emailId = mDetails.get("email");

         //Swipe Refresh
        swipeJoinMom.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                boolean isInternetAvailable = InternetUtility.isInternet(getActivity());
                // When offline a pull does nothing beyond stopping the spinner.
                if (isInternetAvailable) {
                     getJoinInviteDetails();
                }
                // The spinner stops at once, not when the presenter answers; the progress dialog
                // shows the load instead.
                swipeJoinMom.setRefreshing(false);
            }
        });
    }

    /**
     * Builds a fresh presenter on every call with the current email, so each refresh runs a
     * separate request; nothing is started without a connection.
     */
    public void getJoinInviteDetails() {
        boolean isInternetAvailable = InternetUtility.isInternet(getActivity());
        if (isInternetAvailable) {
            mJoinMomPresenter = new JoinMomInvitePresenter(this,emailId);
            mJoinMomPresenter.callJoinMom();
        }
    }

    @Override
    public void showJoinMomProgressBar() {
        // Create a progressdialog
        pDialog = new ProgressDialog(context);
        // Set progressdialog message
        pDialog.setMessage("Please Wait..");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        // Show progressdialog
        pDialog.show();
    }

    @Override
    public void hideJoinMomProgressBar() {
        pDialog.hide();
    }

    @Override
    public void onJoinMomSuccess(ArrayList<JoinInviteDetails> joinInviteDetails) {
        // A null or empty result leaves any adapter from an earlier load in place.
        if (joinInviteDetails != null && joinInviteDetails.size() > 0) {
            mJoinMomAdapter = new JoinMomAdapter(context, joinInviteDetails, new JoinMomAdapter.OnItemClickListener() {
                @Override public void onItemClick(View view, String momId) {
                    // Stored before the task starts so that downloadFile later builds its URL from
                    // the same id.
                    downloadMomId = momId;
                    new generateRecordings().execute(downloadMomId);
                }
            });
            rvJoinMom.setAdapter(mJoinMomAdapter);
        }
    }

    @Override
    public void onJoinMomError() {

    }

    @Override
    public void onJoinMomFail(String message) {
        // Building Alert Dialog with the failure message
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
            dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the create-request action while this screen is shown.
        menu.findItem(R.id.actionCreateRequest).setVisible(false);
    }

    @Override
    public void onResume() {
        // Reloads the list every time the fragment becomes visible, before the superclass call.
        getJoinInviteDetails();
        super.onResume();
    }

    /**
     * Rejects names that leave base once resolved, for example "../x" or an absolute path. The
     * separator is added so that a sibling such as "remindme2" does not pass as a prefix of
     * "remindme".
     */
    private static File resolveInside(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Asks the server to prepare the recordings file for a mom_id and, on success, starts
     * downloadFile.
     */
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
            String res = "0";

            // Building Parameters
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mom_id", args[0]);

            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_generate_recordings,
                    "POST", params);
            if (json != null) {
                try {
                    // A missing "success" key throws JSONException, and res stays "0".
                    int success = json.getInt("success");
                    if (success == 1) {
                        // recordings file prepared on server
                        res = "1";
                        // This name is later put into the download URL and resolved under the
                        // storage folder by resolveInside.
                        downloadMomFilename = json.getString("file_path");

                    } else {
                        res = "0";                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(String rsp) {
            // dismiss the dialog and start the download if the file is ready
            pDialog.dismiss();
            // Any result but "1" only closes the dialog, and no message is shown.
            if (rsp.equalsIgnoreCase("1")) {
                new downloadFile().execute(downloadMomFilename);
            }
        }
    }

    /**
     * Streams the prepared file to shared storage with a horizontal percentage dialog, returning
     * an empty string on success or the exception text on failure.
     */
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
            int count;
            String rsp = "";
            InputStream input = null;
            OutputStream output = null;
            try {
                // define url from which we need to download the file
                URL url = new URL("https://server.example/remindme/momfiles/" + downloadMomId + "/" + f_url[0]);

                // connection between server and client
                URLConnection conection = url.openConnection();
                // The length is read from this connection, and the bytes come through
                // url.openStream below.
                conection.connect();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file, with the default buffer (the length may be -1)
                input = new BufferedInputStream(url.openStream());

                // Output stream to write file in external storage
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    // Branch for API 24 and above, writing under the public Downloads folder.
                    File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File dir = new File(downloads, "remindme");
                    File mPath = new File(downloads, "remindme/download");
                    if (!mPath.exists()) {
                        mPath.mkdirs();
                    }
                    // resolveInside throws IOException for a name that leaves dir, which the catch
                    // below turns into the error text.
                    output = new FileOutputStream(resolveInside(dir, f_url[0]));
                }
                else{
                    File file = new File(Environment.getExternalStorageDirectory().getPath(), "remindme/download");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Before API 24 the target folder is given as a fixed path.
                    output = new FileOutputStream(resolveInside(new File("/sdcard/remindme/download"), f_url[0]));
                }

                // Copies in 1024-byte reads until read returns -1.
                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // total is a long so that total * 100 cannot overflow int; 512 of 2048 bytes
                    // publishes 25.
                    total += count;
                    // Update in the form of progress percentage
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to output
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // A non-empty rsp tells onPostExecute the download failed.
                rsp = e.toString();
            } finally {
                // A failure part way leaves the streams open: they are closed here as well.
                try { if (output != null) output.close(); } catch (IOException ignored) { }
                // Closing a stream that was already closed above has no effect under the Closeable
                // contract.
                try { if (input != null) input.close(); } catch (IOException ignored) { }
            }
            return rsp;
        }

        // While downloading the file
        protected void onProgressUpdate(String... progress) {
            // setting percentage in progressdialog
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Shows either the saved path or a retry message, chosen by whether rsp is empty.
         */
        @Override
        protected void onPostExecute(String rsp) {
            // Dismiss the progress dialog after the file has been downloaded
            pDialog.dismiss();
            // rsp holds the error, empty when the download went through.
            new MaterialDialog.Builder(getActivity())
                    .content(rsp.isEmpty() ? "Recordings downloaded. \n " +
                            "Your recording path is - " +
                            "Internal Storage/Download/remindme/ " + downloadMomFilename
                            : "Could not download the recordings. Please try again.")
                    .positiveText("Ok")
                    .positiveColorRes(R.color.colorPrimaryDark)
                    .show();
        }
    }
}
