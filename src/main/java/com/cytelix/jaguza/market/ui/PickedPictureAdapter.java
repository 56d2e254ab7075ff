/*
 * Keeps an ordered list of picture URIs and shows each one as a thumbnail row with a close button.
 * add appends a URI and refreshes every row. A row's close button removes its entry by the row's
 * current adapter position and animates only that removal. getmList returns the list field itself,
 * so callers read exactly the entries still shown.
 */
package com.cytelix.jaguza.market.ui;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytelix.jaguza.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PickedPictureAdapter extends RecyclerView.Adapter<PickedPictureAdapter.PickedPictureHolder> {
    private List<Uri> mList=new ArrayList<>();
    public void add(Uri uri){
        mList.add(uri);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount(){return mList.size();}

    public List<Uri> getmList() {
        return mList;
    }

    @Override
    public void onBindViewHolder(@NonNull PickedPictureHolder holder, int position) {
        holder.bind(mList.get(position));
    }


    @Override
    public PickedPictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PickedPictureHolder(LayoutInflater.from((parent.getContext()))
                .inflate(R.layout.single_picked_picture,parent,false));
    }

    public int getmListSize(){return mList.size();}

    class PickedPictureHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.picked_picture)
        ImageView picked_picture;

        public PickedPictureHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

        }
        public void bind(Uri uri) {
            // Glide loads the image asynchronously, asks for a 300 by 600 pixel size, and draws it
            // into this row's image view.
            Glide.with(itemView.getContext()).load(uri).override(300,600).into(picked_picture);

        }
        @OnClick(R.id.picked_picture_close)
        public void btn_picked_picture_close(){
            int position = getAdapterPosition();
            // NO_POSITION means the row has no place in the adapter, for example while it is being
            // removed. Returning here avoids removing a wrong or out-of-range index.
            if (position == RecyclerView.NO_POSITION) return;
            mList.remove(position);
            notifyItemRemoved(position);
        }
    }
}
