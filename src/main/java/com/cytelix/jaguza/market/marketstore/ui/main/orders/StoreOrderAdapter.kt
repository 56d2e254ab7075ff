/*
 * Shows store orders in a RecyclerView: each row lists the product, price, order id, date,
 * quantity, status and customer details, with the product's first picture and buttons to call or
 * email the customer. onCreateViewHolder inflates each row, and the holder's bindViews fills it
 * from the order at that position. The adapter owns the backing list: addItems appends to it and
 * scrolls to the new end, while changeList swaps in a different list. addItems uses the
 * RecyclerView captured in onAttachedToRecyclerView, so it may only run after the adapter is
 * attached.
 */
package com.cytelix.jaguza.market.marketstore.ui.main.orders

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.jaguza.R
import com.cytelix.jaguza.market.DateFormats
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

/**
 * context inflates the rows and is cast to Activity when the call button asks for permission, so
 * it must be an Activity for calling to work.
 */
class StoreOrderAdapter(val context: Context,
                        var list:MutableList<StoreOrder> = mutableListOf()
)
    : RecyclerView.Adapter<StoreOrderAdapter.StoreOrderHolder>() {

    /**
     * Assigned only in onAttachedToRecyclerView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRecyclerView: RecyclerView

    fun addItems(newSubList: MutableList<StoreOrder>){
        // The old size is the index where the new rows begin: with 5 rows and 3 new orders, rows 5
        // to 7 are inserted and the list scrolls to row 7.
        val prevSize = list.size
        list.addAll(newSubList)
        notifyItemRangeInserted(prevSize,newSubList.size)
        mRecyclerView.scrollToPosition(list.size-1)
    }

    fun changeList(newList: MutableList<StoreOrder>){
        // The adapter keeps the caller's list object instead of copying it, so later addItems
        // calls append to that same list.
        list=newList
        // The old and new lists can differ in any way, so every row is rebound rather than
        // reporting ranges.
        notifyDataSetChanged()
    }



    override fun getItemCount(): Int {
        return list.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView=recyclerView
    }

    override fun onBindViewHolder(holder: StoreOrderHolder, position: Int) {


        // The position indexes straight into list, which must match what getItemCount reported.
        holder.bindViews(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreOrderHolder {
        // The parent supplies the row's layout params, but attachToRoot is false because the
        // RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.row_store_account_orders,parent,false)
        return StoreOrderHolder(view)
    }

    inner class StoreOrderHolder(itemView:View) :
        RecyclerView.ViewHolder(itemView){

        fun bindViews(storeOrder: StoreOrder) {
            val productName = itemView.findViewById<TextView>(R.id.txt_product_name)
            productName.text = storeOrder.mkt_store_product?.name
            val orderPrice = itemView.findViewById<TextView>(R.id.order_price)
            orderPrice.text = storeOrder.order_price
            val orderId = itemView.findViewById<TextView>(R.id.order_id)
            // Joins the store id and the order id, so store 4 and order 17 give "Order#S4P17".
            orderId.text = "Order#S${storeOrder.mkt_store_id}P${storeOrder.id}"
            val orderDate = itemView.findViewById<TextView>(R.id.order_date)
            orderDate.text = DateFormats.INSTANCE.dateTimePeriod(storeOrder.created_datetime)
            val quantity = itemView.findViewById<TextView>(R.id.txt_quantity)
            quantity.text = "Quantity : ${storeOrder.quantity}"
            val orderStatus = itemView.findViewById<ExtendedFloatingActionButton>(R.id.order_status)
            orderStatus.text = storeOrder.status
            val currency = itemView.findViewById<TextView>(R.id.txt_currency)
            currency.text = "@${storeOrder.mkt_store_product?.currency_short_form}"
            val customerName = itemView.findViewById<TextView>(R.id.customer_name)
            // missing name parts would otherwise show as "null"
            customerName.text = "${storeOrder.user?.surname} ${storeOrder.user?.first_name}".replace("null","")
            val customerContact = itemView.findViewById<TextView>(R.id.customer_contact)
            customerContact.text = "Tel : ${storeOrder.user?.telephone}"
            val customerEmail = itemView.findViewById<TextView>(R.id.customer_email)
            customerEmail.text = "Email : ${storeOrder.user?.email}"

            // Only the first picture is shown. When there are none, the logo is set, which also
            // replaces a picture left over from a recycled row.
            if(storeOrder.mkt_store_product!!.pictures.isNotEmpty()){
                Picasso.get().load(storeOrder.mkt_store_product!!.pictures[0].path)
                    .fit().centerCrop()
                    .into(itemView.findViewById<RoundedImageView>(R.id.img_picture))
            }else
                itemView.findViewById<RoundedImageView>(R.id.img_picture)
                    .setImageResource(R.drawable.jaguza_tech_logo)

            val callCustomerButton = itemView.findViewById<FloatingActionButton>(R.id.call_customer_fab)
            callCustomerButton.setOnClickListener {
                // CALL_PHONE is checked on each click, and the call starts only once it is
                // granted.
                Dexter.withActivity(context as Activity)
                    .withPermission(Manifest.permission.CALL_PHONE)
                    .withListener(object : PermissionListener {
                        override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                            val intent = Intent(Intent.ACTION_CALL)
                            intent.data = Uri.parse("tel:${storeOrder.user?.telephone}")
                            context.startActivity(intent)
                        }

                        // A denial does nothing, so the click then has no visible effect.
                        override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                        }

                        override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                            // Continuing the token lets the system permission dialog appear
                            // without a custom rationale screen.
                            token?.continuePermissionRequest()
                        }
                    }).check()

            }

            val emailCustomerButton = itemView.findViewById<FloatingActionButton>(R.id.email_customer_fab)
            emailCustomerButton.setOnClickListener {

                val intent = Intent(Intent.ACTION_SEND)
                // EXTRA_EMAIL takes an array of addresses, so the single email is wrapped in a
                // one-element array.
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(storeOrder.user?.email.toString()))
                intent.putExtra(Intent.EXTRA_SUBJECT, "Product Order")

                // Setting this MIME type limits the chooser to apps that handle mail messages.
                intent.type = "message/rfc822"

                // The chooser asks the user which app to use each time, instead of sending
                // straight to a default app.
                context.startActivity(Intent.createChooser(intent, "Choose mailing service"))

            }
        }

    }

}
