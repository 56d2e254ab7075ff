/*
 * Shows one market product, either livestock or equipment, which arrives as JSON in the launching
 * intent, and lets the user add it to the local cart, order it, comment on it, share it or open
 * the dialer. onCreate opens the Room database, binds views with ButterKnife, fills the screen and
 * the m_* fields from the parsed product, then starts Retrofit requests for comments and similar
 * products and a request to translate the description. Equipment also fetches a picture list from
 * the server, which drives the auto-swiping ViewPager. The cart, comment, order and share handlers
 * read the fields set in onCreate, so they depend on a product having been parsed there first.
 * Once the options menu exists, the toolbar cart badge follows a LiveData count from the database.
 */
package com.cytelix.jaguza.market.ui.livestock;

import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelix.jaguza.Keys;
import com.cytelix.jaguza.NumberFormatJaguza;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.market.MarketSearchActivity;
import com.cytelix.jaguza.market.database.AppDatabase;
import com.cytelix.jaguza.market.ui.MarketProductsPictures;
import com.cytelix.jaguza.market.ui.cart.Cart;
import com.cytelix.jaguza.market.ui.cart.MarketCartActivity;
import com.cytelix.jaguza.market.ui.comments.Comment;
import com.cytelix.jaguza.market.ui.comments.CommentAdapter;
import com.cytelix.jaguza.market.ui.equipment.product.Equipment;
import com.cytelix.jaguza.market.ui.livestock.product.Livestock;
import com.cytelix.jaguza.market.ui.livestock.product.LivestockSimilarAdapter;
import com.cytelix.jaguza.market.ui.livestock.store.BasicNetworkResponse;
import com.cytelix.jaguza.market.ui.livestock.store.StorePictures;
import com.cytelix.jaguza.market.ui.livestock.store.StoreProductOrderActivity;
import com.cytelix.jaguza.market.ui.livestock.store.StoreProducts;
import com.cytelix.jaguza.myfarm.Retrofit2Client;
import com.cytelix.jaguza.myfarm.dialogs.FarmPleaseWaitProgressDialog;
import com.cytelix.jaguza.myfarm.sign_in.SignNetworkModel;
import com.cytelix.jaguza.translation.Languages;
import com.cytelix.jaguza.translation.TranslateData;
import com.cytelix.jaguza.translation.TranslationUtils;
import com.cytelix.jaguza.util.Preferences;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public methods that take one View have the signature Android needs for android:onClick
 * attributes, and nothing in this class calls them directly.
 */
public class LivestockProductPreviewActivity extends AppCompatActivity {
    
    private static final String TAG = "LivestockProductPreview";
    /**
     * ButterKnife fills these view fields in onCreate, and they stay null until ButterKnife.bind
     * runs.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view_similar_products)
    RecyclerView recyclerViewSimilarProducts;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.edt_quantity)
    TextView edt_quantity;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.SliderDots)
    LinearLayout dotsLayout;
    @BindView(R.id.slide_image_view)
    ImageView slide_image_view;
    /**
     * Starts as the empty list made in the constructor and is replaced by the response body in
     * getProductsPictures.
     */
    List<MarketProductsPictures> pictures;
    int dotsCount;
    /**
     * One indicator per gallery page, built in initiateSlide and recoloured on each page change.
     */
    ImageView[] dots;
    SlidingImageAdapter slidingImageAdapter;
    
    /**
     * Quantity put into the cart. It starts at 1 and changes only in increment and decrement,
     * which first read it back from itemQuantityTxt.
     */
    int quantity = 1;
    /**
     * Stays empty until onCreate parses a product. After that it keys the picture, comment,
     * similar-product and comment-insert requests.
     */
    private String current_product_id = "";
    /**
     * Available stock kept as text. increment compares the displayed counter against this string
     * to stop at the limit.
     */
    private String current_quantity = "";
    private String m_price_curreny = "";
    private String m_picture = "";
    private String m_name = "";
    private String m_category = "";
    private String m_price = "";
    private String m_address = "";
    FarmPleaseWaitProgressDialog farmPleaseWaitProgressDialog;
    /**
     * Stock parsed to an int. It goes into the Cart row and the share text.
     */
    private int m_quantity_total = 0;
    int mCartItemCount = 0;
    /**
     * Set only for equipment. For livestock it stays empty and is sent that way to the
     * similar-products request.
     */
    private String m_type_id = "";
    
    @BindView(R.id.comment_rv)
    RecyclerView productCommentsRv;
    @BindView(R.id.cl_equipment_comment_empty_holder)
    LinearLayout productCommentEmptyHolder;
    @BindView(R.id.comment_pb)
    ProgressBar commentPb;
    List<Comment> commentList;
    CommentAdapter commentAdapter;
    
    /**
     * Initialised when the instance is created, so it always refers to this activity.
     */
    private Context context = LivestockProductPreviewActivity.this;
    private LivestockSimilarAdapter similarAdapter;
    private String m_description = "";
    /**
     * Holds the equipment order summary dialog. Its button lambdas are created before the dialog
     * is assigned, and they read this field only when clicked.
     */
    AlertDialog dialog1 = null;
    /**
     * Static, so the slider position is shared by every instance of this activity, not kept per
     * screen.
     */
    static int currentPage;
    Unbinder unbinder;
    Timer swipeTimer;
    static int NUM_PAGES;
    /**
     * Null until onCreateOptionsMenu finds the badge view; setupBadge does nothing while it is
     * null.
     */
    private TextView textCartItemCount;
    private Equipment productEquiment;
    /**
     * onCreate sets at most one of these two fields, based on the intent's product type, and
     * orderLivestockProductToCart branches on which one is non-null.
     */
    private StoreProducts productLivestock;
    /**
     * Built in onCreate and closed in onDestroy; the cart insert, the count LiveData and
     * ReadTotalCart all go through it.
     */
    private AppDatabase db;
    Preferences userPreferences;
    
    /**
     * Keeps pictures non-null before the picture request returns.
     */
    public LivestockProductPreviewActivity() {
        pictures = new ArrayList<>();
    }
    
    /**
     * Enqueues an asynchronous Retrofit call. On Android, Retrofit delivers the callback on the
     * main thread, so the slider views can be touched there. A response replaces pictures with its
     * body and builds the slider. A failure only shows a toast.
     */
    private void getProductsPictures(String productId) {
        Call<List<MarketProductsPictures>> call = Retrofit2Client.getInstance().getExploreService().fetchProductsPictures(productId);
        call.enqueue(new Callback<List<MarketProductsPictures>>() {
            @Override
            public void onResponse(Call<List<MarketProductsPictures>> call, Response<List<MarketProductsPictures>> response) {
                pictures = response.body();
                initiateSlide();
            }
            
            @Override
            public void onFailure(Call<List<MarketProductsPictures>> call, Throwable t) {
                Toast.makeText(context, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Attaches the adapter, adds one dot view per page, marks the first dot active, keeps the dots
     * in sync with swipes, and starts a timer that advances the pager every five seconds.
     */
    private void initiateSlide() {
        slidingImageAdapter = new SlidingImageAdapter(LivestockProductPreviewActivity.this, pictures);
        viewPager.setAdapter(slidingImageAdapter);
        // dotsCount comes from the adapter, while NUM_PAGES below comes from pictures.size().
        dotsCount = slidingImageAdapter.getCount();
        dots = new ImageView[dotsCount];
        
        for (int i = 0; i < dotsCount; i++) {
            
            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.nonactive_dot);
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            
            // setMargins takes pixels, so dots are spaced 8 px on each side regardless of screen
            // density.
            params.setMargins(8, 0, 8, 0);
            
            dotsLayout.addView(dots[i], params);
        }
        // With zero pages the dots array is empty and dots[0] throws. The catch returns before the
        // listener and timer are attached, so an empty gallery never auto-swipes.
        try {
            dots[0].setImageResource(R.drawable.active_dot);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }
        
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                
                // Every dot is reset before the selected position is highlighted, so exactly one
                // dot shows as active.
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageResource(R.drawable.nonactive_dot);
                }
                
                dots[position].setImageResource(R.drawable.active_dot);
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            
            }
        });
        
        
        /*After setting the adapter use the timer */
        NUM_PAGES = pictures.size();
        // A Handler created here binds to the main looper. The Timer runs on its own thread and
        // cannot touch views, so each tick only posts Update to this handler.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps around the pages. With NUM_PAGES 3, ticks show pages 0, 1 and 2, and
                // currentPage becomes 3; the next tick resets it to 0 before showing page 0.
                if (currentPage >= NUM_PAGES) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };
        
        swipeTimer = new Timer();
        // The first tick comes after 5000 ms and then every 5000 ms after that, until onPause
        // cancels the timer.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 5000, 5000);
        
    }
    
    /**
     * Hides the badge when the count is zero. Otherwise it shows the count capped at 99, so 150
     * items display as "99".
     */
    private void setupBadge() {
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(mCartItemCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    
    /**
     * Called from onCreateOptionsMenu, after the badge view exists. The observer is tied to this
     * activity's lifecycle, and each change in the cart row count updates mCartItemCount and
     * redraws the badge.
     */
    private void setupLiveData() {
        LiveData<Integer> rt = db.cartDao().getCountLiveData();
        rt.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer s) {
                
                mCartItemCount = s;
                setupBadge();
            }
        });
    }
    
    /**
     * Loads comments for current_product_id. onCreate calls it, and it is called again after a
     * successful comment post to refresh the list.
     */
    final void showProductComments() {
        Call<List<Comment>> call = Retrofit2Client.getInstance().getExploreService().fetchProductsComments(current_product_id);
        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                
                // Refills the same list object that commentAdapter was built with, instead of
                // swapping in a new list, so the adapter sees the new rows.
                commentList.clear();
                if (response.body() != null)
                    commentList.addAll(response.body());
                
                // With more than three comments, the RecyclerView gets a fixed height of 500 px so
                // it scrolls inside itself; with three or fewer it keeps the height from the
                // layout.
                if (commentList.size() > 3) {
                    ViewGroup.LayoutParams params = productCommentsRv.getLayoutParams();
                    params.height = 500;
                    productCommentsRv.setLayoutParams(params);
                }
                
                // Setting the adapter again on each response makes the RecyclerView bind fresh
                // from the updated list.
                productCommentsRv.setAdapter(commentAdapter);
                commentPb.setVisibility(View.GONE);
                if (commentList.isEmpty()) {
                    productCommentEmptyHolder.setVisibility(View.VISIBLE);
                } else {
                    productCommentEmptyHolder.setVisibility(View.GONE);
                }
                
            }
            
            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                Toast.makeText(LivestockProductPreviewActivity.this, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                commentPb.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Requests related products using the product's type id and category, the current product id
     * and two fixed string arguments. A null body shows a "no results" toast, and a list replaces
     * the adapter's contents through changeList.
     */
    private void showSimilarProducts() {
        
        Call<List<Livestock>> fetch_products_list = Retrofit2Client.getInstance().getExploreService().generalFetchLivestock(m_type_id, m_category, "5", current_product_id, "1");
        
        fetch_products_list.enqueue(new Callback<List<Livestock>>() {
            @Override
            public void onResponse(Call<List<Livestock>> call, Response<List<Livestock>> response) {
                
                if (response.body() == null) {
                    
                    Toast.makeText(context, getResources().getString(R.string.no_results_found), Toast.LENGTH_SHORT).show();
                } else {
                    similarAdapter.changeList(response.body());
                }
                
            }
            
            @Override
            public void onFailure(Call<List<Livestock>> call, Throwable t) {
                Toast.makeText(context, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                
                
            }
        });
        
        
    }
    
    /**
     * Builds a Cart row from the m_* fields and the chosen quantity and inserts it on a background
     * task. The confirmation dialog shows at once, without waiting for the insert to finish.
     * "Continue" closes it, and the cart button opens MarketCartActivity.
     */
    public void addLivestockProductToCart(View view) {
        
        
        Cart cart = new Cart(current_product_id, m_picture, m_name, m_category, m_price, m_price_curreny, quantity, m_quantity_total, m_address);
        // Room by default rejects database access on the main thread, so the insert runs in
        // AddCart's doInBackground.
        new AddCart().execute(cart);
        
        
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // is called.
        View v = getLayoutInflater().inflate(R.layout.add_to_cart_market_dialog, null);
        Button btnContinue = v.findViewById(R.id.btn_continue_shopping);
        Button btnCart = v.findViewById(R.id.btn_view_cart_and_checkout);
        TextView textView = v.findViewById(R.id.dialog_message);
        
        textView.setText(m_name);
        
        textView.append(" " + getResources().getString(R.string.added_to_cart));
        
        AlertDialog.Builder builder = new AlertDialog.Builder(LivestockProductPreviewActivity.this);
        builder.setView(v);
        
        final AlertDialog dialog = builder.create();
        dialog.show();
        
        
        btnContinue.setOnClickListener($ -> dialog.dismiss());
        btnCart.setOnClickListener($ -> {
            startActivity(new Intent(LivestockProductPreviewActivity.this, MarketCartActivity.class));
            dialog.dismiss();
        });
        
        
    }
    
    
    /**
     * Guest accounts are detected by comparing the stored user name to a fixed string, and they
     * get a toast instead of the dialog. The name field is prefilled, but the post sends the
     * stored user name, not whatever the user types into that field.
     */
    public void addProductComment(View v) {
        if (userPreferences.getUserName().equals("Guest account")) {
            Toast.makeText(this, "You need to Login First!", Toast.LENGTH_SHORT).show();
            return;
        }
        
        View comment_v = getLayoutInflater().inflate(R.layout.add_product_comment_dialog, null);
        Button cancelBtn = comment_v.findViewById(R.id.btn_cancel);
        Button btnAdd = comment_v.findViewById(R.id.btn_post);
        EditText name = comment_v.findViewById(R.id.name);
        EditText commentDesc = comment_v.findViewById(R.id.description);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(comment_v);
        final AlertDialog dialog = builder.create();
        dialog.show();
        
        name.setText(userPreferences.getUserName());
        cancelBtn.setOnClickListener($ -> dialog.dismiss());
        btnAdd.setOnClickListener($ -> {
            String userName = userPreferences.getUserName();
            String comment = commentDesc.getText().toString();
            
            // Both the stored name and the comment must be non-empty. Otherwise a toast shows and
            // the dialog stays open for editing.
            if (!userName.isEmpty() && !comment.isEmpty()) {
                farmPleaseWaitProgressDialog = new FarmPleaseWaitProgressDialog(LivestockProductPreviewActivity.this);
                
                Call<SignNetworkModel> call = Retrofit2Client.getInstance().getExploreService().insertMarketProductComment(userName, comment, current_product_id);
                call.enqueue(new Callback<SignNetworkModel>() {
                    // Both callbacks dismiss the wait dialog. Only the response callback also
                    // closes the comment dialog.
                    @Override
                    public void onResponse(Call<SignNetworkModel> call, Response<SignNetworkModel> response) {
                        farmPleaseWaitProgressDialog.dismiss();
                        dialog.dismiss();
                        
                        // A body code of 1 counts as success here and reloads the comments. A
                        // missing body or any other code shows the failure toast.
                        if (response.body() != null && response.body().getCode() == 1) {
                            showProductComments();
                            Toast.makeText(LivestockProductPreviewActivity.this, getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LivestockProductPreviewActivity.this, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                            
                        }
                    }
                    
                    // The comment dialog stays open on a network failure, so the typed text
                    // remains for another try.
                    @Override
                    public void onFailure(Call<SignNetworkModel> call, Throwable t) {
                        farmPleaseWaitProgressDialog.dismiss();
                        Toast.makeText(LivestockProductPreviewActivity.this, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    }
                });
                
            } else {
                Toast.makeText(this, getResources().getString(R.string.All_fields_are_required), Toast.LENGTH_SHORT).show();
            }
        });
        
    }
    
    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call, so
     * it needs no CALL_PHONE permission.
     */
    public void contactMarketingTeam(View view) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + "+256700000000"));
        startActivity(callIntent);
    }
    
    /**
     * Keeps the counter at 1 or higher. When the text reads "1" nothing changes; otherwise the
     * value is parsed, lowered by one and written back, so "3" becomes "2".
     */
    public void decrement(View view) {
        
        
        if (itemQuantityTxt.getText().toString().equals("1")) {
            view.clearFocus();
            
        } else {
            quantity = Integer.parseInt(itemQuantityTxt.getText().toString());
            quantity -= 1;
            itemQuantityTxt.setText(String.valueOf(quantity));
        }
        
    }
    
    /**
     * Stops at the stock level by comparing text. With stock "4" the counter goes 1, 2, 3, 4, and
     * the next press shows the "only 4 available" toast instead.
     */
    public void increment(View view) {
        if (itemQuantityTxt.getText().toString().equals(current_quantity)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.only) + " " + current_quantity + " " + getResources().getString(R.string.available), Toast.LENGTH_SHORT).show();
        } else {
            
            quantity = Integer.parseInt(itemQuantityTxt.getText().toString());
            quantity += 1;
            itemQuantityTxt.setText(String.valueOf(quantity));
        }
        
    }
    
    /**
     * Bound by ButterKnife together with the fields at the top of the class, even though it is
     * declared here.
     */
    @BindView(R.id.item_quantity_value)
    TextView itemQuantityTxt;
    
    /**
     * Closes the database opened in onCreate before the framework tears down the activity.
     */
    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livestock_product_preview);
        userPreferences = new Preferences(this);
        RoomDatabase.Builder builder = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "market_database");
        // When the schema version changes without a migration, Room drops and recreates the
        // tables, so stored cart rows are lost instead of causing a crash.
        builder.fallbackToDestructiveMigration();
        db = (AppDatabase) builder.build();
        
        unbinder = ButterKnife.bind(LivestockProductPreviewActivity.this);
        
        // If the intent has no extras, extras.getInt throws a NullPointerException. The catch
        // prints it and the screen fields stay empty, while the toolbar, comments, similar
        // products and translation setup below still run.
        try {
            Bundle extras = getIntent().getExtras();
            // The single image is hidden by default and shown only for livestock that has at least
            // one picture.
            slide_image_view.setVisibility(View.GONE);
            // Only the livestock and equipment type values are handled; any other value leaves
            // every product field at its empty default.
            if (extras.getInt(Keys.PRODUCT_TYPE) == Keys.PRODUCT_TYPE_LIVESTOCK) {
                String productJson = getIntent().getExtras().getString("product");
                
                productLivestock = new Gson().fromJson(productJson, StoreProducts.class);
                title.setText(productLivestock.getName());
                if (productLivestock.getMkt_store() != null)
                    address.setText(productLivestock.getMkt_store().getAddress());
                description.setText(productLivestock.getDescription());
                edt_quantity.setText(productLivestock.getQuantity() + " - " + getString(R.string.available));
                // The price arrives as a string and is parsed with Double.valueOf before
                // formatting, so text that is not a number throws a NumberFormatException here.
                price.setText(productLivestock.getCurrency_short_form() + " " + NumberFormatJaguza.getInstance().getMyFormat().format(Double.valueOf(productLivestock.getPrice())));
                m_category = productLivestock.getAnimal_category_id();
                m_description = productLivestock.getDescription();
                // Uses a fixed placeholder for the cart address when the product has no store.
                m_address = productLivestock.getMkt_store() != null ? productLivestock.getMkt_store().getAddress() : "-address 1-";
                m_name = productLivestock.getName();
                List<StorePictures> temp = productLivestock.getPictures();
                // The first picture's path becomes the cart thumbnail, or an empty string when
                // there are no pictures.
                m_picture = temp.isEmpty() ? "" : temp.get(0).getPath();
                m_price = productLivestock.getPrice();
                m_price_curreny = productLivestock.getCurrency_short_form();
                m_quantity_total = Integer.valueOf(productLivestock.getQuantity());
                current_product_id = productLivestock.getId();
                current_quantity = productLivestock.getQuantity();
                
                if (productLivestock.getPictures().size() != 0) {
                    slide_image_view.setVisibility(View.VISIBLE);
                    // fit() waits until the view is measured and resizes the image to its bounds.
                    // centerCrop() then fills those bounds, cropping any overflow.
                    RequestCreator creator = Picasso.get().load(productLivestock.getPictures().get(0).getPath());
                    creator.centerCrop();
                    creator.fit();
                    creator.into(slide_image_view);
                }

            } else {
                if (extras.getInt(Keys.PRODUCT_TYPE) == Keys.PRODUCT_TYPE_EQUIPEMENTS) {
                    
                    String productJson = getIntent().getExtras().getString("product");
                    
                    productEquiment = new Gson().fromJson(productJson, Equipment.class);
                    title.setText(productEquiment.getName());
                    address.setText(productEquiment.getVenderAddress());
                    description.setText(productEquiment.getDescription());
                    m_type_id = productEquiment.getTypeId();
                    edt_quantity.setText(productEquiment.getQuantity() + " - " + getResources().getString(R.string.available));
                    price.setText(productEquiment.getCurrencyName() + " " + NumberFormatJaguza.getInstance().getMyFormat().format(Double.valueOf(productEquiment.getPrice())));
                    m_description = productEquiment.getDescription();
                    m_name = productEquiment.getName();
                    m_category = productEquiment.getCategoryId();
                    m_address = productEquiment.getVenderAddress();
                    m_picture = productEquiment.getPicture();
                    m_price = productEquiment.getPrice();
                    m_price_curreny = productEquiment.getCurrencyName();
                    m_quantity_total = Integer.valueOf(productEquiment.getQuantity());
                    current_product_id = productEquiment.getId();
                    current_quantity = productEquiment.getQuantity();
                    
                    
                    // Equipment pictures come from a separate request that feeds the swiping
                    // gallery, while livestock pictures come inside the JSON.
                    getProductsPictures(current_product_id);
                }
            }
            
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        
        
        // Making the toolbar the action bar is what lets onCreateOptionsMenu inflate the cart and
        // search items into it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.Product_Name));
        toolbar.setNavigationOnClickListener($ -> onBackPressed());
        
        // The list and adapter must exist before showProductComments, because its callback clears
        // and refills this list.
        commentList = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, commentList);
        // Starts empty; showSimilarProducts fills it when its response arrives.
        similarAdapter = new LivestockSimilarAdapter(LivestockProductPreviewActivity.this, new ArrayList<>());
        recyclerViewSimilarProducts.setAdapter(similarAdapter);
        showProductComments();
        showSimilarProducts();
        // Runs after the product is parsed, so it translates the m_description that was just set.
        translateDescription();
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        
        getMenuInflater().inflate(R.menu.jaguza_market_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.market_cart);
        
        View actionView = menuItem.getActionView();
        textCartItemCount = actionView.findViewById(R.id.cart_badge);
        
        mCartItemCount = 0;
        setupBadge();
        
        actionView.setOnClickListener(v -> onOptionsItemSelected(menuItem));
        
        setupLiveData();
        
        return true;
    }
    
    /**
     * For equipment, this shows an order summary dialog that posts the order. For livestock, it
     * opens StoreProductOrderActivity with the product and its store as JSON. It returns without
     * doing anything when neither product was parsed.
     */
    public void orderLivestockProductToCart(View view) {
        Log.d(TAG, " orderLivestockProductToCart: " + new Gson().toJson(productEquiment));
        
        if (productLivestock == null) {
            if (productEquiment == null)
                return;
            
            // Quantity is read as text from the on-screen counter and sent in that form.
            String quantity = ((TextView) findViewById(R.id.item_quantity_value)).getText().toString();
            String price = productEquiment.getPrice();
            // The amount shown is unit price times quantity, both parsed as doubles. A price of
            // "2500" with quantity "3" displays as the currency name followed by "7500.0".
            View merge = LayoutInflater.from(this).inflate(R.layout.dialog_equipment_order_summary, null);
            merge.findViewById(R.id.btn_close).setOnClickListener((v) -> dialog1.dismiss());
            ((TextView) merge.findViewById(R.id.eq_dialog_amount)).setText(productEquiment.getCurrencyName() + " " + String.valueOf(Double.parseDouble(price) * Double.parseDouble(quantity)));
            ((TextView) merge.findViewById(R.id.eq_dialog_quantity)).setText(quantity);
            
            
            // Posts the user id, product id, quantity and unit price as form fields. The summary
            // dialog is dismissed right after the request starts, and the result arrives later in
            // the listener.
            merge.findViewById(R.id.btn_order).setOnClickListener((v) -> {
                User user = new UserPreferences(this).getUserDetails();
                ANRequest.PostRequestBuilder post = AndroidNetworking.post("http://market.example:8000/v2/mkt_order_stores_equipement_temprary.php");
                post.addBodyParameter("user_id", user.getId().toString());
                post.addBodyParameter("mkt_product_id", productEquiment.getId());
                post.addBodyParameter("quantity", quantity);
                post.addBodyParameter("order_price", price);
                ANRequest build = post.build();
                
                build.getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        
                        BasicNetworkResponse res = new Gson().fromJson(response, BasicNetworkResponse.class);
                        // A status_code of 200 in the body shows a success dialog that cannot be
                        // cancelled, and its button finishes this activity. Any other code toasts
                        // the server's message.
                        if (res.getStatus_code() == 200) {
                            AlertDialog.Builder adb = new AlertDialog.Builder(LivestockProductPreviewActivity.this)
                                    .setTitle("Order Successful")
                                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                            adb.setCancelable(false).create().show();
                            
                        } else
                            Toast.makeText(LivestockProductPreviewActivity.this, res.getStatus_message(), Toast.LENGTH_SHORT).show();
                    }
                    
                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(LivestockProductPreviewActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });
                
                dialog1.dismiss();
            });
            
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                    .setView(merge);
            
            dialog1 = builder.create();
            dialog1.show();
            
            
            return;
            
        }
        // The livestock branch hands both the product and its store to the next screen as JSON
        // strings.
        context.startActivity(new Intent(context, StoreProductOrderActivity.class)
                .putExtra("product", new Gson().toJson(productLivestock))
                .putExtra("store", new Gson().toJson(productLivestock.getMkt_store()))
        );
    }
    
    /**
     * Cart and search each open their own activity. The method returns true for every item,
     * including ones that match neither case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        switch (item.getItemId()) {
            case R.id.market_cart:
                startActivity(new Intent(this, MarketCartActivity.class));
                break;
            case R.id.app_bar_market_search:
                startActivity(new Intent(this, MarketSearchActivity.class));
                break;
        }
        return true;
    }
    
    /**
     * Shares the product as plain text through the system chooser, for example "PRODUCT: Goat",
     * then its description, quantity and price lines, ending with a fixed hashtag.
     */
    public void shareMarketProduct(View view) {
        String txt = "PRODUCT: " + m_name + "\nDESCRIPTION: " + m_description + "\nQUANTITY: " + m_quantity_total + "\nPRICE: " + m_price_curreny + " " + m_price + "\n\n#LivestockAppMarket";
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, txt);
        startActivity(Intent.createChooser(share, "Share Using"));
    }
    
    /**
     * Stops the slider timer when the screen leaves the foreground. A cancelled Timer cannot be
     * rescheduled, and a new one is made only when initiateSlide runs again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (swipeTimer != null)
            swipeTimer.cancel();
    }
    
    
    /**
     * Inserts only the first Cart passed in, off the main thread. onPostExecute then shows the
     * success toast on the main thread.
     */
    public class AddCart extends AsyncTask<Cart, Void, Void> {
        
        @Override
        protected Void doInBackground(Cart... carts) {
            db.cartDao().insert(carts[0]);
            return null;
        }
        
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(LivestockProductPreviewActivity.this, getResources().getString(R.string.added_successfully), Toast.LENGTH_SHORT).show();
            
        }
        
    }
    
    /**
     * Counts cart rows by loading all of them in the background, then toasts the size on the main
     * thread.
     */
    public class ReadTotalCart extends AsyncTask<Void, Void, Integer> {
        
        @Override
        protected Integer doInBackground(Void... carts) {
            List<Cart> readSize = db.cartDao().getAll();
            return readSize.size();
        }
        
        @Override
        protected void onPostExecute(Integer num) {
            super.onPostExecute(num);
            Toast.makeText(LivestockProductPreviewActivity.this, "CART SIZE:" + num, Toast.LENGTH_SHORT).show();
            
        }
        
    }
    
    /**
     * Returns early unless the saved language counts as translatable. Otherwise it wraps the
     * description with TranslateData, sends it as HTML with English as the source, and replaces
     * the description text with the first translated value.
     */
    public void translateDescription() {
        String targetLanguage = Preferences.getInstance(context).getLanguage();
        
        if (!Languages.isTranslatable(targetLanguage))
            return;
        
        String htmlDescription = new TranslateData(m_description).getHtml();
        Log.d(TAG, "translateDescription: " + htmlDescription);
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(TranslationUtils.TRANSLATION_API_URL);
        request.addQueryParameter("q", htmlDescription);
        request.addQueryParameter("source", "en");
        request.addQueryParameter("target", targetLanguage);
        request.addQueryParameter("key", TranslationUtils.TRANSLATION_API_KEY);
        // The tag lets this request be cancelled by name through the networking library.
        request.setTag("translator");
        request.setPriority(Priority.HIGH);
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                
                Log.e(TAG, "onResponse: " + response);
                try {
                    // Reads data.translations[0].translatedText from the reply. Any JSON error is
                    // printed and the original description stays on screen.
                    JSONObject object = new JSONObject(response);
                    object = object.getJSONObject("data");
                    Log.d(TAG, "onResponse: RES = " + object);
                    JSONArray array = new JSONArray(object.getString("translations"));
                    String unechaped = array.getJSONObject(0).getString("translatedText");
                    // When no values can be pulled from the translated text, the untranslated
                    // description is kept.
                    List<String> e = TranslateData.getTranslatedValuesText(unechaped);
                    if (!e.isEmpty())
                        description.setText(e.get(0));
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onError(ANError anError) {
                Toast.makeText(LivestockProductPreviewActivity.this, "Translation Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
}
