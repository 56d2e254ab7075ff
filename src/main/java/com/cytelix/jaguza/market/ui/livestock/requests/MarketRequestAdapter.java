/*
 * Shows a list of MktRequests in a RecyclerView, one single_search_request row each.
 * onCreateViewHolder inflates a row and onBindViewHolder hands the item at that position to the
 * holder's bindViews, which fills in description, poster name, telephone, date and an optional
 * image. Tapping the row or its engage button opens ViewRequestActivity with the request
 * serialized to JSON under "mkt_request". changeList swaps the data and redraws, while setList
 * only swaps the reference.
 */
package com.cytelix.jaguza.market.ui.livestock.requests;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.market.DateFormats;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MarketRequestAdapter extends RecyclerView.Adapter<MarketRequestAdapter.MarketRequestHolder> {

    private List<MktRequests> list;
    private final Context context;

    public MarketRequestAdapter(Context context, List<MktRequests> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * When bit value 2 of n is set, the given list is ignored and a new empty ArrayList is used: n
     * = 2 gives an empty adapter, n = 0 keeps the list. The marker argument is not read.
     */
    public MarketRequestAdapter(Context context, List list, int n, DefaultConstructorMarker marker) {
        this(context, (n & 2) != 0 ? new ArrayList() : list);
    }

    public final void changeList(List<MktRequests> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final List<MktRequests> getList() {
        return list;
    }

    @Override
    public void onBindViewHolder(MarketRequestHolder marketRequestHolder, int i) {
        marketRequestHolder.bindViews(list.get(i));
    }

    @Override
    public MarketRequestHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_search_request, viewGroup, false);
        return new MarketRequestHolder(view);
    }

    /**
     * Unlike changeList this sends no notification, so rows already on screen are not redrawn
     * until something else triggers binding.
     */
    public final void setList(List<MktRequests> list) {
        this.list = list;
    }

    /**
     * Non-static so the click listeners can reach the adapter's context through getContext().
     */
    public final class MarketRequestHolder extends RecyclerView.ViewHolder {
        public MarketRequestHolder(View itemView) {
            super(itemView);
        }

        public final void bindViews(MktRequests requests) {
            TextView descriptionView = this.itemView.findViewById(R.id.request_description);
            descriptionView.setText(requests.getDescription());

            TextView userNameView = this.itemView.findViewById(R.id.request_user_name);
            User user = requests.getUser();
            StringBuilder append = new StringBuilder().append(user != null ? user.getSurname() : null).append(' ');
            // Missing parts print as "null", which the replace strips: no user gives "null null"
            // and shows a single space, and surname Doe with no first name shows "Doe ". The
            // replace also removes "null" wherever it occurs inside a real name.
            userNameView.setText(StringsKt.replace(append.append(user != null ? user.getFirst_name() : null).toString(), "null", "", false));

            TextView telephoneView = this.itemView.findViewById(R.id.request_user_address);
            telephoneView.setText(user != null ? user.getTelephone() : null);

            TextView dateView = this.itemView.findViewById(R.id.request_date);
            // String.valueOf turns a missing timestamp into the text "null" rather than passing
            // null to the formatter.
            dateView.setText(DateFormats.INSTANCE.dateTimePeriod(String.valueOf(requests.getCreated_datetime())));

            CharSequence file = requests.getFile();
            // The image is shown only for a non-empty value starting with lowercase "http", since
            // ignoreCase is false; anything else, such as a bare file name, hides the view.
            if (!(file == null || file.length() == 0) && StringsKt.startsWith(requests.getFile(), "http", false)) {
                ImageView imageView = this.itemView.findViewById(R.id.request_image);
                imageView.setVisibility(View.VISIBLE);
                RequestCreator requestCreator = Picasso.get()
                        .load(requests.getFile())
                        ;
                requestCreator.placeholder(R.drawable.placeholder);
                requestCreator
                        .into((ImageView) this.itemView.findViewById(R.id.request_image));
            }else {
                // Rows are recycled, so the image view must be hidden explicitly or a previous
                // row's picture would stay visible.
                ImageView imageView = this.itemView.findViewById(R.id.request_image);
                imageView.setVisibility(View.GONE);
            }

            ((ExtendedFloatingActionButton) this.itemView.findViewById(R.id.request_engage_btn))
                    .setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), ViewRequestActivity.class).putExtra("mkt_request", new Gson().toJson(requests))));

            this.itemView.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), ViewRequestActivity.class).putExtra("mkt_request", new Gson().toJson(requests))));

        }

    }
}
