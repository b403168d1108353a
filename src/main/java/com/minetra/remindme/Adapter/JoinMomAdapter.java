/*
 * Binds JoinInviteDetails entries into meeting cards and handles three taps on them. Tapping a
 * joined card opens RecordActivity with the meeting code, id and finish flag, and the download
 * icon passes the row id to the host's listener. The join button sends the session email and row
 * id to the join endpoint in a joinMom task. On success it opens RecordActivity, otherwise it
 * shows the server's message. The click handlers and the task share the momCode, momId,
 * momIsFinish and pDialog fields, so a task reports on whichever row was tapped last.
 */
package com.minetra.remindme.Adapter;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.minetra.remindme.JSONParser;
import com.minetra.remindme.Model.JoinInviteDetails;
import com.minetra.remindme.R;
import com.minetra.remindme.RecordActivity;
import com.minetra.remindme.UserSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinMomAdapter extends
        RecyclerView.Adapter<JoinMomAdapter.CardViewHolder> {

    /**
     * One card's views; its two flags stay with the holder across rebinding, since RecyclerView
     * reuses holders.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvMomDateTime;
        public TextView tvComments;
        public TextView tvMembers;
        public TextView tvMomCode;
        public TextView tvFinish;
        public AppCompatImageView ivDownloadMom;
        public TextView tvMomHead;
        public TextView tvViewMore;
        public AppCompatButton btnJoin;
        public CardView cvJoinMom;
        /** Whether this card's comments are expanded, and whether its layout check is added. */
        boolean expand, layoutChecked;

        public CardViewHolder(View v) {
            super(v);

            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvMomDateTime = (TextView) v.findViewById(R.id.tvMomDateTime);
            tvComments = (TextView) v.findViewById(R.id.tvComments);
            tvMembers = (TextView) v.findViewById(R.id.tvMembers);
            tvMomCode = (TextView) v.findViewById(R.id.tvMomCode);
            tvFinish = (TextView) v.findViewById(R.id.tvFinish);
            ivDownloadMom = (AppCompatImageView) v.findViewById(R.id.ivDownloadMom);
            tvViewMore = (TextView) v.findViewById(R.id.tvViewMore);
            btnJoin = (AppCompatButton) v.findViewById(R.id.btnJoin);
            tvMomHead = (TextView) v.findViewById(R.id.tvMomHead);
            cvJoinMom = (CardView) v.findViewById(R.id.cvJoinMom);
        }
    }

    /**
     * Shared by every join task this adapter starts.
     */
    JSONParser jsonParser = new JSONParser();
    /**
     * Replaced on each bind with a new session for the adapter's context; the join button reads
     * the signed-in email from it when tapped.
     */
    UserSessionManager session;


    private ArrayList<JoinInviteDetails> mJoinDetails;
    private Context mContext;
    /**
     * Endpoint the join request is posted to, with emailid and id as parameters.
     */
    private static String url_joinmom = "http://api.example/remindme/android/join_mom.php";

    /**
     * Email read from the session at the latest join tap, sent as the task's first argument.
     */
    private String emailId = "";
    /**
     * These are overwritten by each click handler. joinMom.onPostExecute reads momCode, momId and
     * momIsFinish, so they carry the most recently clicked row.
     */
    String momCode = "", momId = "", momIsFinish = "";
    /**
     * Row id sent with the join request; it holds the same value as momId.
     */
    String id;

    /**
     * Each joinMom creates a new dialog in onPreExecute and stores it here, and onPostExecute
     * dismisses whatever this field holds.
     */
    private ProgressDialog pDialog;

    /**
     * Lets the host handle download taps.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, String momId);
    }

    private OnItemClickListener mOnItemClickListener;

    public JoinMomAdapter(Context mcontext,
                          ArrayList<JoinInviteDetails> joinInviteDetails, OnItemClickListener onItemClickListener) {
        this.mContext = mcontext;
        this.mJoinDetails = joinInviteDetails;
        this.mOnItemClickListener = onItemClickListener;
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public JoinMomAdapter.CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.row_joinmom, viewGroup, false);
        JoinMomAdapter.CardViewHolder viewHolder = new JoinMomAdapter.CardViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final JoinMomAdapter.CardViewHolder holder, final int position) {
        final JoinInviteDetails mJoinInviteDetails = mJoinDetails.get(position);
        session = new UserSessionManager(getContext());
        final String isFinish = mJoinInviteDetails.getIsFinish();
        final String isJoin = mJoinInviteDetails.getIsJoined();
        // isFinish and isJoin must be non-null strings. Only "1" and "0" are acted on. Each view
        // is shown or hidden for this row, as holders are reused.
        int finished = isFinish.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE;
        holder.tvFinish.setVisibility(finished);
        holder.ivDownloadMom.setVisibility(finished);
        // The join button shows only when the user has not joined and the meeting is not finished.
        // isJoin "0" with isFinish "0" shows it, while isFinish "1" hides it and shows the
        // finished label and download icon instead.
        holder.btnJoin.setVisibility(isJoin.equals("0") && (isFinish.equals("0")) ? View.VISIBLE : View.GONE);
        holder.cvJoinMom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                momCode = mJoinInviteDetails.getMomCode();
                momId = mJoinInviteDetails.getId();
                // Reads the joined flag at tap time; tapping an unjoined card does nothing, and
                // the join button is the way in.
                if (mJoinInviteDetails.getIsJoined().equals("1")) {
                    Intent iRecord = new Intent(mContext, RecordActivity.class);
                    iRecord.putExtra("momCode", momCode);
                    iRecord.putExtra("momId", momId);
                    // isFinish is the value captured at this bind.
                    iRecord.putExtra("isFinish", isFinish);
                    mContext.startActivity(iRecord);
                }
            }
        });
        holder.ivDownloadMom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                momId = mJoinInviteDetails.getId();

                // The row id is passed as the listener's momId argument.
                mOnItemClickListener.onItemClick(view, momId);
            }
        });
        holder.btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the row's values in adapter fields before the task starts, because
                // onPostExecute reads them to open RecordActivity.
                id = mJoinInviteDetails.getId();
                momCode = mJoinInviteDetails.getMomCode();
                momId = mJoinInviteDetails.getId();
                momIsFinish = isFinish;

                HashMap<String, String> user = session.getUserDetails();
                emailId = user.get("email");
                // With no connection the tap does nothing, and no dialog or message appears.
                if (isInternet()) {
                    // Argument order matters: doInBackground reads the email at args[0] and the
                    // row id at args[1].
                    new joinMom().execute(emailId, id);
                }
            }
        });
        // This runs on every layout pass. Text of two or more lines is clamped to two with a
        // zero-length maxLines animation, and "more" is shown. While the card's expand is true it
        // leaves it alone, so an expanded card is not collapsed again. Added once per holder; it
        // reads only the holder.
        if (!holder.layoutChecked) {
            holder.layoutChecked = true;
            holder.tvComments.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!holder.expand) {
                        if (holder.tvComments.getLayout().getLineCount() >= 2) {
                            // Collapse long comments to two lines and offer "more"
                            holder.tvViewMore.setVisibility(View.VISIBLE);

                            ObjectAnimator animation = ObjectAnimator.ofInt(holder.tvComments, "maxLines", 2);
                            // A zero-duration start applies maxLines at once; skipping it when the
                            // value is already 2 keeps each layout pass from starting another
                            // animator.
                            if (holder.tvComments.getMaxLines() != 2) animation.setDuration(0).start();
                        } else {
                            holder.tvViewMore.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        // Toggles this card between at most ten lines with "less" in colorPrimary and two lines
        // with "more" in slide_1, each over 100 ms. expand is flipped first so the layout listener
        // stops or resumes clamping.
        holder.tvViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.expand) {
                    holder.expand = true;
                    ObjectAnimator animation = ObjectAnimator.ofInt(holder.tvComments, "maxLines", 10);
                    holder.tvViewMore.setText("less");
                    holder.tvViewMore.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    animation.setDuration(100).start();
                } else {
                    holder.expand = false;
                    ObjectAnimator animation = ObjectAnimator.ofInt(holder.tvComments, "maxLines", 2);
                    holder.tvViewMore.setText("more");
                    holder.tvViewMore.setTextColor(mContext.getResources().getColor(R.color.slide_1));
                    animation.setDuration(100).start();
                }
            }
        });
        // Text is set after the listeners; the comment's line count is checked on the layout pass
        // that follows.
        holder.tvTitle.setText(mJoinInviteDetails.getMomTitle());
        holder.tvComments.setText(mJoinInviteDetails.getComments());
        holder.tvMembers.setText(mJoinInviteDetails.getMom_members());
        holder.tvMomDateTime.setText(mJoinInviteDetails.getMomDatetime());
        holder.tvMomCode.setText(mJoinInviteDetails.getMomCode());
        holder.tvMomHead.setText(mJoinInviteDetails.getMomHead());


    }

    @Override
    public int getItemCount() {
        return mJoinDetails.size();
    }

    /**
     * An inner, non-static class, so it reads and writes the adapter's fields; it runs the join
     * request off the UI thread behind a non-cancelable progress dialog.
     */
    class joinMom extends AsyncTask<String, String, String> {
        /**
         * Server text for the failure alert; it stays null when the response is null or the JSON
         * cannot be read.
         */
        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Please Wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Maps the response to a code: success 1 gives "1", any other success value or a null
         * response gives "0", and a JSONException leaves the empty string, which onPostExecute
         * also treats as failure.
         */
        protected String doInBackground(String... args) {
            String res = "";
            // Building Parameters

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("emailid", args[0]);
            params.put("id", args[1]);
            JSONObject json = jsonParser.makeHttpRequest(url_joinmom,
                    "POST", params);
            if (json != null) {
                try {
                    int success = json.getInt("success");
                    // Read before success is tested so the alert can show the server's text; if
                    // the success key cannot be read, the exception is thrown before message is
                    // set.
                    message = json.getString("message");
                    if (success == 1) {
                        res = "1";
                    } else {
                        res = "0";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                res = "0";
            }
            return res;
        }

        /**
         * Runs on the UI thread; the dialog is dismissed before RecordActivity opens or the alert
         * appears.
         */
        protected void onPostExecute(String code) {
            pDialog.dismiss();
            // On success opens RecordActivity with the fields stored by the last join tap, the
            // same extras a tap on a joined card sends.
            if (code.equalsIgnoreCase("1")) {
                Intent iRecord = new Intent(mContext, RecordActivity.class);
                iRecord.putExtra("momCode", momCode);
                iRecord.putExtra("momId", momId);
                iRecord.putExtra("isFinish", momIsFinish);
                mContext.startActivity(iRecord);
            } else {
                // On failure shows the server message in a dialog that closes only through OK.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        mContext);
                alertDialogBuilder.setMessage(message);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                                dialog.dismiss();
                            }
                        });

                alertDialogBuilder.show();

            }

        }
    }


    /**
     * Function to check internet availability
     */
    public boolean isInternet() {
        // Returns true only when an active network exists and reports connecting-or-connected,
        // available and connected; a null active network gives false.
        ConnectivityManager cm = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {

            return true;
        } else

            return false;
    }
}
