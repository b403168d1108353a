/*
 * Lists incoming contact requests and lets the user approve or decline each one against a remote
 * server. Binding fills name, phone, request time and photo, and each button opens a confirmation
 * dialog. Choosing Yes reads the logged-in email from UserSessionManager, checks connectivity, and
 * starts acceptRequest or rejectRequest with the email, the access id and the row position as
 * strings. The background task posts these to the server and sets a shared flag when the reply has
 * success 1. Its onPostExecute then dismisses the shared progress dialog, confirms, and removes
 * that row from the list. If the server does not reply with success 1, nothing is removed and no
 * message appears.
 */
package com.minetra.remindme.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetra.remindme.JSONParser;
import com.minetra.remindme.Model.UserAccess;
import com.minetra.remindme.R;
import com.minetra.remindme.UserSessionManager;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRequestContactsAdapter extends RecyclerView.Adapter<UserRequestContactsAdapter.CardViewHolder> {
    /**
     * Endpoints that receive the emailid and access_id POST parameters.
     */
    private static String url_accept_request = "https://backend.example/remindme/android/accept_request.php";
    private static String url_reject_request = "https://backend.example/remindme/android/reject_request.php";
    /**
     * Supplies the logged-in user's details; the email is sent with every request.
     */
    UserSessionManager session ;
    /**
     * Shared by both tasks: each onPreExecute creates and shows a new one, and the matching
     * onPostExecute dismisses it.
     */
    private ProgressDialog pDialog;
    JSONParser jsonParser = new JSONParser();
    /**
     * Written on the background thread in doInBackground and read in onPostExecute; each task
     * resets its own flag first so an earlier result is not reused.
     */
    boolean is_accept=false,is_reject=false;
    /**
     * Set on each button tap and then sent as the third task argument, which becomes the index
     * removed on success.
     */
    private int itemposition;

    /**
     * The tasks remove entries from this list, so it shrinks as requests are handled.
     */
    private ArrayList<UserAccess> mUserAccess;
    // Get access to the context
    private Context mContext;

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public TextView txtName,txtPhoneNumber,txtDate;
        public CircularImageView imgUser;
        public AppCompatButton btnApprove,btnDecline;
        public CardView cardUserAcceess;

        public CardViewHolder(View v) {
            super(v);
            txtName=(TextView) v.findViewById(R.id.txtName);
            txtPhoneNumber=(TextView) v.findViewById(R.id.txtPhoneNumber);
            txtDate=(TextView) v.findViewById(R.id.txtDate);
            imgUser = (CircularImageView)v.findViewById(R.id.imgUser);
            btnApprove = (AppCompatButton) v.findViewById(R.id.btnApprove);
            btnDecline = (AppCompatButton) v.findViewById(R.id.btnDecline);
            cardUserAcceess = (CardView) v.findViewById(R.id.cardUserAcceess);
        }

    }

    public UserRequestContactsAdapter(Context mcontext, ArrayList<UserAccess> UserAccessDetails) {
        this.mContext = mcontext;
        this.mUserAccess= UserAccessDetails;
        // The session manager is built once from the constructor context and reused for every
        // confirmation.
        session = new UserSessionManager(mcontext);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_userrequestcontact, parent, false);

        CardViewHolder viewHolder = new CardViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        // Captured as final so the dialog callbacks can read the access id after binding returns.
        final UserAccess userAccess = mUserAccess.get(position);
        holder.txtName.setText(userAccess.getName());
        holder.txtPhoneNumber.setText(userAccess.getPhone_number());
        holder.txtDate.setText(userAccess.getRequest_datetime());

        try
        {
            // Spaces in the photo path are escaped as %20 before Picasso loads it; on any
            // exception the launcher icon is shown.
            String profilcpic = "http://backend.example/remindme/"+userAccess.getProfile_photo();
            profilcpic = profilcpic.replaceAll(" ", "%20");
            Picasso.with(mContext)
                    .load(profilcpic)
                    .placeholder(R.mipmap.ic_launcher)
                    .fit()
                    .into(holder.imgUser);
        }
        catch (Exception ex)
        {
            Picasso.with(mContext)
                    .load(R.mipmap.ic_launcher)
                    .fit()
                    .into(holder.imgUser);
        }

        // Approving needs two steps, the button tap and then Yes in the dialog, before any network
        // call.
        holder.btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemposition=position;
                // The root view's context is used to build the dialog rather than the stored
                // adapter context.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getRootView().getContext());
                alertDialogBuilder.setTitle("Approve Request");
                alertDialogBuilder.setMessage("Are you sure you want to approve this request?");
                alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        HashMap<String, String> user = session.getUserDetails();
                        String email = user.get("email");

                        // With no active connected network the confirmation does nothing, with no
                        // request and no message.
                        if(isInternet()) {

                            // Argument order must match doInBackground: args[0] email, args[1]
                            // access id, args[2] position.
                            new acceptRequest().execute(email,userAccess.getId(), String.valueOf(itemposition));

                        }
                    }
                });

                // No only closes the dialog; no request is sent.
                alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // Mirrors the approve flow but starts rejectRequest.
        holder.btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                itemposition=position;

                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getRootView().getContext());
                alertDialogBuilder.setTitle("Decline Request");
                alertDialogBuilder.setMessage("Are you sure you want to decline this request?");
                alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        HashMap<String, String> user = session.getUserDetails();
                        String email = user.get("email");


                        if(isInternet()) {
                            // The same three-argument order as in the approve path is required
                            // here.
                            new rejectRequest().execute(email,userAccess.getId(), String.valueOf(itemposition));
                        }

                    }
                });

                alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Return the position of the item to be the viewType on create
        return position;
    }

    @Override
    public int getItemCount() {

        // The count drops after each successful approve or decline because the entry is removed.
        return mUserAccess.size();
    }

    /**
     * True only when an active network exists and reports available and connected; a null
     * NetworkInfo, as with no network, gives false.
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
     * Declines one request: shows a blocking dialog, posts to the reject endpoint, and on success
     * removes the row.
     */
    class rejectRequest extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset before the request so a failed call leaves the flag false.
            is_reject = false;
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Please Wait..");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Sends the decline request for the given access id
         */
        protected String doInBackground(String... args) {
            String position;
            // Building Parameters
            HashMap<String, String> json_params = new HashMap<String,String>();
            // The server reads the user's email as emailid and the entry id as access_id.
            json_params.put("emailid", args[0]);
            json_params.put("access_id", args[1]);
            // The position only passes through the background thread and comes back to
            // onPostExecute as its argument.
            position = args[2];

            // A null result, as when the request produces no JSON, skips the success check and
            // leaves is_reject false.
            JSONObject json = jsonParser.makeHttpRequest(url_reject_request,
                    "POST", json_params);

            // check json success tag
            if (json != null) {
                try {

                    // A missing or non-integer success field throws JSONException, which is
                    // printed and treated as failure.
                    int success= json.getInt("success");

                    if (success== 1)
                        is_reject = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return position;
        }

        /**
         * After completing background task
         * **/
        protected void onPostExecute(String position) {
            // Dismissed whether or not the request succeeded.
            pDialog.dismiss();
            if(is_reject)
            {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                alertDialogBuilder.setMessage("Request Declined");
                alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                // The position string is parsed back to an index, for example "2" removes the
                // third entry, and the whole list is then redrawn.
                mUserAccess.remove(Integer.parseInt(position));
                notifyDataSetChanged();
            }
        }

    }


    /**
     * Approves one request with the same dialog, flag and removal steps as rejectRequest, but
     * against the accept endpoint.
     */
    class acceptRequest extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset so only this request's reply can mark it accepted.
            is_accept = false;
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Please Wait..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Sends the approve request for the given access id
         */
        protected String doInBackground(String... args) {
            String position;
            // Building Parameters
            HashMap<String, String> json_params = new HashMap<String,String>();
            json_params.put("emailid", args[0]);
            json_params.put("access_id", args[1]);
            position = args[2];

            JSONObject json = jsonParser.makeHttpRequest(url_accept_request,
                    "POST", json_params);

            // check json success tag
            if (json != null) {
                try {

                    // Only success equal to 1 counts as accepted; any other value leaves the row
                    // in place.
                    int success= json.getInt("success");

                    if (success== 1)
                        is_accept = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return position;
        }

        /**
         * After completing background task
         * **/
        protected void onPostExecute(String position) {
            // The progress dialog closes before the result is checked, so it goes away on failure
            // too.
            pDialog.dismiss();
            if(is_accept)
            {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                alertDialogBuilder.setMessage("Request Accepted");
                alertDialogBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                // Drops the approved entry at the sent index and refreshes every row.
                mUserAccess.remove(Integer.parseInt(position));
                notifyDataSetChanged();
            }
        }

    }
}
