/*
 * Shows stored Reminder records as cards in a RecyclerView and runs each card's actions. Those
 * actions are delete after a confirmation, share as text with an optional picture, export to a PDF
 * file, show the picture full size, and edit in a dialog. onCreateViewHolder inflates a card, and
 * onBindViewHolder fills it from getItem(position) and attaches listeners that capture that row's
 * reminder and position. Delete and edit act on the record at the same index in a fresh findAll()
 * query, inside a Realm transaction, and then call notifyDataSetChanged. Share, export and edit
 * pass values through instance fields such as docTitle and the Remind* strings, so each listener
 * sets those fields just before using them.
 */
package com.minetra.remindme.Adapter;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.minetra.remindme.Model.Reminder;
import com.minetra.remindme.R;
import com.minetra.remindme.Realm.RealmController;
import com.itextpdf.text.Document;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Rows come from the Realm adapter held by the parent class; getItemCount and the bind step both
 * read getRealmAdapter() for their counts.
 */
public class RemindersAdapter extends RealmRecyclerViewAdapater<Reminder> {
    /**
     * Supplies resources, system services, dialogs, toasts, Picasso loads and activity starts for
     * every row.
     */
    Context context;
    private ProgressDialog pDialog;
    /**
     * Scratch values for the share path (the picture's path, its File and its file Uri),
     * overwritten on each share click.
     */
    String newpath;
    File fimage;
    Uri uri;
    /**
     * Replaced with a fresh instance on each date-picker click, so both pickers open on today's
     * date.
     */
    Calendar myCalendar = Calendar.getInstance();
    private LayoutInflater inflater;
    private Realm realm;
    /**
     * Receives picture taps from the edit dialog, with the reminder's id and row position.
     */
    private OnItemClickListener listener;
    /**
     * Set while the edit dialog opens and when an expiry date is picked, each parsed with the
     * "yyyy-M-d" pattern.
     */
    Date DocumentExpiredate, datecurrent, dateexpiry;
    AppCompatImageView ivfull;
    /**
     * Text for the share intent and the PDF. The bind step overwrites these for whichever row was
     * bound last, so each share or export click reloads them from its own reminder first.
     */
    String docTitle, docCategory, docEndDate;
    Image DocumentImagePdf;
    ByteArrayOutputStream stream;
    /**
     * Values written by the edit dialog's Update button. A ticked box sets its value to the expiry
     * date text; an unticked one leaves it null.
     */
    String RemindOnDay, RemindOneWeek, RemindOneMonth, RemindThreeMonth, RemindYearly, RemindHalfyearly, RemindQuatrly;
    /**
     * Public and static, so it is reachable without an adapter instance. Each edit dialog that
     * opens replaces it with its own picture view.
     */
    public static ImageView imgDoc;
    /**
     * Kept as a field so the date-picker callback and the category spinner listener can both reach
     * the start-date box of the open edit dialog.
     */
    EditText etStartDate;

    /**
     * Stores only the context and the listener. getItemCount reports zero rows until the parent's
     * Realm adapter is set.
     */
    public RemindersAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is still
        // passed so the card's XML layout params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reminder, parent, false);
        return new CardViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        // When the Realm adapter holds no rows, the holder is left as inflated, with no text and
        // no listeners.
        if (getRealmAdapter().getCount() > 0) {
            // Realm instance used by the delete and edit listeners below for their queries and
            // transactions.
            realm = RealmController.getInstance().getRealm();
            // Final so that every listener created below keeps this row's reminder and position.
            final Reminder reminder = getItem(position);
            docTitle = reminder.getTitle();
            docCategory = reminder.getCategory();
            docEndDate = reminder.getEnddate();
            final CardViewHolder holder = (CardViewHolder) viewHolder;
            holder.tvTitle.setText(reminder.getTitle());
            holder.tvExpDate.setText(reminder.getEnddate());
            holder.tvCategory.setText(reminder.getCategory());
            // Picasso loads the stored picture string asynchronously into the card's round image.
            Picasso.with(context).load(reminder.getPic()).into(holder.ivDoc);
            holder.imgdelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // One listener serves both buttons; the which argument tells Yes from No.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    RealmResults<Reminder> results = realm.where(Reminder.class).findAll();
                                    // Picks the record at the same index as the clicked row, taken
                                    // from a new findAll() query.
                                    Reminder b = results.get(position);
                                    // The title is read before deleting, because Realm throws on
                                    // access to an object once it has been deleted.
                                    String title = b.getTitle();
                                    // Realm writes must run inside a transaction; the delete is
                                    // committed before the list is told to redraw.
                                    realm.beginTransaction();
                                    results.deleteFromRealm(position);
                                    realm.commitTransaction();
                                    // notifyDataSetChanged redraws every row, and
                                    // notifyItemRemoved then reports the removed position.
                                    notifyDataSetChanged();
                                    notifyItemRemoved(position);
                                    Toast.makeText(context, title + " is removed from your reminder list", Toast.LENGTH_SHORT).show();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }

                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Not cancelable, so the dialog closes only through Yes or No.
                    builder.setCancelable(false);
                    builder.setMessage("Discard Document?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();


                }
            });
            holder.imgShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Reloaded from this row's reminder, because the shared fields may hold
                    // another row's values.
                    docTitle = reminder.getTitle();
                    docCategory = reminder.getCategory();
                    docEndDate = reminder.getEnddate();
                    final Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.setType("image/*");
                    // Each label starts on its own line. For example, title "Passport" and
                    // category "ID" give a newline, "Title:Passport", a newline, "Category:ID", a
                    // newline, then "EndDate:" followed by the stored end date text.
                    i.putExtra(Intent.EXTRA_TEXT, '\n' + "Title:" + docTitle + '\n' + "Category:" + docCategory + '\n' + "EndDate:" + docEndDate);
                    String getpic = reminder.getPic();
                    // A document saved without a picture shares its text alone.
                    if (!TextUtils.isEmpty(getpic)) {
                        // The stored picture string is read as a Uri and reduced to its path, then
                        // rebuilt as a file Uri for the receiving app.
                        newpath = Uri.parse(getpic).getPath();
                        fimage = new File(newpath);
                        uri = Uri.fromFile(fimage);
                        i.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    // createChooser shows the app picker every time, titled "Share via".
                    context.startActivity(Intent.createChooser(i, "Share via"));
                }
            });
            holder.imgDownload.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // printDocument reads these fields, so they are set from this row before it
                    // runs.
                    docTitle = reminder.getTitle();
                    docCategory = reminder.getCategory();
                    docEndDate = reminder.getEnddate();
                    printDocument(reminder.getPic());
                }
            });
            holder.ivDoc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Inflated with a null parent because it becomes the content view of an
                    // AlertDialog.
                    LayoutInflater inflaterfull = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View contentfullimageview = inflaterfull.inflate(R.layout.activity_fullimage, null);
                    ivfull = (AppCompatImageView) contentfullimageview.findViewById(R.id.ivFullImg);
                    // Picasso fills the large view asynchronously, so the picture may appear after
                    // the dialog does.
                    Picasso.with(context).load(reminder.getPic()).into(ivfull);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(contentfullimageview)
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
            });
            holder.cvReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit dialog reuses the add-document layout and fills it from this
                    // reminder.
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View content = inflater.inflate(R.layout.activity_adddocument, null);
                    imgDoc = (ImageView) content.findViewById(R.id.imgDocument);
                    final Spinner spCategory = (Spinner) content.findViewById(R.id.spCategory);
                    final Spinner spPremium = (Spinner) content.findViewById(R.id.spPremium);
                    final EditText etTitle = (EditText) content.findViewById(R.id.etTitle);
                    final EditText etNumber = (EditText) content.findViewById(R.id.etNumber);
                    final EditText etExpirydate = (EditText) content.findViewById(R.id.etExpirydate);
                    etStartDate = (EditText) content.findViewById(R.id.etStartDate);
                    final EditText etNote = (EditText) content.findViewById(R.id.etNote);
                    final CheckBox chkOnDay = (CheckBox) content.findViewById(R.id.chkOnDay);
                    final CheckBox chkBeforeMonth = (CheckBox) content.findViewById(R.id.chkBeforeMonth);
                    final CheckBox chkBefore3Month = (CheckBox) content.findViewById(R.id.chkBefore3Month);
                    final CheckBox chkBeforeWeek = (CheckBox) content.findViewById(R.id.chkBeforeWeek);
                    final CheckBox chkPrem = (CheckBox) content.findViewById(R.id.chkPrem);
                    final TextView tvprem = (TextView) content.findViewById(R.id.tvprem);
                    final TextView tvChoosepic = (TextView) content.findViewById(R.id.tvChoosepic);
                    final ImageView ivDownarrow = (ImageView) content.findViewById(R.id.ivDownarrow);
                    // Selects the spinner entry whose text matches the stored category, ignoring
                    // case. With no match the spinner keeps its default entry; if several entries
                    // match, the last one wins.
                    String[] Category = context.getResources().getStringArray(R.array.Categorylist);
                    for (int i = 0; i < Category.length; i++) {
                        if (Category[i].equalsIgnoreCase(reminder.getCategory())) {
                            spCategory.setSelection(i);
                        }
                    }
                    // Same matching for the premium term spinner, against the stored premium term.
                    String[] Premium = context.getResources().getStringArray(R.array.Premiumterm);
                    for (int i = 0; i < Premium.length; i++) {
                        if (Premium[i].equalsIgnoreCase(reminder.getPremiumterm())) {
                            spPremium.setSelection(i);
                        }
                    }
                    spCategory.setEnabled(true);
                    spPremium.setEnabled(true);
                    etTitle.setText(reminder.getTitle());
                    String num = reminder.getNumber();
                    etNumber.setText(num);
                    // A reminder with no picture keeps the layout's default image.
                    if (!TextUtils.isEmpty(reminder.getPic())) {
                        Picasso.with(context).load(reminder.getPic()).into(imgDoc);
                    }
                    // The choose-picture prompt is hidden, since the picture view itself takes the
                    // tap.
                    tvChoosepic.setVisibility(View.GONE);
                    etNote.setText(reminder.getNote());
                    etExpirydate.setText(reminder.getEnddate());
                    etStartDate.setText(reminder.getStartdate());

                    // The stored end date is parsed with "yyyy-M-d" in Locale.US. Text not in that
                    // form prints a stack trace and leaves DocumentExpiredate unchanged.
                    String myFormat = "yyyy-M-d";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    try {
                        DocumentExpiredate = sdf.parse(reminder.getEnddate());


                    } catch (ParseException e) {
                        e.printStackTrace();

                    }
                    // Today's date is formatted and parsed back with the same pattern, which drops
                    // the time. For example, any time of day becomes midnight of that day.
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdff = new SimpleDateFormat("yyyy-M-d");
                    String strcurDate = sdff.format(cal.getTime());
                    try {
                        datecurrent = sdf.parse(strcurDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Each reminder box is ticked when its stored field has text, matching how
                    // Update stores the expiry text in each ticked option.
                    if (!TextUtils.isEmpty(reminder.getOnday())) {
                        chkOnDay.setChecked(true);
                    }
                    if (!TextUtils.isEmpty(reminder.getOneweek())) {
                        chkBeforeWeek.setChecked(true);
                    }
                    if (!TextUtils.isEmpty(reminder.getOnemonth())) {
                        chkBeforeMonth.setChecked(true);
                    }
                    if (!TextUtils.isEmpty(reminder.getThreemonth())) {
                        chkBefore3Month.setChecked(true);
                    }
                    // The premium box is ticked whenever a start date is stored.
                    if (!TextUtils.isEmpty(reminder.getStartdate())) {
                        chkPrem.setChecked(true);
                    }
                    // Only reminders that already have a premium term get this listener. For the
                    // others, the premium widgets keep the visibility set in the layout whatever
                    // category is chosen.
                    if (!TextUtils.isEmpty(reminder.getPremiumterm())) {
                        spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Compares the selected item with "Policy" exactly and
                                // case-sensitively. The spinner also reports its initial
                                // selection, so the stored category decides the first state.
                                if (spCategory.getSelectedItem().equals("Policy")) {
                                    spPremium.setVisibility(View.VISIBLE);
                                    tvprem.setVisibility(View.VISIBLE);
                                    chkPrem.setVisibility(View.VISIBLE);
                                    etStartDate.setVisibility(View.VISIBLE);
                                    ivDownarrow.setVisibility(View.VISIBLE);
                                } else {
                                    // INVISIBLE keeps the space of the spinner and arrow, while
                                    // GONE removes the label, box and start field from the layout.
                                    spPremium.setVisibility(View.INVISIBLE);
                                    tvprem.setVisibility(View.GONE);
                                    chkPrem.setVisibility(View.GONE);
                                    etStartDate.setVisibility(View.GONE);
                                    ivDownarrow.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                    etExpirydate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A fresh calendar makes the picker open at today rather than at the
                            // stored expiry date.
                            myCalendar = Calendar.getInstance();
                            int yy = myCalendar.get(Calendar.YEAR);
                            int mm = myCalendar.get(Calendar.MONTH);
                            int dd = myCalendar.get(Calendar.DAY_OF_MONTH);

                            DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // monthOfYear is zero-based, hence the +1, and no zero-padding
                                    // is added. For example, month index 0 and day 5 give "-1-5"
                                    // after the year, which matches the "yyyy-M-d" pattern used
                                    // for parsing.
                                    String date = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
                                    try {
                                        // The parsed pick goes to dateexpiry, and the same string
                                        // goes into the text box.
                                        dateexpiry = df.parse(date);

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    etExpirydate.setText(date);

                                }
                            }, yy, mm, dd);


                            datePicker.show();
                        }
                    });
                    etStartDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myCalendar = Calendar.getInstance();
                            int yy = myCalendar.get(Calendar.YEAR);
                            int mm = myCalendar.get(Calendar.MONTH);
                            int dd = myCalendar.get(Calendar.DAY_OF_MONTH);

                            DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // Written in the same format as the expiry date, without
                                    // parsing.
                                    String date = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);
                                    etStartDate.setText(date);
                                }
                            }, yy, mm, dd);


                            datePicker.show();
                        }
                    });
                    imgDoc.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // A picture tap passes the reminder's id and this row's position to
                            // the listener; picking a new picture is left to it.
                            listener.onItemClick(reminder.getId(), position);
                        }
                    });
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The empty listener is replaced after show() below. The default handler
                    // dismisses the dialog on any button, so replacing it lets failed checks keep
                    // the dialog open.
                    builder.setView(content).setTitle("Edit Document Details").setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    // The buttons are read after show(), once the dialog has built them.
                    final Button neg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    neg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel closes the dialog without writing anything.
                            dialog.setCancelable(false);
                            dialog.dismiss();
                        }
                    });
                    final Button pos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    pos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // Title, number and note are checked in that order. The first one that
                            // is empty after trimming gets an error and nothing is saved, so
                            // whitespace-only text counts as empty.
                            if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
                                etTitle.setError("Enter Title name");

                            } else if (TextUtils.isEmpty(etNumber.getText().toString().trim())) {
                                etNumber.setError("Enter Number");

                            } else if (TextUtils.isEmpty(etNote.getText().toString().trim())) {
                                etNote.setError("Enter Note");

                            } else {
                                // At least one of the four reminder boxes must be ticked before
                                // anything is saved.
                                if (!chkOnDay.isChecked() && !chkBeforeWeek.isChecked() && !chkBeforeMonth.isChecked() && !chkBefore3Month.isChecked()) {
                                    Toast.makeText(context, "Please Select Option From Remind", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A ticked option stores the expiry date text itself, not an
                                    // earlier date worked out from it. Each attempt starts from the
                                    // boxes ticked now, not from an earlier failed one.
                                    RemindOnDay = null;
                                    RemindOneWeek = null;
                                    RemindOneMonth = null;
                                    RemindThreeMonth = null;
                                    // Each ticked box copies the expiry text as shown; that text
                                    // is not checked against the date pattern here.
                                    if (chkOnDay.isChecked() && spCategory.getSelectedItem().toString() != null) {
                                        RemindOnDay = etExpirydate.getText().toString();
                                    }
                                    if (chkBeforeWeek.isChecked() && spCategory.getSelectedItem().toString() != null) {
                                        RemindOneWeek = etExpirydate.getText().toString();
                                    }
                                    if (chkBeforeMonth.isChecked() && spCategory.getSelectedItem().toString() != null) {
                                        RemindOneMonth = etExpirydate.getText().toString();
                                    }
                                    if (chkBefore3Month.isChecked() && spCategory.getSelectedItem().toString() != null) {
                                        RemindThreeMonth = etExpirydate.getText().toString();
                                    }
                                    // A category other than Policy writes all fields except the
                                    // start date and the premium frequency fields, in one
                                    // transaction.
                                    if (!spCategory.getSelectedItem().toString().equalsIgnoreCase("Policy")) {
                                        RealmResults<Reminder> results = realm.where(Reminder.class).findAll();
                                        realm.beginTransaction();
                                        results.get(position).setTitle(etTitle.getText().toString());
                                        String strnumber = etNumber.getText().toString();
                                        results.get(position).setCategory(spCategory.getSelectedItem().toString());
                                        results.get(position).setNumber(strnumber);
                                        results.get(position).setEnddate(etExpirydate.getText().toString());
                                        results.get(position).setNote(etNote.getText().toString());
                                        // The premium term is saved from the spinner even here,
                                        // whether or not the spinner is shown.
                                        results.get(position).setPremiumterm(spPremium.getSelectedItem().toString());
                                        results.get(position).setOnday(RemindOnDay);
                                        results.get(position).setOnemonth(RemindOneMonth);
                                        results.get(position).setOneweek(RemindOneWeek);
                                        results.get(position).setThreemonth(RemindThreeMonth);
                                        realm.commitTransaction();

                                        // The fields are cleared after the commit so the next save
                                        // starts empty.
                                        RemindOnDay = null;
                                        RemindOneMonth = null;
                                        RemindOneWeek = null;
                                        RemindThreeMonth = null;
                                        // Redraws the rows so the card shows the new title, date
                                        // and category.
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    } else {
                                        // The Policy path needs the premium box, a real term and a
                                        // start date, checked in that order. A failure shows a
                                        // message and leaves the dialog open.
                                        RealmResults<Reminder> results = realm.where(Reminder.class).findAll();

                                        if (!chkPrem.isChecked()) {
                                            Toast.makeText(context, "Please Select Option Premium", Toast.LENGTH_SHORT).show();
                                        } else if (spPremium.getSelectedItem().toString().matches("Select Premium term:")) {
                                            Toast.makeText(context, "Please Select Premium term", Toast.LENGTH_SHORT).show();

                                        } else if (TextUtils.isEmpty(etStartDate.getText().toString())) {
                                            etStartDate.setError("Enter Start Date");

                                        } else {
                                            // Only the field for the chosen term gets the expiry
                                            // text; term names are compared ignoring case.
                                            if (chkPrem.isChecked() && spPremium.getSelectedItem().toString().equalsIgnoreCase("Yearly")) {
                                                RemindYearly = etExpirydate.getText().toString();
                                            }
                                            if (chkPrem.isChecked() && spPremium.getSelectedItem().toString().equalsIgnoreCase("Quarterly")) {
                                                RemindQuatrly = etExpirydate.getText().toString();
                                            }
                                            if (chkPrem.isChecked() && spPremium.getSelectedItem().toString().equalsIgnoreCase("Half Yearly")) {
                                                RemindHalfyearly = etExpirydate.getText().toString();
                                            }
                                            realm.beginTransaction();
                                            results.get(position).setTitle(etTitle.getText().toString());
                                            String strnumber = etNumber.getText().toString();
                                            results.get(position).setCategory(spCategory.getSelectedItem().toString());
                                            results.get(position).setNumber(strnumber);
                                            results.get(position).setEnddate(etExpirydate.getText().toString());
                                            results.get(position).setNote(etNote.getText().toString());
                                            results.get(position).setPremiumterm(spPremium.getSelectedItem().toString());
                                            results.get(position).setOnday(RemindOnDay);
                                            results.get(position).setOnemonth(RemindOneMonth);
                                            results.get(position).setOneweek(RemindOneWeek);
                                            results.get(position).setThreemonth(RemindThreeMonth);
                                            results.get(position).setStartdate(etStartDate.getText().toString());
                                            // The frequency fields are set through the captured
                                            // reminder rather than through results.get(position);
                                            // both kinds of write happen inside this transaction.
                                            reminder.setYearly(RemindYearly);
                                            reminder.setHalfyearly(RemindHalfyearly);
                                            reminder.setQuaterly(RemindQuatrly);
                                            realm.commitTransaction();

                                            // All seven values are cleared after the commit so the
                                            // next save starts empty.
                                            RemindOnDay = null;
                                            RemindOneMonth = null;
                                            RemindOneWeek = null;
                                            RemindThreeMonth = null;
                                            RemindYearly = null;
                                            RemindHalfyearly = null;
                                            RemindQuatrly = null;
                                            notifyDataSetChanged();
                                            dialog.dismiss();
                                        }

                                    }
                                }


                            }


                        }
                    });


                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until a Realm adapter is set, so the RecyclerView binds nothing before then.
        return getRealmAdapter() != null ? getRealmAdapter().getCount() : 0;
    }

    /**
     * onItemClick receives the record id and adapter position of the edit dialog whose picture was
     * tapped.
     */
    public interface OnItemClickListener {

        public void onItemClick(long id, int positon);
    }

    /**
     * Holds a card's views, looked up once per inflated card so that binding doesn't search the
     * view tree again.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llayout;
        public CardView cvReminder;
        public TextView tvTitle;
        public TextView tvExpDate;
        public ImageView imgdelete;
        public TextView tvCategory;
        CircularImageView ivDoc;
        public ImageView imgShare;
        public ImageView imgDownload;

        /**
         * findViewById returns null for an id absent from item_reminder, and binding would then
         * fail on that view.
         */
        public CardViewHolder(View itemView) {
            super(itemView);
            cvReminder = (CardView) itemView.findViewById(R.id.cvReminder);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvExpDate = (TextView) itemView.findViewById(R.id.tvExpDate);
            imgdelete = (ImageView) itemView.findViewById(R.id.imgDelete);
            tvCategory = (TextView) itemView.findViewById(R.id.tvCategory);
            ivDoc = (CircularImageView) itemView.findViewById(R.id.ivDoc);
            imgShare = (ImageView) itemView.findViewById(R.id.imgShare);
            imgDownload = (ImageView) itemView.findViewById(R.id.imgDownload);
        }
    }

    /**
     * Writes a PDF with the row's picture, if it has one, followed by its category, title and end date. Any
     * exception is shown to the user as a toast with its message.
     */
    private void printDocument(String documentImage) {
        // Declared outside the try so the finally block can close it.
        FileOutputStream fOut = null;
        try {
            Document doc = new Document();
            // Folder remindme/pdf under the external storage root, created along with its parents
            // when absent. If creation fails, the FileOutputStream below throws and the toast
            // shows the message.
            File mFolder = new File(Environment.getExternalStorageDirectory().getPath(),
                    "remindme/pdf/");
            if (!mFolder.exists()) {
                mFolder.mkdirs();
            }
            // The file is named after the category, so exports of two reminders in the same
            // category write the same file, the later replacing the earlier.
            File myFile = new File(mFolder, docCategory + ".pdf");
            fOut = new FileOutputStream(myFile);
            // The writer is attached before doc.open(), as iText requires, so the document has an
            // output when it opens.
            PdfWriter.getInstance(doc, fOut);

            doc.open();

            // Without a picture the PDF holds the text alone, not the last one exported.
            if (!TextUtils.isEmpty(documentImage)) {
                // Image.getInstance reads the picture from the stored string as a file name or
                // URL; a failure lands in the catch below.
                DocumentImagePdf = Image.getInstance(documentImage);
                DocumentImagePdf.setAlignment(Image.ALIGN_CENTER);
                doc.add(DocumentImagePdf);
            }

            float fntSize = 6.7f;
            // A leading blank line and doubled newlines separate the three labelled lines from the
            // picture and from each other.
            Paragraph p1 = new Paragraph(" \n\nDocument Category:  " + docCategory + "\n\n Title:  " + docTitle + "\n\n EndDate:  " + docEndDate);
            p1.setAlignment(Paragraph.ALIGN_LEFT);
            p1.setFont(FontFactory.getFont(FontFactory.COURIER, fntSize));

            doc.add(p1);

            // close() writes the end of the PDF. The success toast appears only after it returns.
            doc.close();
            Toast.makeText(context, "Downloaded " + docCategory + ".pdf", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            // Any failure, whether in the folder, the file, the picture or the PDF, is reported
            // through its message.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

        } finally {
            // close() of the document closes the file too, but a failure before it leaves it open.
            try { if (fOut != null) fOut.close(); } catch (IOException ignored) { }
        }
    }


}
