/*
 * Shows the user's upcoming tasks as cards. Each card can mark its task complete, share it by
 * email with up to three contacts, call the task's phone number, open the task's detail screen, or
 * expand its description. onBindViewHolder fills each card from an UpcomingUserTasks item and
 * attaches these handlers. Completion and sharing post to the server through the completeTask and
 * shareTask AsyncTasks using the shared JSONParser. completeTask relies on two fields set
 * elsewhere: realm, fetched on every bind, and itemposition, set when Yes is pressed.
 */
package com.minetra.remindme.Adapter;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minetra.remindme.JSONParser;
import com.minetra.remindme.Model.TaskDetails;
import com.minetra.remindme.Model.UpcomingUserTasks;
import com.minetra.remindme.R;
import com.minetra.remindme.Realm.RealmController;
import com.minetra.remindme.UserSessionManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingTaskAdapterNew extends RecyclerView.Adapter<UpcomingTaskAdapterNew.CardViewHolder> {

    JSONParser jsonParser = new JSONParser();
    /**
     * Endpoints for the completion and share posts. Both replies are read for an integer under
     * TAG_SUCCESS, and only 1 counts as success.
     */
    private static String url_complete_task = "https://backend.example/remindme/android/complete_task.php";
    private static String url_share_task = "https://backend.example/remindme/android/share_task.php";
    private static final String TAG_SUCCESS = "success";
     private ArrayList<UpcomingUserTasks> mUpcomingTask;
    /**
     * Set to true on the background thread by the tasks when a reply reports success; nothing in
     * this adapter sets them back to false.
     */
    boolean is_complete = false,is_share=false;
    /**
     * itemposition is the list index that completeTask removes, written by the Yes handler just
     * before the task starts. realm comes from RealmController on every bind, and completeTask
     * uses it after the reply arrives.
     */
    private int itemposition; private Realm realm;
    private Context mContext;
    private Context getContext() {
        return mContext;
    }
    private int mDisplayDays;
    private int mDisplayHours;
    private int mDisplayMinutes;
    private int mDisplaySeconds;


    /**
     * Keeps the caller's list itself, so removals in completeTask shrink the caller's list too.
     * The session supplies the user's email for both server posts.
     */
    public UpcomingTaskAdapterNew(Context mcontext, ArrayList<UpcomingUserTasks> UpcomingTaskDetails) {
        mContext = mcontext;
        this.mUpcomingTask = UpcomingTaskDetails;
        session = new UserSessionManager(mcontext);
    }
    /**
     * Returning the position makes every position its own view type, so a holder and its expand
     * and layoutChecked flags are reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.row_upcomingtask, viewGroup, false);

        return new CardViewHolder(view);


    }
    Time conferenceTime = new Time(Time.getCurrentTimezone());
     int hour = 8;
     int minute = 0;
    int second=0;
    int monthDay=27;
    int month=4;
    int year=2016;

    private static final String TAG = "CountdownTimer";

    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        realm = RealmController.getInstance().getRealm();
        final UpcomingUserTasks mUpcomingUserTasks = mUpcomingTask.get(position);

        // The task id is kept in this TextView: the complete, share and detail handlers read it
        // back from here, trimmed, rather than from the item.
        holder.task_id.setText(mUpcomingUserTasks.getid());
        holder.task_title.setText(mUpcomingUserTasks.gettask_title());
        holder.creator_name.setText(mUpcomingUserTasks.getcreator_name());
        holder.task_lastdate.setText(mUpcomingUserTasks.getlast_dt());
        holder.tvphm.setText(mUpcomingUserTasks.getphone_number());
        holder.task_priority.setText(mUpcomingUserTasks.gettask_priority());
        // TextUtils.isEmpty is true for both null and "", so either case shows " - ".
        if (!TextUtils.isEmpty(mUpcomingUserTasks.gettask_desc()))
        {holder.txtDesc.setText(mUpcomingUserTasks.gettask_desc());
        }else {
            holder.txtDesc.setText(" - ");
        }
        // The shared-with row shows only when the item has a share user name. Otherwise the row is
        // hidden and its text reset, so a reused holder keeps no stale name.
        if (!TextUtils.isEmpty(mUpcomingUserTasks.getshare_user_name()))
        {holder.shared_name.setText(mUpcomingUserTasks.getshare_user_name());
            holder.shared_layout.setVisibility(View.VISIBLE);
        }else {holder.shared_layout.setVisibility(View.GONE);
            holder.shared_name.setText("-"); }

        // Only switching on asks for confirmation. "No" switches it back off, which calls this
        // listener again with isChecked false, and that call does nothing. A row starts off.
        holder.switch_taskcomplete.setChecked(false);
        // If the switch was on, setting it off above reached only the listener from an earlier
        // bind, which ignores off. This listener is attached afterwards, so binding alone never
        // opens the dialog.
        holder.switch_taskcomplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            buttonView.getRootView().getContext());

                    // set title
                    alertDialogBuilder.setTitle("Task Completed");
                    // set dialog message
                    alertDialogBuilder
                            .setMessage("Have you completed this task?")

                            .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0,int arg1)
                                {
                                    // The request goes to the server; once it answers success,
                                    // completeTask deletes the Realm row and removes the list item.
                                    // When offline, nothing runs.
                                    itemposition=position;
                                    String email = session.getUserDetails().get("email");
                                    // The switch stays on while the request runs. It goes back off
                                    // only through the rebind in completeTask's onPostExecute.
                                    if (isInternet()) {
                                        new completeTask().execute(email,holder.task_id.getText().toString().trim());
                                    }
                                }
                            });
                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            holder.switch_taskcomplete.setChecked(false);
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }
            }
        });

        holder.task_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        v.getRootView().getContext());

                // set title
                alertDialogBuilder.setTitle("Share Task");
                // The dialog body is built in code: three autocomplete fields in a centred,
                // vertical, white LinearLayout, wrapped in a ScrollView that fills the width and
                // wraps its height.
                LinearLayout parent = new LinearLayout(v.getRootView().getContext());
                parent.setGravity(Gravity.CENTER);
                parent.setOrientation(LinearLayout.VERTICAL);
                parent.setVerticalScrollBarEnabled(true);
                parent.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ScrollView scroll = new ScrollView(v.getRootView().getContext());
                scroll.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                scroll.addView(parent);
                final AutoCompleteTextView autoComplete_friendsemail_1 = new AutoCompleteTextView(v.getRootView().getContext());
                final AutoCompleteTextView autoComplete_friendsemail_2 = new AutoCompleteTextView(v.getRootView().getContext());
                final AutoCompleteTextView autoComplete_friendsemail_3 = new AutoCompleteTextView(v.getRootView().getContext());
                // Stays empty when READ_CONTACTS is missing, which gives the fields an adapter
                // with no entries.
                ArrayList<String> emailAddressCollection = new ArrayList<String>();

                ContentResolver cr = mContext.getContentResolver();
                // Reads every email address in the device contacts, with no filter or projection,
                // when READ_CONTACTS is granted. Without it there are no suggestions.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                            null, null, null);
                    // Each Email row adds one entry. A contact with several addresses adds each of
                    // them, and an address stored twice appears twice in the suggestions.
                    while (emailCur.moveToNext()) {
                        String email = emailCur.getString(
                                emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        emailAddressCollection.add(email);
                    }

                    emailCur.close();
                }

                // One ArrayAdapter backs all three fields, so each suggests from the same
                // addresses, using dropdown_email for each row.
                String[] emailAddresses = new String[emailAddressCollection.size()];
                emailAddressCollection.toArray(emailAddresses);

                ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.dropdown_email, emailAddresses);
                autoComplete_friendsemail_1.setAdapter(adapter);
                autoComplete_friendsemail_2.setAdapter(adapter);
                autoComplete_friendsemail_3.setAdapter(adapter);

                autoComplete_friendsemail_1.setTextColor(Color.BLACK);
                autoComplete_friendsemail_1.setHint("Contact's");

                autoComplete_friendsemail_2.setTextColor(Color.BLACK);
                autoComplete_friendsemail_2.setHint("Contact's");
                autoComplete_friendsemail_3.setTextColor(Color.BLACK);
                autoComplete_friendsemail_3.setHint("Contact's");

                parent.addView(autoComplete_friendsemail_1);
                parent.addView(autoComplete_friendsemail_2);
                parent.addView(autoComplete_friendsemail_3);
                alertDialogBuilder.setView(scroll);
                // Blank fields are sent as empty strings, because shareTask posts all three values
                // whatever they hold.
                alertDialogBuilder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Passes the task id as args[0] and the three fields' texts as args[1] to
                        // args[3] of shareTask.
                        new shareTask().execute(holder.task_id.getText().toString().trim(),autoComplete_friendsemail_1.getText().toString(),
                                autoComplete_friendsemail_2.getText().toString(),autoComplete_friendsemail_3.getText().toString());
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialogBuilder.show();

            }
        });

        holder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read back from tvphm: "12345" gives the data tel:12345.
                // ACTION_CALL dials at once and is started only when CALL_PHONE is granted;
                // otherwise the tap does nothing.
                String userNumber = holder.tvphm.getText().toString();
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + userNumber));
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    mContext.startActivity(callIntent);
                }
            }
        });
        holder.card_assigntask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Targets the app's TaskDetails screen, not the imported Realm model of the same
                // name. It passes the trimmed id and title as taskId and taskName.
                Intent intent = new Intent(mContext, com.minetra.remindme.TaskDetails.class);
                intent.putExtra("taskId", holder.task_id.getText().toString().trim());
                intent.putExtra("taskName", holder.task_title.getText().toString().trim());
                mContext.startActivity(intent);
            }
        });

        // Runs after every layout pass while the description is collapsed. Text of two or more
        // lines is clamped to 2 lines at once, with duration 0, unless it already shows 2 (setting
        // maxLines asks for another layout pass, so it would repeat every frame). Shorter text
        // hides "Read more". Added once per holder; it reads only the holder.
        if (!holder.layoutChecked) {
            holder.layoutChecked = true;
            holder.txtDesc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if(!holder.expand) {
                        if (holder.txtDesc.getLayout().getLineCount() >= 2) {
                            ObjectAnimator animation = ObjectAnimator.ofInt(holder.txtDesc, "maxLines", 2);
                            if (holder.txtDesc.getMaxLines() != 2) animation.setDuration(0).start();
                        }else {
                            holder.tvViewMore.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        // Toggles holder.expand, which the layout listener reads. Expanding shows up to 20 lines
        // over 100 ms, and collapsing animates back to 2. Text longer than 20 lines stays cut at
        // 20 even when expanded.
        holder.tvViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and colour follow the state: "Read less" in slide_2 when open, "Read
                // more" in cardDivider when closed.
                if(!holder.expand){
                    holder.expand=true;
                    ObjectAnimator animation = ObjectAnimator.ofInt(holder.txtDesc, "maxLines", 20);
                    holder.tvViewMore.setText("Read less");
                    holder.tvViewMore.setTextColor(mContext.getResources().getColor(R.color.slide_2));
                    animation.setDuration(100).start();
                }else {
                    holder.expand=false;
                    ObjectAnimator animation = ObjectAnimator.ofInt(holder.txtDesc, "maxLines",2);
                    holder.tvViewMore.setText("Read more");
                    holder.tvViewMore.setTextColor(mContext.getResources().getColor(R.color.cardDivider));
                    animation.setDuration(100).start();
                }


            }
        });

    }


    @Override

    public int getItemCount() {
        return mUpcomingTask.size();
    }

    /**
     * Returns true only when an active network exists and reports connected or connecting,
     * available and connected. With no active network, netInfo is null and the result is false.
     * The second and third checks query the active network again.
     */
    public boolean isInternet() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Created in the constructor; getUserDetails().get("email") gives the sender for both posts.
     */
    UserSessionManager session;


    /**
     * args[0] is the task id and args[1] to args[3] are the recipient emails, posted as
     * task_assign_userid_1 to _3. The sender comes from the session. A null reply or bad JSON
     * leaves is_share unchanged.
     */
    class shareTask extends AsyncTask<String, String, String> {

        @Override

        protected void onPreExecute() {

            super.onPreExecute(); }

        @Override

        protected String doInBackground(final String... args) {

            String email = session.getUserDetails().get("email");
            int success;
            // Request fields: emailid is the sender, task_id the task, and task_assign_userid_1 to
            // _3 the three field texts, empty ones included.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("emailid", email);
            params.put("task_id", args[0]);
            params.put("task_assign_userid_1", args[1]);
            params.put("task_assign_userid_2", args[2]);
            params.put("task_assign_userid_3", args[3]);
            JSONObject json = jsonParser.makeHttpRequest(
                    url_share_task, "POST", params);
            try {
                if (json != null) {
                    // getInt throws JSONException when success is missing or not a number, and the
                    // catch leaves is_share as it was.
                    success = json.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        is_share = true;
                    } }
            } catch (JSONException e) { e.printStackTrace(); }
            // Returns null in every case, so onPostExecute receives null whatever the reply said.
            return null;
        }

        @Override

        protected void onPostExecute(String message) {
            if (is_share) {
            } }}

    /**
     * args[0] is the user email and args[1] is the task id. is_complete is set only when the reply
     * has success 1. A null reply or bad JSON leaves it unchanged. On success the task id comes
     * back, and the local row and the list item go.
     */
    class completeTask extends AsyncTask<String, String, String> {

        @Override

        protected void onPreExecute() {

            super.onPreExecute(); }

        @Override

        protected String doInBackground(String... args) {
            // Unlike shareTask, the sender is posted under the key email, not emailid.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", args[0]);
            params.put("task_id",args[1]);
            // getting JSON Object
            JSONObject json = jsonParser.makeHttpRequest(
                    url_complete_task, "POST", params);

            int success;
            try {
                if (json != null) {
                    // Example: {"success":1} returns the task id, such as "42". {"success":0}, a
                    // missing key or a null reply falls through to null.
                    success = json.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        is_complete = true;
                        return args[1];
                    } }
            } catch (JSONException e) { e.printStackTrace(); }
            return null;
        }
        @Override

        protected void onPostExecute(String taskId) {
            if (taskId == null) {
                // Not completed on the server: the rebind turns the switch back off.
                notifyDataSetChanged();
                return;
            }
            // The id must be a decimal integer, because Integer.parseInt throws otherwise. For
            // "42", every TaskDetails row with id 42 is deleted inside one transaction on the
            // realm fetched at the last bind. Realm requires the delete to sit between
            // beginTransaction and commitTransaction.
            int id = Integer.parseInt(taskId);
            RealmResults<TaskDetails> rows = realm.where(TaskDetails.class).equalTo("id", id).findAll();
            realm.beginTransaction();
            rows.deleteAllFromRealm();
            realm.commitTransaction();

            // Removes the index saved by the last Yes click, then redraws every row, so each
            // remaining card is rebound with its switch off.
            mUpcomingTask.remove(itemposition);
            notifyDataSetChanged();
        }}
    /**
     * Holds the card's views, found once per inflate, plus the two per-card flags that the bind
     * code reads and writes.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public TextView task_id, task_title , creator_name, task_lastdate,shared_name
                 ,task_priority,txtDesc,tvViewMore;public LinearLayout shared_layout;
        public SwitchCompat switch_taskcomplete;
        public ImageButton task_share,img_call;public CardView card_assigntask;
    public TextView tvphm;
        /** Whether this card's description is expanded, and whether its layout check is added. */
        boolean expand, layoutChecked;

        public CardViewHolder(View v) {
            super(v);
          this.task_id = (TextView) v.findViewById(R.id.task_id);
            this.task_title= (TextView) v.findViewById(R.id.task_title);
            this.creator_name = (TextView) v.findViewById(R.id.creator_name);
            this.task_lastdate = (TextView) v.findViewById(R.id.task_lastdate);
            this.shared_name = (TextView) v.findViewById(R.id.shared_name);
            this.task_priority=(TextView) v.findViewById(R.id.task_priority);
            this.txtDesc=(TextView) v.findViewById(R.id.txtDesc);
            this.tvViewMore=(TextView) v.findViewById(R.id.tvViewMore);
              this.switch_taskcomplete=(SwitchCompat)v.findViewById(R.id.switch_taskcomplete);
            this.tvphm = (TextView) v.findViewById(R.id.tvphm);
            this.task_share=(ImageButton)v.findViewById(R.id.task_share);
            this.img_call=(ImageButton)v.findViewById(R.id.img_call);
            this.card_assigntask=(CardView)v.findViewById(R.id.card_assigntask);
            this.shared_layout=(LinearLayout)v.findViewById(R.id.shared_layout);

        }
    }
}
