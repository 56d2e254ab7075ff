/*
 * Decodes one buyer request from the intent and fills the screen in a fixed order: text, asker's
 * name and telephone, formatted date, optional picture, then the comments list. The picture view
 * is shown only for a full URL, and an empty-state note replaces comments when there are none.
 */
package com.cytelix.jaguza.market.ui.livestock.requests;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.market.DateFormats;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One buyer request, given as JSON in the "mkt_request" extra: its text, who asked, when, the
 * picture if any, and the comments made on it.
 */
public final class ViewRequestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_request);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.mkt_request));
        }

        // The whole request arrives in this one extra, comments included, so nothing is fetched
        // here.
        MktRequests request = new Gson().fromJson(getIntent().getStringExtra("mkt_request"), MktRequests.class);

        ((TextView) findViewById(R.id.request_description)).setText(request.getDescription());
        // With no user, the name is blank and the telephone text is null; for surname null and
        // first name Ana, "null Ana" becomes " Ana" and then "Ana".
        User user = request.getUser();
        // Surname first, as in the request list; a missing part is left out.
        ((TextView) findViewById(R.id.request_user_name)).setText(user != null
                ? (user.getSurname() + " " + user.getFirst_name()).replace("null", "").trim() : "");
        ((TextView) findViewById(R.id.request_user_address)).setText(user != null ? user.getTelephone() : null);
        ((TextView) findViewById(R.id.request_date)).setText(DateFormats.INSTANCE.dateTimePeriod(String.valueOf(request.getCreated_datetime())));

        // Only a full URL is a picture; the request list shows the same rule.
        String file = request.getFile();
        if (file != null && file.startsWith("http")) {
            ImageView imageView = findViewById(R.id.request_image);
            imageView.setVisibility(View.VISIBLE);
            // Picasso shows the placeholder until the download finishes; otherwise the view keeps
            // its layout visibility.
            Picasso.get().load(file).placeholder(R.drawable.placeholder).into(imageView);
        }

        // A missing comments array becomes an empty list, so the adapter and the isEmpty check
        // below both get a list.
        List<MktRequestsComments> comments = request.getComments() != null ? request.getComments() : new ArrayList<>();
        RecyclerView commentsRv = findViewById(R.id.request_comments_rv);
        commentsRv.setLayoutManager(new LinearLayoutManager(this));
        commentsRv.setAdapter(new MktRequestsCommentsAdapter(this, comments));
        // Only one of list and note is meant to show: the note when there are no comments.
        findViewById(R.id.request_no_comments).setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Up acts as Back and is consumed; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
