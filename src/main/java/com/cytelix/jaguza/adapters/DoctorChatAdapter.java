package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.DoctorChatActivity;
import com.cytelix.jaguza.classes.MessageClass;
import com.cytelix.jaguza.classes.MsgWithReply;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the vet chat. A message's reply value is its side: 0 for messages sent from this
 * account type (drawn on the right), 1 for the other party. Each row shows the sender, text, time,
 * the attached picture or a play button for a voice note, and the replies under it. A long press
 * makes the message the one the next send replies to.
 */
public class DoctorChatAdapter extends RecyclerView.Adapter<DoctorChatAdapter.VHItem> {

    private static final int TYPE_OWN = 0, TYPE_OTHER = 1;

    Context mcontext;
    private ArrayList<MsgWithReply> data;

    /**
     * context must be the DoctorChatActivity that shows the list.
     */
    public DoctorChatAdapter(Context context, ArrayList<MsgWithReply> data) {
        this.mcontext = context;
        this.data = data;
    }

    public void setData(ArrayList<MsgWithReply> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Messages plus their replies, the count DoctorChatActivity compares to decide whether a poll
     * brought anything new.
     */
    public int getItemCountWithReply() {
        int count = data.size();
        for (MsgWithReply msg : data) {
            count += msg.replyList.size();
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).reply == 0 ? TYPE_OWN : TYPE_OTHER;
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_OWN ? R.layout.doctor_chat_item_own : R.layout.doctor_chat_item_other;
        return new VHItem(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VHItem holder, int position) {
        final MsgWithReply msg = data.get(position);
        final DoctorChatActivity activity = (DoctorChatActivity) mcontext;

        holder.sender.setText(CommonUtilities.formatHtmlText(msg.sender));
        holder.time.setText(CommonUtilities.formatTimeVal(mcontext, msg.time));

        // tag is "avatar\ncomment_pic".
        String[] images = msg.tag.split("\n");
        String avatar = images.length > 0 ? images[0] : "";
        final String picture = images.length > 1 ? images[1] : "";
        Glide.with(mcontext).load(avatar).placeholder(R.drawable.profile_pic).into(holder.avatar);

        if (isAudio(msg.content, picture)) {
            holder.content.setVisibility(View.GONE);
            holder.picture.setVisibility(View.GONE);
            holder.play.setVisibility(View.VISIBLE);
            holder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startPlay(picture);
                }
            });
        } else {
            holder.play.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(CommonUtilities.formatHtmlText(msg.content));
            if (hasPicture(picture)) {
                holder.picture.setVisibility(View.VISIBLE);
                Glide.with(mcontext).load(picture).placeholder(R.drawable.whitepaper).into(holder.picture);
            } else {
                holder.picture.setVisibility(View.GONE);
            }
        }

        holder.replies.removeAllViews();
        for (MessageClass reply : msg.replyList) {
            TextView replyView = new TextView(mcontext);
            replyView.setText(CommonUtilities.formatHtmlText("<b>" + reply.sender + "</b>: " + reply.content));
            holder.replies.addView(replyView);
        }
        holder.replies.setVisibility(msg.replyList.isEmpty() ? View.GONE : View.VISIBLE);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.showReplyViewOnTop(msg.sender, msg.content, msg.tag, msg.message_id);
                return true;
            }
        });
    }

    /**
     * Voice notes are sent with the text "audio" and their recording is uploaded as the message
     * file; an audio file name counts too.
     */
    private boolean isAudio(String content, String picture) {
        String lower = picture.toLowerCase(Locale.getDefault());
        return (content.equalsIgnoreCase("audio") && hasPicture(picture))
                || lower.endsWith(".mp4") || lower.endsWith(".amr") || lower.endsWith(".3gp") || lower.endsWith(".mp3");
    }

    /**
     * Empty, "none" (the image a voice note is sent with) and a "user.jpg" default (also hidden by
     * DoctorChatActivity.showReplyViewOnTop) mean no picture.
     */
    private boolean hasPicture(String picture) {
        return picture.length() > 0 && !picture.equalsIgnoreCase("none") && !picture.toLowerCase(Locale.getDefault()).contains("user.jpg");
    }

    public static class VHItem extends RecyclerView.ViewHolder {
        TextView sender, content, time;
        CircleImageView avatar;
        ImageView picture;
        ImageButton play;
        LinearLayout replies;

        public VHItem(View view) {
            super(view);
            sender = (TextView) view.findViewById(R.id.chat_sender);
            content = (TextView) view.findViewById(R.id.chat_content);
            time = (TextView) view.findViewById(R.id.chat_time);
            avatar = (CircleImageView) view.findViewById(R.id.chat_avatar);
            picture = (ImageView) view.findViewById(R.id.chat_picture);
            play = (ImageButton) view.findViewById(R.id.chat_play);
            replies = (LinearLayout) view.findViewById(R.id.chat_replies);
        }
    }
}
