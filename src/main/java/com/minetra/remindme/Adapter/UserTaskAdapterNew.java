/*
 * Binds a list of assigned tasks into card rows, each with accept and reject actions and a
 * description that can be collapsed or expanded. Accept asks for confirmation, and reject asks for
 * a non-empty reason. Either one then posts the session user's email and the row's task id to the
 * server on a background AsyncTask. Only when the reply carries success equal to 1 is the row
 * removed from the shared list and the list redrawn. The clicked row's position waits in the field
 * itemposition from the click until the task's onPostExecute, and the decline reason passes
 * through the fields edtReason and DeclineReason.
 */
package com.minetra.remindme.Adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minetra.remindme.JSONParser;
import com.minetra.remindme.Model.UserTasks;
import com.minetra.remindme.R;
import com.minetra.remindme.UserSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTaskAdapterNew extends RecyclerView.Adapter<UserTaskAdapterNew.CardViewHolder> {

    private Context mContext;
    /**
     * Holds the caller's list as given. getItemCount reports its size, and AcceptTask and
     * RejectTask remove entries from it on success, so the caller sees those removals too.
     */
    private ArrayList<UserTasks> mTask;
    UserSessionManager session;

    JSONParser jsonParser = new JSONParser();
    private static String url_accept_task = "https://api.example/remindme/android/accept_task.php";
    private static String url_reject_task = "https://api.example/remindme/android/reject_task.php";
    private static final String TAG_SUCCESS = "success";
    boolean is_accept = false;
    boolean is_reject = false;
    /**
     * Position of the most recently clicked row. Both click handlers write it, and both
     * onPostExecute methods read it to choose which entry to remove.
     */
    private int itemposition;
    String DeclineReason;
    EditText edtReason;

    public UserTaskAdapterNew(Context mcontext, ArrayList<UserTasks> TaskDetails) {
        this.mContext = mcontext;
        this.mTask = TaskDetails;
        // Supplies the logged-in user's details. Its "email" entry is sent with every accept and
        // reject request.
        session = new UserSessionManager(mcontext);
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final Context context = viewGroup.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.row_assigntasks, viewGroup, false);
        CardViewHolder cardViewHolder = new CardViewHolder(v);
        return cardViewHolder;
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {

        // position comes from the RecyclerView and indexes mTask directly, so it lies between 0
        // and getItemCount() minus one.
        UserTasks mUserTasks = mTask.get(position);

        holder.task_id.setText(mUserTasks.getid());
        holder.task_title.setText(mUserTasks.gettask_title());
        holder.creator_name.setText(mUserTasks.getcreator_name());
        holder.task_lastdate.setText(mUserTasks.getlast_dt());
        // A null or empty description both count as empty, so the card shows " - " instead of a
        // blank line.
        if (!TextUtils.isEmpty(mUserTasks.gettask_desc())) {
            holder.txtDesc.setText(mUserTasks.gettask_desc());
        } else {
            holder.txtDesc.setText(" - ");
        }

        holder.task_accepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                itemposition=position;
                // Builds the dialog on the context of the clicked view's root rather than on
                // mContext.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getRootView().getContext());
                alertDialogBuilder.setTitle("Accept Task");
                alertDialogBuilder.setMessage("Are you sure you want to accept this task?");
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                HashMap<String, String> user = session.getUserDetails();
                                final String email = user.get("email");

                                // The row goes once the server has accepted it (AcceptTask).
                                if (isInternet()) {
                                    // Arguments are ordered to match doInBackground: args[0] is
                                    // the email and args[1] is the task id, read back from the
                                    // row's trimmed id text. When offline, the dialog closes and
                                    // nothing is sent.
                                    new AcceptTask().execute(email, holder.task_id.getText().toString().trim());
                                }
                            }
                        });
                alertDialogBuilder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        holder.task_rejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                itemposition=position;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getRootView().getContext());
                alertDialogBuilder.setTitle("Reject Task");
                alertDialogBuilder.setMessage("Are you sure you want to reject this task?");

                // A new EditText is made for each dialog and kept in a field so the replacement
                // positive-button handler below can read it.
                edtReason = new EditText(mContext);
                edtReason.setTextColor(Color.BLACK);
                edtReason.setMaxLines(1);
                edtReason.setHint("Reason for decline");
                edtReason.setSingleLine(true);
                alertDialogBuilder.setView(edtReason);

                // This listener is a placeholder. It is replaced after show(), so the default
                // auto-dismiss never runs.
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                            }
                        });
                alertDialogBuilder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                // Replace the default positive handler so the dialog stays open until a reason is entered
                Button DeclineTask = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // getButton only returns the button once the dialog has been shown, which is why
                // this wiring comes after alertDialog.show().
                DeclineTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeclineReason = edtReason.getText().toString();
                        // With an empty reason, the dialog stays open and the field shows an
                        // error. For example, pressing Yes with nothing typed sends no request.
                        if (TextUtils.isEmpty(DeclineReason)) {
                            edtReason.setError(getContext().getString(R.string.error_field_required));
                        }
                        else{
                            alertDialog.dismiss();
                            HashMap<String, String> user = session.getUserDetails();
                            final String email = user.get("email");

                            // The row goes once the server has rejected it (RejectTask).
                            if (isInternet()) {
                                // Argument order matches RejectTask: email, task id, then reason.
                                new RejectTask().execute(email, holder.task_id.getText().toString().trim(), DeclineReason);
                            }
                        }
                    }
                });
            }
        });

        // A row bound before with a short description hid "Read more"; the check below hides it again.
        holder.tvViewMore.setVisibility(View.VISIBLE);
        // Added once per holder; it reads only the holder.
        if (!holder.layoutChecked) {
            holder.layoutChecked = true;
            // Runs after each layout of the description, when its real line count is known. A
            // description that wraps to two or more lines is clamped to 2 and keeps "Read more".
            // For example, a one-line description has a count of 1, so "Read more" is hidden.
            holder.txtDesc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // While expanded, the listener does nothing, so a later layout pass does not
                    // collapse the text the user opened.
                    if (!holder.expand) {
                        // Only when not already 2: setting maxLines asks for another layout pass.
                        if (holder.txtDesc.getLayout().getLineCount() >= 2) {
                            if (holder.txtDesc.getMaxLines() != 2) ObjectAnimator.ofInt(holder.txtDesc, "maxLines", 2)
                                    .setDuration(0)
                                    .start();
                        } else {
                            holder.tvViewMore.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        holder.tvViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between states. Collapsed animates maxLines up to 20 over 100 ms and
                // shows "Read less"; expanded animates back to 2 and shows "Read more".
                if (holder.expand == false) {
                    holder.expand = true;
                    ObjectAnimator animation = ObjectAnimator.ofInt(holder.txtDesc, "maxLines", 20);
                    holder.tvViewMore.setText("Read less");
                    holder.tvViewMore.setTextColor(mContext.getResources().getColor(R.color.slide_2));
                    animation.setDuration(100).start();
                } else {
                    holder.expand = false;
                    ObjectAnimator animation = ObjectAnimator.ofInt(holder.txtDesc, "maxLines", 2);
                    holder.tvViewMore.setText("Read more");
                    holder.tvViewMore.setTextColor(mContext.getResources().getColor(R.color.cardDivider));
                    animation.setDuration(100).start();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mTask.size();
    }

    /**
     * Caches the row's views once per inflated row. expand and layoutChecked are per-holder state
     * that carries over when the holder is rebound to another position.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView task_id;
        public TextView task_title;
        public TextView creator_name;
        public TextView task_lastdate;
        public TextView task_accepted, task_rejected;
        public TextView txtDesc;
        public TextView tvViewMore;
        /** Whether this card's description is expanded, and whether its layout check is added. */
        boolean expand, layoutChecked;

        public CardViewHolder(View v) {
            super(v);
            task_id = (TextView) v.findViewById(R.id.task_id);
            task_title = (TextView) v.findViewById(R.id.task_title);
            creator_name = (TextView) v.findViewById(R.id.creator_name);
            task_lastdate = (TextView) v.findViewById(R.id.task_lastdate);
            task_accepted = (TextView) v.findViewById(R.id.task_accepted);
            task_rejected = (TextView) v.findViewById(R.id.task_rejected);
            txtDesc = (TextView) v.findViewById(R.id.txtDesc);
            tvViewMore = (TextView) v.findViewById(R.id.tvViewMore);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connecting or connected,
     * available, and connected. It returns false when there is no active network. Every accept and
     * reject request is sent only when this returns true.
     */
    public boolean isInternet() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    class AcceptTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            int success;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", args[0]);
            params.put("task_id", args[1]);


            JSONObject json = jsonParser.makeHttpRequest(url_accept_task, "POST", params);

            if (json != null) {
                try {
                    success = json.getInt(TAG_SUCCESS);

                    if (success == 1) {
                        is_accept = true;
                        return "1";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;

        }

        /**
         * Runs on the UI thread. It removes the entry at itemposition and redraws every row. Any
         * result other than "1" leaves the list untouched.
         */
        protected void onPostExecute(String result) {
            if ("1".equals(result)) {
                mTask.remove(itemposition);
                notifyDataSetChanged();
            }
        }
    }

    class RejectTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            int success;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", args[0]);
            params.put("task_id", args[1]);
            params.put("decline_reason", args[2]);


            JSONObject json = jsonParser.makeHttpRequest(url_reject_task, "POST", params);

            if (json != null) {
                try {
                    success = json.getInt(TAG_SUCCESS);

                    if (success == 1) {
                        is_reject = true;
                        return "1";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;

        }

        /**
         * Removes the entry at itemposition only on "1", then redraws the whole list.
         */
        protected void onPostExecute(String result) {
            if ("1".equals(result)) {
                mTask.remove(itemposition);
                notifyDataSetChanged();
            }
        }
    }

}
