/*
 * Binds farm users into row_farm_user rows, showing email, role and full name, with a remove
 * button on each row. Removal POSTs the farm_id from UserPreferences and the user's id. The row is
 * dropped from the list and the list redrawn only when the server replies with status_code 200.
 * The list reference is shared with the caller: changeList and setList replace it, while removal
 * and addItems change it in place. addItems also needs mRecyclerView, which is set only once the
 * adapter is attached.
 */
package com.cytelix.jaguza.myfarm2020.account.users;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class FarmUserAdapter extends RecyclerView.Adapter<FarmUserAdapter.FarmUserHolder> {
    /**
     * Used to inflate rows, show toasts and build UserPreferences.
     */
    private final Context context;
    /**
     * Kept as passed, not copied, so in-place changes here are seen by whoever owns the list.
     */
    private List<FarmUser> list;
    /**
     * Null until onAttachedToRecyclerView runs.
     */
    private RecyclerView mRecyclerView;

    /**
     * An inner class, not static, so each holder can reach the adapter's list, context and notify
     * methods.
     */
    public final class FarmUserHolder extends RecyclerView.ViewHolder {
        public FarmUserHolder(View view) {
            super(view);
        }

        /**
         * The toast shows at once, but the list changes only after the server confirms the
         * removal.
         */
        final void removeFarmUser(FarmUser farmUser) {
            Toast.makeText(FarmUserAdapter.this.getContext(), "Removing User... Please wait", Toast.LENGTH_LONG).show();
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(com.cytelix.jaguza.myfarm2020.NetworkKt.getBASE_API_DEV() + "frm_remove_frm_user.php");
            UserPreferences userPreferences = new UserPreferences(FarmUserAdapter.this.getContext());
            // The farm id is read fresh from preferences for each removal instead of being passed
            // in.
            Farm farmDetails = userPreferences.getFarmDetails();
            request.addBodyParameter("farm_id", farmDetails.getFarm_id());
            request.addBodyParameter("user_id", farmUser.getId());
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    Log.d("TAG-farm_users", "onError: " + error);
                    // On a network error the list is left unchanged.
                    Toast.makeText(FarmUserAdapter.this.getContext(), "Connection Failed!", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(String response) {
                    Log.d("TAG-farm_users", "onResponse: " + response);
                    // A null response does nothing, not even a toast.
                    if (response != null) {
                        // Only status_code 200 is a removal; any other code shows the server's status_message.
                        try {
                            // A body that is not a JSON object, or that lacks a numeric
                            // status_code (or status_message when the code is not 200), throws
                            // JSONException and ends in the generic error toast.
                            JSONObject status = new JSONObject(response);
                            if (status.getInt("status_code") != 200) {
                                Toast.makeText(FarmUserAdapter.this.getContext(), status.getString("status_message"), Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (JSONException e) {
                            Toast.makeText(FarmUserAdapter.this.getContext(), "External Application Error!!", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(FarmUserAdapter.this.getContext(), "User Removed!", Toast.LENGTH_LONG).show();
                        // List.remove(Object) drops the first element equal to farmUser by
                        // FarmUser's equals. If the list was replaced meanwhile and no longer
                        // holds that user, nothing is removed.
                        FarmUserAdapter.this.list.remove(farmUser);
                        // A full redraw is used because the removed row's position is not tracked.
                        FarmUserAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Runs on every bind. The click listener is replaced each time, so a recycled row removes
         * the user it currently shows, captured through the final parameter.
         */
        public final void bindViews(final FarmUser farmUser) {
            TextView emailView = this.itemView.findViewById(R.id.user_email);
            emailView.setText(farmUser.getEmail());
            TextView rightsView = this.itemView.findViewById(R.id.user_rights);
            rightsView.setText(farmUser.getRole());
            TextView nameView = this.itemView.findViewById(R.id.user_name);
            // String concatenation turns a null part into "null", so a missing surname shows as
            // "first null".
            nameView.setText(farmUser.getFirst_name() + " " + farmUser.getSurname());
            this.itemView.findViewById(R.id.remove_user_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    removeFarmUser(farmUser);
                }
            });
        }
    }

    public FarmUserAdapter(Context context, List<FarmUser> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends in place and notifies only the new range. For example, 3 existing rows plus 2 new
     * ones notify range (3, 2) and scroll to position 4. It needs a mutable list and an attached
     * RecyclerView, since mRecyclerView is null before then.
     */
    public final void addItems(List<FarmUser> items) {
        int size = this.list.size();
        this.list.addAll(items);
        notifyItemRangeInserted(size, items.size());
        this.mRecyclerView.scrollToPosition(this.list.size() - 1);
    }

    /**
     * Swaps in the new list by reference and redraws every row.
     */
    public final void changeList(List<FarmUser> list) {
        this.list = list;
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
    public void onBindViewHolder(FarmUserHolder farmUserHolder, int position) {
        // Positions index straight into the current list, so any change to the list must be
        // followed by a notify call.
        farmUserHolder.bindViews(this.list.get(position));
    }

    @Override
    public FarmUserHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false, so the row takes its layout params from the parent
        // while RecyclerView itself adds it.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.row_farm_user, viewGroup, false);
        return new FarmUserHolder(inflate);
    }

    /**
     * Replaces the list without any notify call, so the caller must trigger a redraw.
     */
    public final void setList(List<FarmUser> list) {
        this.list = list;
    }
}
