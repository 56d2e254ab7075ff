/*
 * Lists farms as rows from row_farm and lets the user pick one. Picking a farm stores it as JSON
 * through UserPreferences, returns RESULT_OK and closes the hosting Activity, so the context
 * passed in must be an Activity. The list is appended to through addItems, which also scrolls, or
 * replaced through changeList. Each bind also reads the stored farm details to disable the button
 * for the farm already chosen.
 */
package com.cytelix.jaguza.myfarm2020.main.farms

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.Farm
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

class SelectFarmsAdapter(

    val context: Context,
    var list: MutableList<Farm> = ArrayList()

) : RecyclerView.Adapter<SelectFarmsAdapter.FarmHolder>() {

    /**
     * Assigned in onAttachedToRecyclerView; addItems fails if it is called before the adapter is
     * attached.
     */
    private lateinit var mRecyclerView: RecyclerView

    fun addItems(newSubList: List<Farm>) {
        // The old size is kept as the insertion start. For example, 5 farms plus 1 new farm
        // notifies position 5 and scrolls to 5.
        var positionStart: Int = list.size
        list.addAll(newSubList)
        notifyItemRangeInserted(positionStart, newSubList.size)
        mRecyclerView.smoothScrollToPosition(list.size - 1)
    }

    fun changeList(newList: MutableList<Farm>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: FarmHolder, position: Int) {
        val farm = list [position]
        holder.bindViews(farm)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FarmHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.row_farm, parent, false)
        return FarmHolder(itemView)
    }

    inner class FarmHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        fun bindViews(farm: Farm) {

            itemView.findViewById<TextView>(R.id.farm_name).setText(farm.name)
            itemView.findViewById<TextView>(R.id.farm_location).setText("${farm.district}, ${farm.country}")
            itemView.findViewById<TextView>(R.id.farm_rights).setText(farm.role)
            itemView.findViewById<TextView>(R.id.farm_status).setText("Trail")
            itemView.findViewById<TextView>(R.id.farm_expiry).setText("Not set")

            // The currently selected farm cannot be selected again
            itemView.findViewById<MaterialButton>(R.id.farm_selection_btn).isEnabled =
                    farm.farm_id != UserPreferences(context).farmDetails!!.farm_id

            // The enabled check above dereferences the stored farm details with !!, so binding
            // throws when no farm has been saved yet.
            itemView.findViewById<MaterialButton>(R.id.farm_selection_btn).setOnClickListener {
                val userPreferences = UserPreferences(context)
                // The whole Farm object is serialised with Gson and saved. setResult then hands
                // the caller RESULT_OK with an empty Intent, and the cast throws
                // ClassCastException if the context is not an Activity.
                userPreferences.saveFarmDetails(Gson().toJson(farm))
                (context as Activity).setResult(Activity.RESULT_OK, Intent())
                (context as Activity).finish()

            }

        }
    }

}
