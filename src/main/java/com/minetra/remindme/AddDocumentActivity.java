/*
 * Collects a document reminder from a form, checks it, and writes it to Realm as a new Reminder
 * row. onCreate binds the views and wires the category spinner, the two date fields, the picture
 * picker and the save button. A picked picture comes back through onActivityResult, which copies
 * it to external storage with copyPicked and keeps its path in picPath for saveDocument to store.
 * saveDocument validates in a fixed order, gives the row an id one above the largest stored id,
 * writes it in one transaction and closes the screen. copyPicked is static so that
 * DocumentsActivity can reuse it.
 */
package com.minetra.remindme;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.minetra.remindme.Model.Reminder;
import com.minetra.remindme.Realm.RealmController;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Adds a document reminder. Saves the same fields, under the same rules, as the edit dialog of
 * RemindersAdapter, which inflates this screen's layout.
 */
public class AddDocumentActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to recognise the picture chooser's answer.
     */
    public static final int PICK_IMAGE = 1;
    private Realm realm;
    ImageView imgDocument, ivDownarrow;
    Spinner spCategory, spPremium;
    EditText etTitle, etNumber, etExpirydate, etStartDate, etNote;
    CheckBox chkOnDay, chkBeforeWeek, chkBeforeMonth, chkBefore3Month, chkPrem;
    TextView tvprem, tvChoosepic;
    Button btnSave;
    /**
     * "file://" path of the copied picture, null until one is picked (Picasso rejects "").
     */
    String picPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddocument);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // saveDocument uses this Realm both to find the largest id and to write the new row.
        realm = RealmController.with(this).getRealm();
        imgDocument = (ImageView) findViewById(R.id.imgDocument);
        ivDownarrow = (ImageView) findViewById(R.id.ivDownarrow);
        spCategory = (Spinner) findViewById(R.id.spCategory);
        spPremium = (Spinner) findViewById(R.id.spPremium);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etNumber = (EditText) findViewById(R.id.etNumber);
        etExpirydate = (EditText) findViewById(R.id.etExpirydate);
        etStartDate = (EditText) findViewById(R.id.etStartDate);
        etNote = (EditText) findViewById(R.id.etNote);
        chkOnDay = (CheckBox) findViewById(R.id.chkOnDay);
        chkBeforeWeek = (CheckBox) findViewById(R.id.chkBeforeWeek);
        chkBeforeMonth = (CheckBox) findViewById(R.id.chkBeforeMonth);
        chkBefore3Month = (CheckBox) findViewById(R.id.chkBefore3Month);
        chkPrem = (CheckBox) findViewById(R.id.chkPrem);
        tvprem = (TextView) findViewById(R.id.tvprem);
        tvChoosepic = (TextView) findViewById(R.id.tvChoosepic);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setVisibility(View.VISIBLE);

        // The premium views belong to "Policy" only, as in the edit dialog.
        spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The premium spinner and its arrow go INVISIBLE and keep their space, while the
                // label, the premium box and the start date go GONE and collapse. isPolicy reads
                // the current item, so this follows every new selection.
                int visible = isPolicy() ? View.VISIBLE : View.GONE;
                spPremium.setVisibility(isPolicy() ? View.VISIBLE : View.INVISIBLE);
                ivDownarrow.setVisibility(isPolicy() ? View.VISIBLE : View.INVISIBLE);
                tvprem.setVisibility(visible);
                chkPrem.setVisibility(visible);
                etStartDate.setVisibility(visible);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        etExpirydate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(etExpirydate);
            }
        });
        etStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(etStartDate);
            }
        });
        // One listener is shared by the picture and its caption. Both start the same chooser for
        // any image type, and its answer arrives in onActivityResult under PICK_IMAGE.
        View.OnClickListener choosePicture = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        };
        imgDocument.setOnClickListener(choosePicture);
        tvChoosepic.setOnClickListener(choosePicture);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDocument();
            }
        });
    }

    private boolean isPolicy() {
        // Compares the selected item's text case-insensitively, so "policy" also counts. It relies
        // on the spinner always having a selected item.
        return spCategory.getSelectedItem().toString().equalsIgnoreCase("Policy");
    }

    /**
     * Opens on today and writes "yyyy-M-d" (unpadded), the form RemindersAdapter parses.
     */
    private void pickDate(final EditText target) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months run 0 to 11, hence the +1: monthOfYear 2 and day 5 produce
                // text ending in "-3-5".
                target.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one error each: title,
     * number, note, at least one remind option, and then, for Policy only, the premium box, a
     * chosen term and a start date.
     */
    private void saveDocument() {
        if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
            etTitle.setError("Enter Title name");
        } else if (TextUtils.isEmpty(etNumber.getText().toString().trim())) {
            etNumber.setError("Enter Number");
        } else if (TextUtils.isEmpty(etNote.getText().toString().trim())) {
            etNote.setError("Enter Note");
        } else if (!chkOnDay.isChecked() && !chkBeforeWeek.isChecked() && !chkBeforeMonth.isChecked() && !chkBefore3Month.isChecked()) {
            Toast.makeText(this, "Please Select Option From Remind", Toast.LENGTH_SHORT).show();
        } else if (isPolicy() && !chkPrem.isChecked()) {
            Toast.makeText(this, "Please Select Option Premium", Toast.LENGTH_SHORT).show();
        } else if (isPolicy() && spPremium.getSelectedItem().toString().matches("Select Premium term:")) {
            Toast.makeText(this, "Please Select Premium term", Toast.LENGTH_SHORT).show();
        } else if (isPolicy() && TextUtils.isEmpty(etStartDate.getText().toString())) {
            etStartDate.setError("Enter Start Date");
        } else {
            String expiry = etExpirydate.getText().toString();
            String term = spPremium.getSelectedItem().toString();
            Reminder reminder = new Reminder();
            // A ticked option stores the expiry date text, as the edit dialog does.
            reminder.setCategory(spCategory.getSelectedItem().toString());
            reminder.setTitle(etTitle.getText().toString());
            reminder.setNumber(etNumber.getText().toString());
            reminder.setEnddate(expiry);
            reminder.setNote(etNote.getText().toString());
            reminder.setPremiumterm(term);
            // An unticked option stores null, so readers can tell an option that is off from one
            // that is set. Every ticked option holds the same expiry text.
            reminder.setOnday(chkOnDay.isChecked() ? expiry : null);
            reminder.setOneweek(chkBeforeWeek.isChecked() ? expiry : null);
            reminder.setOnemonth(chkBeforeMonth.isChecked() ? expiry : null);
            reminder.setThreemonth(chkBefore3Month.isChecked() ? expiry : null);
            // The start date and term fields are set only for Policy. At most one of the three
            // term fields receives the expiry text, the one whose name matches the chosen term;
            // the others get null.
            if (isPolicy()) {
                reminder.setStartdate(etStartDate.getText().toString());
                reminder.setYearly(term.equalsIgnoreCase("Yearly") ? expiry : null);
                reminder.setQuaterly(term.equalsIgnoreCase("Quarterly") ? expiry : null);
                reminder.setHalfyearly(term.equalsIgnoreCase("Half Yearly") ? expiry : null);
            }
            // Stays null when no picture was picked.
            reminder.setPic(picPath);
            // The new id is one above the largest existing id, found by scanning every Reminder.
            // With no rows it is 1; with ids 1, 2 and 7 it is 8. Gaps left below the largest id
            // are never reused.
            long maxId = 0;
            RealmResults<Reminder> results = realm.where(Reminder.class).findAll();
            for (Reminder r : results) {
                maxId = Math.max(maxId, r.getId());
            }
            reminder.setId(maxId + 1);
            // copyToRealm stores a managed copy of the unmanaged reminder. The write must sit
            // between begin and commit, or Realm throws.
            realm.beginTransaction();
            realm.copyToRealm(reminder);
            realm.commitTransaction();
            Toast.makeText(getApplicationContext(), "Document saved", Toast.LENGTH_SHORT).show();
            // When this screen was opened from DocumentsActivity, closing it returns there, and
            // its onResume re-reads all reminders.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or a result with no data URI, is ignored, and any earlier picture
        // is kept.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // Each pick is copied to a new file named from the current time. Picking again
                // leaves the earlier copy on disk, and only the newest path is kept.
                File file = copyPicked(this, data.getData(), new File(Environment.getExternalStorageDirectory(), "remindme/doc_" + System.currentTimeMillis() + ".jpg"));
                // If the copy throws, this assignment is skipped and picPath keeps its previous
                // value.
                picPath = Uri.fromFile(file).toString();
                Picasso.with(this).load(file).into(imgDocument);
                tvChoosepic.setVisibility(View.GONE);
            } catch (IOException e) {
                Toast.makeText(this, "Could not read the picture", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies a picked content:// or file:// picture into the given file and returns that file.
     */
    public static File copyPicked(Context context, Uri uri, File file) throws IOException {
        // Creates the target folder if it is missing. The result is ignored, so a failure shows up
        // when the output stream is opened.
        file.getParentFile().mkdirs();
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null. That case is turned into an IOException, so callers
        // handle a single failure type.
        if (in == null) {
            throw new IOException("No content at " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 8 KB chunks until read returns -1. write uses n because the last chunk is
            // usually partial.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
