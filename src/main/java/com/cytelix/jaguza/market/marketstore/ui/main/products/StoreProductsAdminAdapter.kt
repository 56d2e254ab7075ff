/*
 * Renders a mutable list of StoreProducts as admin rows, each with a name, a current price
 * prefixed by "@", a struck-through old price, a description, a picture and an edit button. The
 * holder binds one product per row. The adapter either appends to the list or replaces it whole,
 * and keeps the attached RecyclerView so that appends can scroll. The edit button casts the
 * context to an Activity and opens AddStoreProductActivity for a result. addItems relies on the
 * adapter already being attached to a RecyclerView.
 */
package com.cytelix.jaguza.market.marketstore.ui.main.products

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.jaguza.R
import com.cytelix.jaguza.market.marketstore.ui.main.add_product.AddStoreProductActivity
import com.cytelix.jaguza.market.ui.livestock.store.StoreProducts
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

class StoreProductsAdminAdapter(val context: Context, var list:MutableList<StoreProducts> = mutableListOf()):RecyclerView.Adapter<StoreProductsAdminAdapter.StoreProductsHolder>(){

    /**
     * Set in onAttachedToRecyclerView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRecyclerView: RecyclerView


    inner class StoreProductsHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

        fun bindViews(storeProducts: StoreProducts)
        {
            itemView.findViewById<TextView>(R.id.product_name).text = storeProducts.name
            itemView.findViewById<TextView>(R.id.product_unit_price).text = "@${storeProducts.currency_short_form}${storeProducts.price}"
            itemView.findViewById<TextView>(R.id.product_unit_old_price).text = "${storeProducts.currency_short_form}${storeProducts.old_price}"
            // ORs in the strike-through flag so that other paint flags already on the view are
            // kept.
            itemView.findViewById<TextView>(R.id.product_unit_old_price).paintFlags = itemView.findViewById<TextView>(R.id.product_unit_old_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            itemView.findViewById<TextView>(R.id.product_description).text = storeProducts.description

            // Only the first picture is shown. An empty list sets the logo instead, so a recycled
            // row never keeps another product's image.
            if(storeProducts.pictures.isNotEmpty())
            {
                Picasso.get()
                    .load(storeProducts.pictures[0].path)
                    .fit()
                    .centerCrop()
                    .into( itemView.findViewById<RoundedImageView>(R.id.img_picture) )
            }
            else
            {
                itemView.findViewById<RoundedImageView>(R.id.img_picture).setImageResource(R.drawable.jaguza_tech_logo)
            }

            itemView.findViewById<ExtendedFloatingActionButton>(R.id.product_edit_button).setOnClickListener(object:View.OnClickListener
            {
                // The product travels as a JSON string in the "product" extra with action 2, and
                // the result comes back to the activity under request code 401.
                override fun onClick(v: View?) {

                    (context as Activity).startActivityForResult(
                        Intent(context,AddStoreProductActivity::class.java)
                            .putExtra("product",Gson().toJson(storeProducts))
                            .putExtra("action",2),
                        401
                    )

                }

            })
        }

    }

    fun addItems(newSubList:List<StoreProducts>)
    {
        // Example: with 5 items and 3 appended, positions 5 to 7 are reported as inserted and the
        // view scrolls to 7.
        val initial_size = list.size
        list.addAll(newSubList)
        notifyItemRangeInserted(initial_size,newSubList.size)

        mRecyclerView.scrollToPosition(list.size - 1)
    }

    fun changeList(newList:MutableList<StoreProducts>)
    {
        // Stores the caller's list itself rather than a copy, and notifyDataSetChanged makes every
        // visible row rebind.
        this.list = newList
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: StoreProductsHolder, position: Int) {

        holder.bindViews(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreProductsHolder {

        return StoreProductsHolder(LayoutInflater.from(context).inflate(R.layout.row_store_account_products,parent,false))
    }
}
