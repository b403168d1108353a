/*
 * Shows a list of ServiceReminderUsers as cards with a name and a round profile photo. A tap on
 * the call icon goes to the listener given in the constructor, with the user's remind_user_id and
 * name. Picasso loads the photo from a URL built from the server base path and the item's
 * profile_photo, and shows the launcher icon as a placeholder. getItemViewType returns the
 * position, so each position is its own view type and RecyclerView reuses a holder only for that
 * same position.
 */
package com.minetra.remindme.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetra.remindme.Model.ServiceReminderUsers;
import com.minetra.remindme.R;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ServiceRemindUsersAdapter extends RecyclerView.Adapter<ServiceRemindUsersAdapter.CardViewHolder> {

    private OnItemClickListener mItemClickListener;
  public interface OnItemClickListener{
      void onItemClick(View v, String remind_user_id, String name);
  }
    private ArrayList<ServiceReminderUsers> mServiceReminderUsers;

    public ServiceRemindUsersAdapter(Context mcontext, ArrayList<ServiceReminderUsers> ServiceReminderUsersDetails, OnItemClickListener itemClickListener) {
        mContext = mcontext;
        this.mServiceReminderUsers = ServiceReminderUsersDetails;
        mItemClickListener=itemClickListener;
    }

    private Context mContext;

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.row_service_remindusers, viewGroup, false);

        return new CardViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, int i) {
         final ServiceReminderUsers serviceReminderUsers = mServiceReminderUsers.get(i);
        holder.txtName.setText(serviceReminderUsers.getName());
        try {
            // Spaces become %20 so the path can be used in a URL: a photo named "my pic.jpg" ends
            // in "my%20pic.jpg". No other character is changed.
            String profilcpic = ("http://backend.example/remindme/"+serviceReminderUsers.getProfile_photo())
                    .replaceAll(
                            " ",
                            "%20");
            Picasso.with(mContext) .load(profilcpic).
                    placeholder(R.mipmap.ic_launcher).fit().into(holder.imgUser);
        } catch (Exception e) {
            Picasso.with(mContext) .load(R. mipmap. ic_launcher).fit().into(holder.imgUser);
        }
        // The listener captures this bind's item, so a tap reports the user the holder shows now.
        holder.imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemClick(v,serviceReminderUsers.getRemind_user_id(),serviceReminderUsers.getName());
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public int getItemCount() {
        return mServiceReminderUsers.size();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {


        public TextView txtName,txtRemark;
        /**
         * Picasso's fit() scales the downloaded image to this view's measured size.
         */
        public CircularImageView imgUser;
        public CardView cardServiceContacts;
        public ImageView imgCall;

        public CardViewHolder(View v) {
            super(v);
            this.cardServiceContacts= (CardView) v.findViewById(R.id.cardServiceContacts);

            this.txtName = (TextView) v.findViewById(R.id.txtName);
            this.txtRemark = (TextView) v.findViewById(R.id.txtRemark);
            this.imgCall=(ImageView)v.findViewById(R.id.imgCall);
            this.imgUser=(CircularImageView)v.findViewById(R.id.imgUser);

        }
    }

}
