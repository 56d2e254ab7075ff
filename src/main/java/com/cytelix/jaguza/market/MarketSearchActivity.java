/*
 * Shows the market products fetched from the server as a list that narrows by name as the user
 * types. onCreate binds the views, installs an empty MarketSearchAdapter and a text listener, then
 * calls getSearchQuery. A successful reply replaces the adapter's list and is stored through
 * MarketOfflineManager. A failed reply falls back to that stored copy, or shows a retry panel when
 * nothing is stored. The adapter calls setCounterValue whenever its visible list changes, so the
 * result count matches the rows.
 */
package com.cytelix.jaguza.market;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.ui.livestock.product.Livestock;
import com.cytelix.jaguza.myfarm.Retrofit2Client;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarketSearchActivity extends AppCompatActivity {

    Unbinder unbinder;
    @BindView(R.id.number_of_results)
    TextView number_of_results;

    @BindView(R.id.market_search_rv)
    RecyclerView marketSearchRv;

    @BindView(R.id.searchEditText)
    EditText searchEditText;

    @BindView(R.id.search_progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.connection_error_layout)
    RelativeLayout connectionErrorLayout;
    @BindView(R.id.connection_error_btn)
    Button connectionErrorBtn;

    Context context = this;
    MarketSearchAdapter marketSearchAdapter;
    private MarketOfflineManager offlineManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_search);
        // The layout resizes when the keyboard opens, and the keyboard stays hidden when the
        // screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        offlineManager=new MarketOfflineManager(this);

        // This must come after setContentView, because the bound fields are looked up in the
        // inflated layout; every use of marketSearchRv and the other views comes after this line.
        unbinder = ButterKnife.bind(this);
        // The adapter starts empty, so the list exists before the network call returns.
        marketSearchAdapter = new MarketSearchAdapter(this, new ArrayList<>(),this);
        marketSearchRv.setAdapter(marketSearchAdapter);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int i1, int before) {
                // Each change in the text filters the adapter's full list again, and the result
                // updates both the rows and the count.
                marketSearchAdapter.getFilter().filter(sequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        getSearchQuery();
    }
    private void getSearchQuery() {
        Call<List<Livestock>> call2 = Retrofit2Client.getInstance().getExploreService().fetchProductsAll();

        call2.enqueue(new Callback<List<Livestock>>() {
            @Override
            public void onResponse(Call<List<Livestock>> call, Response<List<Livestock>> response) {

                // Non-2xx replies and empty bodies go to onFailure with the HTTP status code as
                // the message, so they get the same cache-or-retry handling as network errors.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new Throwable(String.valueOf(response.code())));
                    return;
                }
                marketSearchAdapter.changeList(response.body());
                progressBar.setVisibility(View.GONE);
                // Only a successful, non-null body is stored, so the cache holds the last list the
                // server returned.
                offlineManager.saveMarketSearch(response.body());
            }

            @Override
            public void onFailure(Call<List<Livestock>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // With nothing cached, the retry button shows the progress bar, repeats the whole
                // request and hides the error panel until the next result arrives.
                if(offlineManager.isMarketSearchEmpty()){
                    connectionErrorLayout.setVisibility(View.VISIBLE);
                    connectionErrorBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressBar.setVisibility(View.VISIBLE);
                            getSearchQuery();
                            connectionErrorLayout.setVisibility(View.GONE);
                        }
                    });

                }else{
                    // The stored list is shown instead of the error panel, and no new request is
                    // made in this case.
                    marketSearchAdapter.changeList(offlineManager.getMarketSearch());
                }

            }
        });

    }

    public void setCounterValue(String value) {
        number_of_results.setText(value);
    }

    /**
     * The number is turned into text first, because TextView.setText(int) would treat it as a
     * string resource id.
     */
    public void setCounterValue(int value) {
        number_of_results.setText(String.valueOf(value));
    }

    /**
     * This has the same effect as the back key.
     */
    public void exitSearch(View view) { onBackPressed(); }
}
