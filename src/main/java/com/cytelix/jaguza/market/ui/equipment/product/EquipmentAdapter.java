/*
 * Lists equipment products as cards showing name, category, local price, a USD conversion,
 * quantity and a remote picture. Tapping a card opens LivestockProductPreviewActivity with the
 * item serialized to JSON by Gson and the product type marked as equipment.
 */
package com.cytelix.jaguza.market.ui.equipment.product;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelix.jaguza.Keys;
import com.cytelix.jaguza.NumberFormatJaguza;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.ui.livestock.LivestockProductPreviewActivity;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DecimalFormat;
import java.util.List;

public class EquipmentAdapter extends RecyclerView.Adapter<EquipmentAdapter.EquipmentHolder> {
    Context context;
    List<Equipment> equipmentList;

    public EquipmentAdapter(Context context, List<Equipment> equipmentList) {
        this.context = context;
        this.equipmentList = equipmentList;
    }

    @Override
    public int getItemCount() {
        return equipmentList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EquipmentHolder holder, final int position) {

        holder.bind(equipmentList.get(position));
        // The listener is rebuilt on each bind and reads the item at the bound position when
        // clicked.
        holder.equipmentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent().setClass(context, LivestockProductPreviewActivity.class)
                        .putExtra(Keys.PRODUCT, new Gson().toJson(equipmentList.get(position)))
                        .putExtra(Keys.PRODUCT_TYPE, Keys.PRODUCT_TYPE_EQUIPEMENTS)
                );
            }
        });
    }

    @NonNull
    @Override
    public EquipmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EquipmentHolder(LayoutInflater.from(context).inflate(R.layout.single_market_equipment, parent, false));
    }

    public class EquipmentHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.quantity)
        TextView quantity;

        @BindView(R.id.price)
        TextView price;

        @BindView(R.id.price_usd)
        TextView priceUsd;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.category)
        TextView category;

        @BindView(R.id.picture)
        ImageView picture;

        CardView equipmentCard;

        public EquipmentHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The card is not annotated, so it is looked up directly; it receives the click
            // listener.
            equipmentCard = itemView.findViewById(R.id.equipment_layout);
        }

        public void bind(Equipment equipment) {
            title.setText(equipment.getName());
            category.setText(equipment.getCategoryName());

            // The price string is parsed as a double, so a non-numeric price throws
            // NumberFormatException here.
            price.setText(equipment.getCurrencyName() + " " + NumberFormatJaguza.getInstance().getMyFormat().format(Double.valueOf(equipment.getPrice())));

            // Example: 366800 / 3668.0 = 100.0, which "#.##" prints as "100", and 1000 / 3668.0 ≈
            // 0.2726 prints as "0.27"; trailing zeros are dropped.
            double americanPrice = Double.valueOf(equipment.getPrice()) / 3668.0; // fixed local-currency-to-USD rate
            DecimalFormat df = new DecimalFormat("#.##");
            priceUsd.setText("USD " + df.format(americanPrice));

            quantity.setText(equipment.getQuantity());

            // The picture value is appended to the fixed base path; the placeholder shows until
            // Picasso loads the image into the row.
            RequestCreator request = Picasso.get().load("http://images.example/market/api/pictures/products/" + equipment.getPicture());
            request.placeholder(R.drawable.placeholder);
            request.into(picture);

        }
    }
}
