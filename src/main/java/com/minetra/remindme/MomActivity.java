/*
 * Builds and submits a new meeting. On start it loads the invitable members through
 * MomMemberPresenter into a checkbox list. Tapping the date-time text opens a date picker whose
 * choice leads into a time picker; both write into momCalendar, and the time step refreshes the
 * text. createMom then reads the title, the ticked member ids and the displayed date-time and
 * hands them to MomCreatedPresenter. Both presenters report through the view callbacks below and
 * share one progress-dialog field.
 */
package com.minetra.remindme;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.minetra.remindme.Adapter.MomMemberAdapter;
import com.minetra.remindme.MVP.MomCreatedPresenter;
import com.minetra.remindme.MVP.MomCreatedView;
import com.minetra.remindme.MVP.MomMemberPresenter;
import com.minetra.remindme.MVP.MomMemberView;
import com.minetra.remindme.Model.MomMemberDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Creates a meeting: title, date-time (date picker, then time picker) and the ticked members,
 * sent through MomCreatedPresenter. On success it closes, and CreateMomFragment reloads on resume.
 */
public class MomActivity extends AppCompatActivity implements MomMemberView, MomCreatedView {

    private EditText etMomTitle;
    private TextView tvMomDateTime;
    private RecyclerView rvMomMember;
    private Button btnCreateMom;
    /**
     * One field for both requests; each show creates a new dialog, so a hide dismisses the most
     * recent one.
     */
    private ProgressDialog pDialog;
    private MomMemberPresenter mMomMemberPresenter;
    private MomCreatedPresenter mMomCreatedPresenter;
    /**
     * Empty until the members load, so createMom finds no one ticked before then; after loading it
     * is the same list given to MomMemberAdapter, so the ticks recorded there are what createMom
     * reads.
     */
    private ArrayList<MomMemberDetails> memberDetails = new ArrayList<>();
    /**
     * Holds the chosen meeting time; both pickers start from its current values and write back
     * into it.
     */
    private Calendar momCalendar = Calendar.getInstance();
    // The server expects yyyy-MM-dd HH:mm:ss; Locale.US keeps the digits ASCII.
    private SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private String emailId;
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mom);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Create MOM");

        session = new UserSessionManager(getApplicationContext());
        // Email from the session stored at login; both presenters send it.
        emailId = session.getUserDetails().get("email");

        etMomTitle = (EditText) findViewById(R.id.etMomTitle);
        tvMomDateTime = (TextView) findViewById(R.id.tvMomDateTime);
        rvMomMember = (RecyclerView) findViewById(R.id.rvMomMember);
        btnCreateMom = (Button) findViewById(R.id.btnCreateMom);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvMomMember.setLayoutManager(llm);

        // Starts at the current time (seconds zeroed) until the user picks another one.
        momCalendar.set(Calendar.SECOND, 0);
        // The shown text is what createMom sends, so this default is submitted if the pickers are
        // never opened; for example, opening at 10:42:37 shows 10:42:00 after the date.
        tvMomDateTime.setText(dateTimeFormatter.format(momCalendar.getTime()));

        tvMomDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        btnCreateMom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createMom();
            }
        });

        // Without a connection the member list stays empty, and createMom then refuses with the
        // select-a-member message.
        if (InternetUtility.isInternet(this)) {
            mMomMemberPresenter = new MomMemberPresenter(this, emailId);
            mMomMemberPresenter.callMomMember();
        }
    }

    private void showDatePicker() {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only the date fields change; the picker's month is zero-based like Calendar's,
                // so it is passed on unchanged, and the hour and minute kept from before are where
                // the time picker starts.
                momCalendar.set(year, monthOfYear, dayOfMonth);
                // The time picker opens only after a date is set; cancelling the date dialog
                // leaves date and time as they were.
                showTimePicker();
            }
        }, momCalendar.get(Calendar.YEAR), momCalendar.get(Calendar.MONTH), momCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showTimePicker() {
        // false asks for a 12-hour dial, but the value is stored through HOUR_OF_DAY, so 3 PM is
        // saved as 15.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                momCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                momCalendar.set(Calendar.MINUTE, minute);
                // Seconds are zeroed again so the sent value always ends in :00.
                momCalendar.set(Calendar.SECOND, 0);
                // The text changes only here, so if a date is chosen and the time picker is then
                // cancelled, momCalendar changes but the shown and sent value does not.
                tvMomDateTime.setText(dateTimeFormatter.format(momCalendar.getTime()));
            }
        }, momCalendar.get(Calendar.HOUR_OF_DAY), momCalendar.get(Calendar.MINUTE), false).show();
    }

    private void createMom() {
        String title = etMomTitle.getText().toString().trim();
        // Collects ids, in list order, from the members whose checkbox is set.
        List<String> memberIds = new ArrayList<>();
        for (MomMemberDetails member : memberDetails) {
            if (member.isSelected()) {
                memberIds.add(member.getId());
            }
        }
        // The title is checked before the members, so a missing title is reported first even when
        // no one is ticked.
        if (TextUtils.isEmpty(title)) {
            etMomTitle.setError("This field is required");
            Toast.makeText(this, "Please enter the meeting title", Toast.LENGTH_SHORT).show();
        } else if (memberIds.isEmpty()) {
            Toast.makeText(this, "Please select at least one member", Toast.LENGTH_SHORT).show();
        } else if (InternetUtility.isInternet(this)) {
            // Members go as one comma-joined string, so ids 4, 9 and 12 become "4,9,12"; the
            // date-time is taken from the label, not from momCalendar.
            mMomCreatedPresenter = new MomCreatedPresenter(this, emailId, title,
                    tvMomDateTime.getText().toString(), TextUtils.join(",", memberIds));
            mMomCreatedPresenter.callMomCreated();
        }
    }

    private void showProgress() {
        // Shared by both presenters' show callbacks; not cancelable, so back cannot dismiss it
        // mid-request.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait..");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    public void showMomMemberProgressBar() {
        showProgress();
    }

    @Override
    public void hideMomMemberProgressBar() {
        pDialog.dismiss();
    }

    @Override
    public void onMomMemberSuccess(ArrayList<MomMemberDetails> members) {
        // Replaces any earlier list, and the adapter is rebuilt on each success.
        memberDetails = members;
        rvMomMember.setAdapter(new MomMemberAdapter(this, memberDetails));
    }

    @Override
    public void onMomMemberError() {
        // Both failure kinds leave memberDetails as it was, which is empty on the first load.
        Toast.makeText(this, "No members found", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMomMemberFail() {
        Toast.makeText(this, "No members found", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMomCreatedProgressBar() {
        showProgress();
    }

    @Override
    public void hideMomCreatedProgressBar() {
        pDialog.dismiss();
    }

    @Override
    public void onMomCreatedSuccess(String success, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // Closes only on success; after an error or failure the form stays filled so the user can
        // try again.
        finish();
    }

    @Override
    public void onMomCreatedError() {
        MessageDialog.show(this, "Something went wrong. Please try again.");
    }

    @Override
    public void onMomCreatedFail(String message) {
        MessageDialog.show(this, message);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
