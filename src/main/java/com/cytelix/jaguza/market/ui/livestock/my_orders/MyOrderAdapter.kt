/*
 * Lists store orders as rows and fills each row from one StoreOrder: the product name, price and
 * currency, a composed order id, the formatted date, the quantity, the status, the store's contact
 * details and a picture. Each row has two buttons. The call button asks for CALL_PHONE through
 * Dexter and then dials the store's number. The email button opens a chooser with the store's
 * address filled in. addItems appends a page of orders and scrolls to the end, while changeList
 * swaps the whole list. addItems uses the RecyclerView captured in onAttachedToRecyclerView, so it
 * works only after the adapter is attached.
 */
package com.cytelix.jaguza.market.ui.livestock.my_orders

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
import com.cytelix.jaguza.market.marketstore.ui.main.orders.StoreOrder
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

import java.util.ArrayList

/**
 * The context must be an Activity, because the call button casts it for Dexter. The list defaults
 * to an empty ArrayList.
 */
class MyOrderAdapter(
     val context: Context,
   var list: MutableList<StoreOrder> = ArrayList<StoreOrder>()) : RecyclerView.Adapter<MyOrderAdapter.StoreOrderHolder>()  {

    /**
     * Set in onAttachedToRecyclerView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRecyclerView: RecyclerView
    fun addItems(newSubList: MutableList<StoreOrder>)
    {
        // The size is taken before addAll so the insert range starts at the first new item. For
        // example, 10 orders plus 5 new ones give notifyItemRangeInserted(10, 5) and then a scroll
        // to position 14.
        val currentSize: Int = list.size
        list.addAll(newSubList)
        notifyItemRangeInserted(currentSize, newSubList.size)
        mRecyclerView.scrollToPosition(list.size - 1)
    }

    fun changeList(newList: MutableList<StoreOrder>) {
        // The adapter keeps the caller's list object itself, so later changes the caller makes to
        // it show up here. A full refresh follows because the old and new contents may differ
        // anywhere.
        this.list = newList
        notifyDataSetChanged()
    }

    override  fun getItemCount(): Int {
        return list.size
    }

    override   fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override  fun onBindViewHolder(orderStoreHolder: StoreOrderHolder, i: Int)
    {
        orderStoreHolder.bindViews(list[i])
    }

    override 
    fun onCreateViewHolder( viewGroup: ViewGroup, i: Int): StoreOrderHolder {
        val view: View = LayoutInflater.from(context)
                .inflate(R.layout.row_store_account_my_orders, viewGroup, false)
        return StoreOrderHolder(view)
    }

    inner class StoreOrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindViews(storeOrder: StoreOrder) {
            // Every bind looks up its views again with findViewById; the holder keeps no
            // references to them.
            val txtProductName: TextView = itemView.findViewById<TextView>(R.id.txt_product_name)
            txtProductName.setText(storeOrder.mkt_store_product?.name)
            val orderPrice: TextView = itemView.findViewById<TextView>(R.id.order_price)
            orderPrice.setText(storeOrder.order_price)
            val orderID: TextView = itemView.findViewById<TextView>(R.id.order_id)
            // For example, mkt_store_id 3 and id 17 give "Order#S3P17".
            val id = "S" + storeOrder.mkt_store_id + "P" + storeOrder.id
            orderID.setText("Order#$id")
            val orderDate: TextView = itemView.findViewById<TextView>(R.id.order_date)
            orderDate.setText(DateFormats.INSTANCE.dateTimePeriod(storeOrder.created_datetime))
            val quantity: TextView = itemView.findViewById<TextView>(R.id.txt_quantity)
            val strQuantity = "Quantity : " + storeOrder.quantity
            quantity.text = strQuantity
            val orderProgress: ExtendedFloatingActionButton = itemView.findViewById<ExtendedFloatingActionButton>(R.id.order_status)
            orderProgress.text  = storeOrder.status
            val txtCurrency: TextView = itemView.findViewById<TextView>(R.id.txt_currency)
            // A null product or store makes these concatenations, and the toString calls below,
            // show the text "null".
            val currency = "@" + storeOrder.mkt_store_product?.currency_short_form
            txtCurrency.text = currency
            val customerName: TextView = itemView.findViewById<TextView>(R.id.customer_name)
            customerName.text  = storeOrder.mkt_store?.name.toString()
            val customerContact: TextView = itemView.findViewById<TextView>(R.id.customer_contact)
            val strPhoneNumber = "Tel : " + storeOrder.mkt_store?.phone_number
            customerContact.text = strPhoneNumber
            val customerEmail: TextView = itemView.findViewById<TextView>(R.id.customer_email)
            val storeEmail = "Email : " + storeOrder.mkt_store?.email
            customerEmail.text = storeEmail
            // mkt_store_product must be non-null here, because `!!` throws a NullPointerException
            // otherwise. If it has no pictures, the logo is shown instead.
            if (!storeOrder.mkt_store_product!!.pictures.isEmpty()) {
                // Only the first picture's path is loaded, scaled with fit and centerCrop to fill
                // the view.
                val creator = Picasso.get().load(storeOrder.mkt_store_product!!.pictures.get(0).path)
                creator.centerCrop()
                creator.fit()
                creator.into(itemView.findViewById<RoundedImageView>(R.id.img_picture))
            } else {
                val img_picture: RoundedImageView = itemView.findViewById(R.id.img_picture)
                img_picture.setImageResource(R.drawable.jaguza_tech_logo)
            }
            val contactCustomer: FloatingActionButton = itemView.findViewById(R.id.call_customer_fab)
            contactCustomer.setOnClickListener(object : View.OnClickListener {


                override fun onClick(v: View)
                {

                    // ACTION_CALL places the call directly and needs CALL_PHONE, so the intent is
                    // started only after Dexter reports that the permission is granted.
                    Dexter.withActivity(context as Activity).withPermission(Manifest.permission.CALL_PHONE)
                            .withListener(object : PermissionListener {

                                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                                    val phoneCustomer = Intent(Intent.ACTION_CALL)
                                    phoneCustomer.data = Uri.parse("tel:" + storeOrder.mkt_store?.phone_number)
                                    context.startActivity(phoneCustomer)
                                }

                                // If the permission is denied, the click does nothing.
                                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                                }

                                override
                                fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                                    // Continuing lets the system permission dialog appear again,
                                    // without any rationale screen of the adapter's own.
                                    token?.continuePermissionRequest()
                                }
                            }).check()
                }
            })
            val emailCustomer: FloatingActionButton = itemView.findViewById(R.id.email_customer_fab)
            emailCustomer.setOnClickListener(object : View.OnClickListener {

                override
                fun onClick( v: View)
                {
                    val emailIntent = Intent(Intent.ACTION_SEND)

                    // EXTRA_EMAIL takes an array of recipient addresses. The "message/rfc822" type
                    // steers the chooser toward email apps.
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(storeOrder.mkt_store?.email.toString()))
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Product Order")
                    emailIntent.type = "message/rfc822"
                    context.startActivity(Intent.createChooser(emailIntent, "Choose mailing service"))
                }
            })
        }
    }
}
