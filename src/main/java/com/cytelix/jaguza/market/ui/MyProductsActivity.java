/*
 * Lists the products the signed-in user has uploaded, fetched by email address through Retrofit
 * and cached through MarketOfflineManager. onCreate inflates the layout, binds the views, sets the
 * toolbar and starts showMyProducts. A non-empty response is appended to the activity's list,
 * saved to the cache and shown with its count. Any failure, including a response with no body,
 * falls back to the cached products or, when the cache is empty, to a dialog whose retry runs
 * showMyProducts again. A separate handler opens the phone dialer for the marketing team.
 */
package com.cytelix.jaguza.market.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.MarketOfflineManager;
import com.cytelix.jaguza.myfarm.Retrofit2Client;
import com.cytelix.jaguza.util.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProductsActivity extends AppCompatActivity {

    Unbinder unbinder;
    /**
     * The field initializer runs on the activity object, so this is the activity itself; the
     * callbacks use it for toasts.
     */
    Context context = this;
    @BindView(R.id.my_product_tool_bar)
    Toolbar toolbar;
    @BindView(R.id.my_products_rv)
    RecyclerView myProductRv;
    @BindView(R.id.my_products_empty_holder)
    LinearLayout emptyHolder;
    @BindView(R.id.number_of_uploaded_products)
    TextView noOfProducts;
    @BindView(R.id.my_products_pb)
    ProgressBar myProductsPb;

    List<MyProduct> myProductList;

    MyProductAdapter myProductAdapter;

    private MarketOfflineManager offlineManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_products);

        // Created before the first fetch because both callbacks read or write the cache.
        offlineManager = new MarketOfflineManager(this);

        // Must follow setContentView, since the lookups need the inflated views to exist.
        unbinder = ButterKnife.bind(this);

        // getSupportActionBar returns this toolbar's action bar only after it has been set here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.my_products));
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        myProductList = new ArrayList<>();

        showMyProducts();
    }

    /**
     * Has the public View-taking form that a layout onClick attribute requires; ACTION_DIAL opens
     * the dialer with the number filled in but does not place the call.
     */
    public void contactMarketingTeam(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:+256000000000"));
        startActivity(intent);
    }

    private void showMyProducts() {

        myProductsPb.setVisibility(View.VISIBLE);

        Retrofit2Client.getInstance().getExploreService()
                .fetchMktMyProducts(Preferences.getInstance(this).getUserEmail())
                .enqueue(new Callback<List<MyProduct>>() {
                    @Override
                    public void onResponse(Call<List<MyProduct>> call, Response<List<MyProduct>> response) {

                        // Retrofit gives a null body for non-2xx replies, so those are routed to
                        // onFailure and get the same cached fallback.
                        if (response.body() == null) {
                            onFailure(call, new IllegalStateException("No response body"));
                            return;
                        }

                        // An empty reply leaves myProductList as it was and installs no new
                        // adapter.
                        if (response.body().isEmpty()){
                            Toast.makeText(context,
                                    getResources().getString(R.string.no_items),
                                    Toast.LENGTH_SHORT).show();
                        }else {
                            // The reply is appended rather than replacing the list, and the whole
                            // accumulated list is what gets saved to the cache.
                            myProductList.addAll(response.body());

                            offlineManager.saveMyProducts(myProductList);

                            myProductAdapter = new MyProductAdapter(MyProductsActivity.this, myProductList);
                            myProductRv.setAdapter(myProductAdapter);
                            noOfProducts.setText(String.valueOf(myProductAdapter.getItemCount()));
                            myProductRv.setVisibility(View.VISIBLE);
                        }

                        // Runs after both branches, so an empty reply on a first load shows the
                        // empty holder.
                        if (myProductList.isEmpty()){
                            emptyHolder.setVisibility(View.VISIBLE);
                        }else {
                            emptyHolder.setVisibility(View.GONE);
                        }

                        myProductsPb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<List<MyProduct>> call, Throwable t) {

                        Toast.makeText(context,
                                getResources().getString(R.string.no_connection),
                                Toast.LENGTH_SHORT).show();
                       myProductRv.setVisibility(View.GONE);
                       myProductsPb.setVisibility(View.GONE);

                       // With nothing cached, the user can only retry. Otherwise the cached list,
                       // not myProductList, backs the new adapter, and the count shows the cached
                       // size while the empty holder keeps its previous visibility.
                       if (offlineManager.areMyProductEmpty()){
                           AlertDialog.Builder builder = new AlertDialog.Builder(MyProductsActivity.this);
                           builder.setMessage(getResources().getString(R.string.no_connection));
                           builder.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialogInterface, int i) {

                                   showMyProducts();
                               }
                           });

                           builder.create().show();
                       }else {
                           myProductAdapter = new MyProductAdapter(MyProductsActivity.this, offlineManager.getMyProducts());
                           myProductRv.setAdapter(myProductAdapter);
                           myProductRv.setVisibility(View.VISIBLE);
                           noOfProducts.setText(String.valueOf(myProductAdapter.getItemCount()));
                       }
                    }
                });
    }
}
