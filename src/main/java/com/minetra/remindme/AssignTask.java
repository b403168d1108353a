/*
 * Screen for assigning a task to someone identified by phone number. The user enters a title, a
 * description, a deadline picked through date and time dialogs, a priority from a spinner, and a
 * phone number that is typed or picked from the address book. The assign button checks the fields
 * in order; when all are filled and a network is up, it starts the taskAssign background job. That
 * job POSTs the fields with the session's email to create_task.php through JSONParser and records
 * in assignFailed whether the server accepted them. Its UI-thread callback then shows either a
 * Snackbar or a dialog leading to MainActivity. Picking a contact needs READ_CONTACTS, so the pick
 * either starts at once or resumes from the permission callback.
 */
package com.minetra.remindme;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form state in fields so the anonymous listeners, the contact-picker result and the
 * inner AsyncTask can all share it.
 */
public class AssignTask extends AppCompatActivity {

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CONTACTS = 1;
    /**
     * Passed to startActivityForResult for the contact picker and matched in onActivityResult
     * before the returned contact is read.
     */
    private static final int REQUEST_SELECT_CONTACT = 2;

    /**
     * Built once in setDateTimeField and shown again on every focus or click of the date box.
     */
    private DatePickerDialog LastDatePickerDialog;
    /**
     * Unlike the date dialog, setTimeField replaces this with a new dialog on each open.
     */
    private TimePickerDialog LastTimePickerDialog;

    /**
     * Formats the picked date as yyyy-MM-dd, which becomes the date half of the last_dt value sent
     * to the server.
     */
    private SimpleDateFormat dateFormatter;

    private EditText ext_title,ext_desc,ext_lastdate,ext_lasttime;
    EditText edtFriendPhoneNo;
    AppCompatImageView ivContact;

    Cursor people;
    String number;
    private SimpleAdapter mAdapter;
    private ArrayList<Map<String, String>> mPeopleList;

    private static String[] PERMISSIONS_CONTACT = {android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS};

    private Spinner sppriority;
    private AppCompatButton btn_assign;
    private RelativeLayout mRoot;

    View focusView = null;
    boolean cancel = false;

    /**
     * Created and shown in taskAssign.onPreExecute and dismissed in onPostExecute. It is not
     * cancelable, so it covers the screen for the whole request.
     */
    private ProgressDialog pDialog;
    /**
     * Written by taskAssign on its background thread and read by its onPostExecute, which uses it
     * to choose between the error Snackbar and the success dialog.
     */
    boolean assignFailed=false;
    JSONParser jsonParser = new JSONParser();
    private static final String TAG_SUCCESS = "success";
    /**
     * The full endpoint URL, built once from CommonUtilities.BASE_URL when the class loads.
     */
    private static String url_create_task = CommonUtilities.BASE_URL+"create_task.php";
    private String TAG = "contacts";

    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigntask);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new UserSessionManager(getApplicationContext());

        edtFriendPhoneNo = (EditText)findViewById(R.id.edtFriendPhoneNo);
        ext_title = (EditText)findViewById(R.id.ext_title);
        ext_desc = (EditText)findViewById(R.id.ext_desc);
        ext_lastdate = (EditText)findViewById(R.id.ext_lastdate);
        ext_lasttime = (EditText)findViewById(R.id.ext_lasttime);
        ivContact = (AppCompatImageView)findViewById(R.id.ivContact);
        btn_assign = (AppCompatButton)findViewById(R.id.btn_assign);
        mRoot = (RelativeLayout)findViewById(R.id.rlassigntask);
        sppriority = (Spinner)findViewById(R.id.sppriority);
        // Locale.US keeps the digits and separators ASCII whatever the device locale, so the
        // server always gets the yyyy-MM-dd shape.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Must run before the listeners below are used, because they show LastDatePickerDialog,
        // which this creates.
        setDateTimeField();

        mPeopleList = new ArrayList<Map<String, String>>();

        // Showing the picker on focus as well as on click covers both ways in: moving focus into
        // the box, and tapping it again once it already has focus.
        ext_lastdate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    LastDatePickerDialog.show();
                }
            }
        });
        ext_lastdate.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                LastDatePickerDialog.show();
            }
        });

        // The time box follows the same focus-or-click pattern, but each open builds a fresh
        // dialog set to the current time.
        ext_lasttime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    setTimeField();
                }
            }
        });
        ext_lasttime.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                setTimeField();
            }
        });

        btn_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = ext_title.getText().toString();
                String description = ext_desc.getText().toString();
                String friendPhoneNo = edtFriendPhoneNo.getText().toString();
                String lastDate = ext_lastdate.getText().toString();
                String lastTime = ext_lasttime.getText().toString();
                String priority = sppriority.getSelectedItem().toString();

                // Fields are checked in screen order and only the first empty one gets an error,
                // so a user with several gaps sees them one at a time.
                if (TextUtils.isEmpty(title)) {
                    ext_title.setError(getString(R.string.error_field_required));
                    focusView = ext_title;
                    cancel = true;
                } else if (TextUtils.isEmpty(description)) {
                    ext_desc.setError(getString(R.string.error_field_required));
                    focusView = ext_desc;
                    cancel = true;
                } else if (TextUtils.isEmpty(friendPhoneNo)) {
                    edtFriendPhoneNo.setError(getString(R.string.error_field_required));
                    focusView = edtFriendPhoneNo;
                    cancel = true;
                } else if (TextUtils.isEmpty(lastDate)) {
                    ext_lastdate.setError(getString(R.string.error_field_required));
                    focusView = ext_lastdate;
                    cancel = true;
                } else if (TextUtils.isEmpty(lastTime)) {
                    ext_lasttime.setError(getString(R.string.error_field_required));
                    focusView = ext_lasttime;
                    cancel = true;
                } else if (priority.equalsIgnoreCase("Select Priority")) {
                    TextView errorText = (TextView)sppriority.getSelectedView();
                    errorText.setError(getString(R.string.error_field_required));
                } else {
                    // If isInternet reports no network, the click does nothing and shows no
                    // message.
                    if(isInternet()){
                        // The argument order is fixed, because doInBackground reads the values by
                        // index: title, description, assignee phone, deadline, priority. The
                        // deadline joins the date, a space, the picked H:m time and :00 seconds.
                        // Picking 9:05, for example, gives the time part 9:5:00, since
                        // setTimeField does not pad.
                        new taskAssign().execute(title,description,friendPhoneNo,lastDate + " " + lastTime + ":00",priority);
                    }
                }
            }
        });

        ivContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If READ_CONTACTS is not yet granted, this only starts the permission request.
                // The picker is then opened from onRequestPermissionsResult once the user grants
                // it.
                if (checkAndRequestPermissions()) {

                    Intent intent = new Intent(Intent.ACTION_PICK);
                    // Picking from Contacts returns a contact URI, not a phone number;
                    // onActivityResult looks up the numbers from that contact's id.
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    startActivityForResult(intent, REQUEST_SELECT_CONTACT);
                }
            }
        });
    }

    /**
     * Returns true only when READ_CONTACTS is already granted. Otherwise it asks for the
     * permission under REQUEST_CONTACTS and returns false, leaving the follow-up to
     * onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {

        int permissionreadcontact = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionreadcontact != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_CONTACTS);
            return false;
        }
        return true;
    }

    /**
     * Handles only the REQUEST_CONTACTS reply. An empty grantResults, which Android sends when the
     * request is interrupted, is ignored, so nothing is opened or shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CONTACTS: {
                // Seeded as granted, then overwritten with the real result for each permission the
                // system reports.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(android.Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }

                    if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

                        Log.d("ImageUpdate", "camera & gallery services permission granted");

                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        startActivityForResult(intent, REQUEST_SELECT_CONTACT);

                    } else {
                        // If Android will still show its own prompt, an OK dialog explains the
                        // need and asks again through checkAndRequestPermissions. After a
                        // permanent denial only the system settings can grant the permission,
                        // which is why the toast is shown instead.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)) {
                            showDialogOK("Permissions required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();

                        }
                    }
                }
            }
        }
    }

    /**
     * Has only a positive button, so dismissing it any other way does not ask for the permission
     * again.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    /**
     * Reads every phone number of the picked contact. It then lets the user choose among several,
     * or fills the box directly with the only one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
            Uri result;
            Cursor cursor = null;

            String phoneNumber = "";
            List<String> allNumbers = new ArrayList<String>();

            try {
                result = data.getData();

                // The last path segment of the returned contact URI is the contact id, used to
                // query the phone table for all of that contact's numbers.
                String id = result.getLastPathSegment();
                cursor = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] {
                                id }, null);
                // Phone.DATA holds the number as stored, so it may still contain spaces, dashes, a
                // leading zero or a country code.
                int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        phoneNumber = cursor.getString(phoneIdx);
                        allNumbers.add(phoneNumber);
                        cursor.moveToNext();
                    }

                }

            } catch (Exception e1) {
                // Java runs the finally block below before this return takes effect. So the
                // chooser or the direct fill also runs after a failed lookup, using whatever
                // numbers were read before the failure.
                return;
            }finally{
                if (cursor != null) {
                    cursor.close();
                }

                // Copied into an array so the dialog's click listener can read the tapped entry by
                // index.
                final CharSequence[] items = allNumbers.toArray(new String[allNumbers.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Choose a number");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    // For example, +91 98765-43210 loses its dash and spaces to become
                    // +919876543210, has no leading zero to strip, then drops +91 to leave
                    // 9876543210. 098765 43210 also ends as 9876543210, through the zero step. The
                    // (?!$) lookahead keeps one 0 when a number is all zeros, so 000 becomes 0.
                    public void onClick(DialogInterface dialog, int item) {

                        // Strip dashes, spaces, leading zeros and the +91 country code
                        String finalnumber = items[item].toString().replace("-", "")
                                .replace(" ", "")
                                .replaceFirst("^0+(?!$)", "")
                                .replace("+91","");
                        edtFriendPhoneNo.setText(finalnumber);
                    }
                });
                AlertDialog alert = builder.create();
                // With two or more numbers the user picks one. Otherwise phoneNumber, the last
                // number read, is cleaned the same way as in the chooser and filled in directly.
                if (allNumbers.size() > 1) {
                    alert.show();
                } else {
                    // With no numbers this is the empty string, so the box is cleared and the
                    // toast below follows.
                    String selectedNumber = phoneNumber;
                    selectedNumber = selectedNumber.replace("-", "");
                    String replacespace = selectedNumber.replace(" ","");
                    String replacezero = replacespace.replaceFirst("^0+(?!$)", "");
                    String finalnumber = replacezero.replace("+91", "");
                    edtFriendPhoneNo.setText(finalnumber);
                }

                // phoneNumber is still empty when no rows were read, which triggers this toast.
                if (phoneNumber.length() == 0) {
                    Toast.makeText(getApplicationContext(), "No number Found", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Collects one contact's emails keyed by type. Through addEmail it also puts name and email
     * entries into mPeopleList.
     */
    class AddressBookContact {

        private long id;
        private String name;

        public LongSparseArray<String> emails;
        Map<String,String> NamePhoneType;


        AddressBookContact( long id, String name, Resources res) {
            this.id = id;
            this.name = name;

        }

        @Override
        public String toString() {
            return toString(false);
        }

        /**
         * With rich set, the id comes first and the name is wrapped in the ANSI escape sequences
         * for bold on and off. Emails, if any, follow one per line, each indented by a tab.
         */
        public String toString( boolean rich) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            if ( rich) {
                builder.append("id: ").append( Long.toString(id)).append(", name: ")
                        .append("\033[1m")
                        .append( this.name)
                        .append("\033[0m");
            } else {
                builder.append( name);
            }

            if ( emails != null) {
                builder.append("\n\t");

                for (int i=0; i<emails.size(); i++) {
                    int type = (int) emails.keyAt(i);
                    builder.append(emails.valueAt(i));
                    if (i+1 < emails.size()) {
                        builder.append("\n\t");
                    }
                }
            }
            return builder.toString();
        }

        /**
         * Creates the email array and the name/email map on the first call only. A contact that
         * never gets an email therefore keeps emails null, and toString prints only its header.
         */
        public void addEmail(int type, String address) {
            if ( this.emails == null) {
                this.emails = new LongSparseArray<String>();
                this.NamePhoneType = new HashMap<String,String>();
            }

            NamePhoneType.put("name", name);
            NamePhoneType.put("email", address);

            mPeopleList.add(NamePhoneType);
            this.emails.put(type, address);
        }



    }
    List<AddressBookContact> list;
    LongSparseArray<AddressBookContact> array;


    /**
     * Starts at the current hour and minute in 12-hour display, since the last argument is
     * is24HourView, yet the callback still gets the hour as 0 to 23. The chosen time is written
     * unpadded as hour:minute, so 14:05 shows as 14:5.
     */
    private void setTimeField() {
        // Get Current Time
        final Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        LastTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                ext_lasttime.setText(selectedHour + ":" + selectedMinute);
            }
        }, hour, minute, false);
        LastTimePickerDialog.show();
    }

    /**
     * Built once, with today as the initial selection. monthOfYear is zero-based, the same as
     * Calendar.set expects, so it is passed through unchanged. Calendar.getInstance also carries
     * the current time of day, which the formatter drops.
     */
    private void setDateTimeField() {

        Calendar newCalendar = Calendar.getInstance();
        LastDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                ext_lastdate.setText(dateFormatter.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen when the toolbar up arrow is pressed, rather than navigating to a
        // parent activity.
        finish();
        return true;
    }

    /**
     * Before Android 6.0 (API 23) permissions are granted at install, so there the method reports
     * true without checking.
     */
    public boolean selfPermissionGranted(String permission) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permission check is only available from API level 23
            int permissionState = getApplicationContext().checkSelfPermission(permission);
            result = permissionState == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    /**
     * True only when an active network exists and reports itself connected and available. A
     * network that is still connecting passes the first test but fails isConnected.
     */
    public boolean isInternet(){

        ConnectivityManager cm =
                (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting()
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Closes people here if it was ever assigned, so the cursor does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (people != null) {
            people.close();
        }
    }

    /**
     * Sends the task off the UI thread. onPreExecute shows the blocking progress dialog,
     * doInBackground does the POST and sets assignFailed, and onPostExecute dismisses the dialog
     * and reports the outcome. An AsyncTask runs only once, so each request needs a new instance.
     */
    class taskAssign extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(AssignTask.this);
            pDialog.setMessage("Please Wait..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected String doInBackground(String... args) {

            HashMap<String, String> user = session.getUserDetails();
            String email = user.get("email");

            // These keys are the form fields create_task.php receives. Their values come from
            // execute's arguments in the order the assign button passes them.
            HashMap<String, String> params = new HashMap<>();
            params.put("emailid", email);
            params.put("task_title", args[0]);
            params.put("task_desc", args[1]);
            params.put("task_assign", args[2]);
            params.put("last_dt", args[3]);
            params.put("task_priority", args[4]);

            // A blocking network call, which is fine here because doInBackground runs off the UI
            // thread.
            JSONObject json = jsonParser.makeHttpRequest(url_create_task, "POST", params);

            try {
                // A success value of 0 sets assignFailed, which onPostExecute reports as "Unable to
                // Assign Task". Any other value counts as assigned. No reply, or one without
                // success, counts as not assigned too.
                int success = json == null ? 0 : json.getInt(TAG_SUCCESS);
                if (success == 0) {
                    assignFailed = true;
                } else {
                    assignFailed = false;
                }
            }catch (JSONException e) {
                // The stack trace goes only to the log; the user sees just the generic failure
                // Snackbar.
                e.printStackTrace();
                assignFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before either outcome is shown, so it never stays over the result.
            pDialog.dismiss();
            if(assignFailed){
                Snackbar snackbar = Snackbar.make(mRoot, "Unable to Assign Task",
                                                      Snackbar.LENGTH_LONG);
                // Styles the Snackbar by hand with a dark grey background and white text, reaching
                // the text view through the design library's snackbar_text id.
                snackbar.setActionTextColor(getResources().getColor(R.color.divider));
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(Color.DKGRAY);
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id
                                                                       .snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.white));
                snackbar.show();
            }else{
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AssignTask.this);
                alertDialogBuilder.setTitle("Task Assign");
                alertDialogBuilder.
                        setMessage("Task has been assign to " + edtFriendPhoneNo.getText().toString());
                alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        // OK opens MainActivity and finishes this screen, so pressing back does
                        // not return to the filled-in form.
                        Intent i = new Intent(getApplicationContext(),MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }

        }
    }
}
