/*
 * Displays the user's own products as RecyclerView rows, one MyProduct per row. Each holder's
 * views are bound through ButterKnife. bind() then fills them with the name, price, description,
 * creation date, quantity, category and breed, live or pending status, and a picture loaded by
 * Picasso. The context passed in supplies both the inflater and the string resources used in the
 * row text.
 */
package com.cytelix.jaguza.market.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.Keys;
import com.cytelix.jaguza.NumberFormatJaguza;
import com.cytelix.jaguza.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class MyProductAdapter extends RecyclerView.Adapter<MyProductAdapter.MyProductHolder> {

    Context context;
    /**
     * Held by reference, so the row count follows whatever this list holds.
     */
    List<MyProduct> myProductList;

    public MyProductAdapter(Context context, List<MyProduct> myProductList) {
        this.context = context;
        this.myProductList = myProductList;
    }

    @Override
    public int getItemCount() {
        return myProductList.size();
    }

    @Override
    public void onBindViewHolder(MyProductHolder holder, int position) {

        holder.bind(myProductList.get(position));
    }

    @Override
    public MyProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyProductHolder(
                LayoutInflater.from(context).inflate(R.layout.single_my_product_layout,parent,false));
    }

    public class MyProductHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.product_active_status)
        TextView product_active_status;
        @BindView(R.id.category_breed)
        TextView category_breed;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.quantity)
        TextView quantity;
        @BindView(R.id.picture)
        ImageView picture;

        public MyProductHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bind(MyProduct myProduct){

            title.setText(myProduct.getName());

            // An empty price shows only the currency name. Otherwise the price string is parsed as
            // a double and formatted, so "2500" becomes the currency name, a space and 2500 as
            // rendered by the shared formatter.
            if (myProduct.getPrice().isEmpty()){
                price.setText(myProduct.getCurrencyName());
            }else {
                price.setText(myProduct.getCurrencyName()
                        + " " + NumberFormatJaguza.getInstance().getMyFormat().format(Double.valueOf(myProduct.getPrice())));
            }
            description.setText(myProduct.getDescription());
            // The raw date string goes through the shared date formatter and is then prefixed with
            // the localized label.
            date.setText(context.getResources().getString(R.string.Created_on) + " : " + CommonUtilities.formatDateTimeToUserReadableFormat(myProduct.getDate()));
            quantity.setText(context.getResources().getString(R.string.Quantity)+ " : "
                    + myProduct.getQuantity()+ " " + context.getResources().getString(R.string.on_sale));

            category_breed.setText(myProduct.getCategoryName()+ " - " + myProduct.getBreedName());

            // "1" shows Live and "0" shows Pending; any other value leaves the status text
            // unchanged.
            if (myProduct.getActive().equals("1")){
                product_active_status.setText(context.getResources().getString(R.string.Live));
            }else if (myProduct.getActive().equals("0")){
                product_active_status.setText(context.getResources().getString(R.string.Pending));
            }

            // The picture value is appended to the product pictures base URL, and the placeholder
            // drawable shows until the image loads.
            RequestCreator creator = Picasso.get()
                    .load(Keys.URL_PICTURES_PRODUCT + myProduct.getPicture());
            creator.placeholder(R.drawable.placeholder);
            creator.into(picture);
        }
    }
}
