package com.cytelix.jaguza.myfarm2020.account.users;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.FarmUser;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.List;

public final class FarmUserAdapter extends RecyclerView.Adapter<FarmUserAdapter.FarmUserHolder> {
    private final Context context;
    private List<FarmUser> list;
    private RecyclerView mRecyclerView;

    public final class FarmUserHolder extends RecyclerView.ViewHolder {
        public FarmUserHolder(View view) {
            super(view);
        }

        final void removeFarmUser(FarmUser farmUser) {
            Toast.makeText(FarmUserAdapter.this.getContext(), "Removing User... Please wait", 1).show();
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(com.cytelix.jaguza.myfarm2020.NetworkKt.getBASE_API_DEV() + "frm_remove_frm_user.php");
            UserPreferences userPreferences = new UserPreferences(FarmUserAdapter.this.getContext());
            Farm farmDetails = userPreferences.getFarmDetails();
            request.addBodyParameter("farm_id", farmDetails.getFarm_id());
            request.addBodyParameter("user_id", farmUser.getId());
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    Log.d("TAG-farm_users", "onError: " + error);
                    Toast.makeText(FarmUserAdapter.this.getContext(), "Connection Failed!", 1).show();
                }

                @Override
                public void onResponse(String response) {
                    Log.d("TAG-farm_users", "onResponse: " + response);
                    if (response != null) {
                        Toast.makeText(FarmUserAdapter.this.getContext(), "User Removed!", 1).show();
                        FarmUserAdapter.this.list.remove(farmUser);
                        FarmUserAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }

        public final void bindViews(final FarmUser farmUser) {
            View view = this.itemView;
            TextView textView = (TextView) view.findViewById(R.id.user_email);
            textView.setText(farmUser.getEmail());
            View view2 = this.itemView;
            TextView textView2 = (TextView) view2.findViewById(R.id.user_rights);
            textView2.setText(farmUser.getRole());
            View view3 = this.itemView;
            TextView textView3 = (TextView) view3.findViewById(R.id.user_name);
            textView3.setText(farmUser.getFirst_name() + " " + farmUser.getSurname());
            View view4 = this.itemView;
            ((ImageView) view4.findViewById(R.id.remove_user_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    removeFarmUser(farmUser);
                }
            });
        }
    }

    public FarmUserAdapter(Context context2, List<FarmUser> list2) {
        this.context = context2;
        this.list = list2;
    }

    public final void addItems(List<FarmUser> list2) {
        int size = this.list.size();
        this.list.addAll(list2);
        notifyItemRangeInserted(size, list2.size());
        RecyclerView recyclerView = this.mRecyclerView;
        recyclerView.scrollToPosition((this.list.size() - 1));
    }

    public final void changeList(List<FarmUser> list2) {
        this.list = list2;
        notifyDataSetChanged();
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public final List<FarmUser> getList() {
        return this.list;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(FarmUserHolder farmUserHolder, int i2) {
        farmUserHolder.bindViews(this.list.get(i2));
    }

    @Override
    public FarmUserHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.row_farm_user, viewGroup, false);
        return new FarmUserHolder(inflate);
    }

    public final void setList(List<FarmUser> list2) {
        this.list = list2;
    }
}
