/*
 * Shows cart entries in a RecyclerView and lets the user change each entry's quantity or remove
 * it. The adapter and CartOrderFragment share one list: the buttons change Cart objects in place,
 * then ask the fragment to recompute the total through calculateCost or to delete the entry from
 * storage through deleteFromDb. Quantity stays between 1 and the entry's quantityTotal, and a
 * click past either limit only shows a toast.
 */
package com.cytelix.jaguza.market.ui.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelix.jaguza.Keys;
import com.cytelix.jaguza.NumberFormatJaguza;
import com.cytelix.jaguza.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartHolder> {
    Context context;
    List<Cart> cartList;
    /**
     * Receives the change callbacks, so it must be non-null before any button is clicked.
     */
    private final CartOrderFragment cartOrderFragment;

    public CartAdapter(Context context, List<Cart> cartList, CartOrderFragment cartOrderFragment) {
        this.context = context;
        this.cartList = cartList;
        this.cartOrderFragment = cartOrderFragment;
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    /**
     * Returns the adapter's own list rather than a copy, so the caller sees edits made here and
     * this adapter sees the caller's edits.
     */
    public List<Cart> getList() {
        return cartList;
    }

    @Override
    public void onBindViewHolder(CartHolder holder, int position) {
        holder.bind(cartList.get(position));

    }

    @Override
    public CartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CartHolder(LayoutInflater.from(context).inflate(R.layout.single_market_order_list, parent, false));
    }

    /**
     * The holder is an inner, non-static class, so its listeners can reach the enclosing adapter's
     * cartList, context and notifyItemRemoved.
     */
    public class CartHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.icon)
        ImageView icon;
        /**
         * These four views are found with findViewById rather than by annotation, and each is set
         * once per holder in the constructor.
         */
        TextView quantityTxt, itemRemoveBtn;
        ImageButton incrementBtn, decrementBtn;

        public CartHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            incrementBtn = itemView.findViewById(R.id.cart_qty_increment);
            decrementBtn = itemView.findViewById(R.id.cart_qty_decrement);
            quantityTxt = itemView.findViewById(R.id.cart_qty_text);
            itemRemoveBtn = itemView.findViewById(R.id.cart_remove_button);
            // The listeners are set once per holder, not on each bind, and read the position when
            // clicked, so a recycled holder acts on whichever entry it currently shows.
            itemRemoveBtn.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION means the row is being removed or laid out, and using it would index
                // the list with -1.
                if (position == RecyclerView.NO_POSITION) return;
                // The entry is deleted from storage before it leaves the list, because
                // cartList.get needs the position to still be valid.
                cartOrderFragment.deleteFromDb(cartList.get(position));
                cartList.remove(position);
                notifyItemRemoved(position);
            });
            decrementBtn.setOnClickListener(v -> {
                int quantity = cartList.get(getAdapterPosition()).quantity;
                // Example: a quantity of 2 becomes 1 and the text shows 1; at 1 the toast appears
                // and nothing changes.
                if (quantity > 1) {
                    quantity--;
                    cartList.get(getAdapterPosition()).quantity = quantity;
                    quantityTxt.setText(String.valueOf(cartList.get(getAdapterPosition()).quantity));
                    cartOrderFragment.calculateCost();

                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.You_cant_Go_Below_1), Toast.LENGTH_SHORT).show();
                }
            });
            incrementBtn.setOnClickListener(v -> {
                int quantity = cartList.get(getAdapterPosition()).quantity;
                int quantityTotal = cartList.get(getAdapterPosition()).quantityTotal;
                // Example: with quantityTotal 5, a quantity of 4 becomes 5; the next click shows
                // the toast with " 5" appended.
                if (quantity < quantityTotal) {
                    quantity++;
                    cartList.get(getAdapterPosition()).quantity = quantity;
                    quantityTxt.setText(String.valueOf(cartList.get(getAdapterPosition()).quantity));
                    cartOrderFragment.calculateCost();

                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.You_cant_Go_Above) + " " + cartList.get(getAdapterPosition()).quantityTotal, Toast.LENGTH_SHORT).show();
                }

            });
        }

        public void bind(Cart cart) {
            // The image URL is the product's picture name appended to a fixed base.
            Picasso.get().load(Keys.URL_PICTURES_PRODUCT + cart.getPicture()).into(icon);
            // The quantity text is reset on each bind because the holder may have shown another
            // entry before.
            quantityTxt.setText(String.valueOf(cart.quantity));
            // The price text is the currency, a space, then the price string parsed as a double
            // and formatted by the shared formatter; a non-numeric price throws
            // NumberFormatException.
            price.setText(cart.getPriceCurrency() + " " + NumberFormatJaguza.getInstance().getMyFormat().format(Double.valueOf(cart.getPrice())));
            title.setText(cart.getName());
            address.setText(cart.getAddress());
        }


    }
}
