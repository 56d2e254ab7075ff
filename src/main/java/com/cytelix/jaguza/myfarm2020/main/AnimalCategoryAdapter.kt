/*
 * Lists a farm's animal categories in a RecyclerView, marks one row as selected and lets each row
 * be deleted on the server. The adapter keeps the selected index in activePosition. Each holder
 * compares its own position against that index when bound, colours the icon background to match,
 * and passes the selected category to the FarmAnimalCategoryClickListener. A row click moves the
 * selection and rebinds both the old and new rows. Deleting posts the farm and category ids and
 * reports success through farmAnimalCategoryDeleted. addItems needs the adapter to be attached
 * first, since it scrolls the RecyclerView captured on attach.
 */
package com.cytelix.jaguza.myfarm2020.main

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.AnimalCategory
import com.cytelix.jaguza.myfarm2020.BASE_API_DEV
import com.makeramen.roundedimageview.RoundedImageView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONObject
import java.util.Locale

class AnimalCategoryAdapter(val context: Context, var list: MutableList<AnimalCategory> = mutableListOf(), val farmAnimalCategoryClickListener: FarmAnimalCategoryClickListener) : RecyclerView.Adapter<AnimalCategoryAdapter.AnimalCategoryHolder>() {
    /**
     * Index of the selected row. It starts at 0, so the first row is selected when the list first
     * shows. It is an index, not an id, so it does not follow an item when the list is replaced.
     */
    var activePosition=0
    /**
     * Set only by onAttachedToRecyclerView, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRecyclerView: RecyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView=recyclerView
    }


    override fun onBindViewHolder(holder: AnimalCategoryHolder, position: Int) {
        // The position comes from the RecyclerView and lies between 0 and list.size - 1.
        holder.bindViews(list.get(position))


    }

    override fun getItemCount(): Int {
        return list.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnimalCategoryHolder {
        val view=LayoutInflater.from(context).inflate(R.layout.row_animal_category,parent,false)
        return AnimalCategoryHolder(view)
    }

    inner class AnimalCategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holders are reused, so every row view is set here each time: colour, name, badge, both
         * click handlers and icon. This keeps anything from a previously bound category from
         * remaining.
         */
        fun bindViews(animalCategory: AnimalCategory) {
            // Binding the selected row also calls onFarmAnimalCategoryClicked. The listener
            // therefore hears about the selection on first display and again each time that row is
            // rebound.
            if (activePosition == adapterPosition) {
                // The getColor overload that takes a theme exists from API 23; older devices use
                // the single-argument form.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    itemView.findViewById<RoundedImageView>(R.id.category_icon)
                            .setBackgroundColor(context.resources.getColor(R.color.colorPrimary,null))
                }

                else{
                    itemView.findViewById<RoundedImageView>(R.id.category_icon)
                            .setBackgroundColor(context.resources.getColor(R.color.colorPrimary))
                }
                farmAnimalCategoryClickListener.onFarmAnimalCategoryClicked(animalCategory)
            } else {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    itemView.findViewById<RoundedImageView>(R.id.category_icon)
                            .setBackgroundColor(context.resources.getColor(R.color.colorAccent,null))
                }

                else{
                    itemView.findViewById<RoundedImageView>(R.id.category_icon)
                            .setBackgroundColor(context.resources.getColor(R.color.colorAccent))
                }
            }


            itemView.findViewById<TextView>(R.id.category_name).text=animalCategory.name

            // The badge shows for any need_attention value other than 0.
            itemView.findViewById<RoundedImageView>(R.id.animal_cat_need_attention)
                    .visibility=if(animalCategory.need_attention==0) View.GONE else View.VISIBLE


            itemView.setOnClickListener {
                // Clicking the row that is already selected only shows a toast, then still
                // notifies the listener below.
                if (adapterPosition == activePosition) {
                    Toast.makeText(context, "Already Selected", Toast.LENGTH_LONG).show()
                } else {
                    // The old index is saved before it is overwritten so both rows can be rebound.
                    // For example, moving from 0 to 3 calls notifyItemChanged(0) to restore the
                    // accent colour and notifyItemChanged(3) to apply the primary colour.
                    val pos=activePosition
                    activePosition = adapterPosition

                    notifyItemChanged(pos)
                    notifyItemChanged(activePosition)


                }
                // Runs in both branches. The rebind of the new active row, queued above, calls the
                // listener again from bindViews.
                farmAnimalCategoryClickListener.onFarmAnimalCategoryClicked(animalCategory)
            }

            // Ask for confirmation, then remove the category on the server
            itemView.findViewById<RoundedImageView>(R.id.remove_category_btn)
                    .setOnClickListener {

                        val alertDialog= AlertDialog.Builder(context).apply {
                            setMessage("Are you sure you want to delete category?")
                            setPositiveButton(
                                    "Yes",
                                    DialogInterface.OnClickListener { dialog, _ ->
                                        val pg = itemView.findViewById<ProgressBar>(R.id.animal_cat_pb)
                                        // The spinner belongs to this row. It stays visible while
                                        // the request is pending and is hidden in both callbacks.
                                        pg.visibility = View.VISIBLE
                                        val request = AndroidNetworking.post(BASE_API_DEV + "frm_remove_frm_animal_categories.php")

                                        // Throws if UserPreferences has no farm details saved.
                                        val farmDetails=UserPreferences(context).farmDetails!!
                                        request.addBodyParameter("farm_id", farmDetails.farm_id)
                                        request.addBodyParameter("animal_category_id", animalCategory.id)

                                        // The request runs asynchronously, so these callbacks fire
                                        // later, after the dialog has already been dismissed
                                        // below.
                                        request.build().getAsJSONObject(object : JSONObjectRequestListener {
                                            override fun onError(error: ANError) {
                                                val pg = itemView.findViewById<ProgressBar>(R.id.animal_cat_pb)
                                                pg.visibility = View.GONE
                                                Toast.makeText(context, "Internet Connection Failed!", Toast.LENGTH_LONG).show()
                                            }

                                            override fun onResponse(response: JSONObject?) {
                                                val pg = itemView.findViewById<ProgressBar>(R.id.animal_cat_pb)
                                                pg.visibility = View.GONE
                                                when {
                                                    // Only a status_code of 200 counts as success, and
                                                    // getInt and getString throw if their field is
                                                    // missing. On success this adapter's list is left
                                                    // unchanged; removing the row is up to
                                                    // farmAnimalCategoryDeleted.
                                                    response != null -> if (response.getInt("status_code") == 200) {
                                                        farmAnimalCategoryClickListener.farmAnimalCategoryDeleted()

                                                    } else {
                                                        Toast.makeText(context, response.getString("status_message"), Toast.LENGTH_LONG).show()
                                                    }
                                                    else -> {
                                                        Toast.makeText(context, "External Application Error!!", Toast.LENGTH_LONG).show()
                                                    }
                                                }
                                            }
                                        })



                                        // Closes the dialog as soon as the request is queued,
                                        // without waiting for the reply.
                                        dialog.dismiss()

                                    })
                            setNegativeButton(
                                    "No,Cancel",
                                    DialogInterface.OnClickListener { dialog, _ ->
                                        dialog.dismiss()

                                    })
                        }.create()
                        alertDialog.show()


                    }



            // This throws if name is null. Matching ignores case. A name other than these six
            // clears the icon.
            when (animalCategory.name!!.toLowerCase(Locale.getDefault())) {
                "rabbit" -> {
                    itemView.findViewById<RoundedImageView>(R.id.category_icon).setImageResource(R.drawable.rabbit)
                }
                "poultry" -> {
                    itemView.findViewById<RoundedImageView>(R.id.category_icon).setImageResource(R.drawable.hen)

                }
                "cows" -> {
                    itemView.findViewById<RoundedImageView>(R.id.category_icon).setImageResource(R.drawable.cow)

                }
                "pigs" -> {
                    itemView.findViewById<RoundedImageView>(R.id.category_icon).setImageResource(R.drawable.pig)

                }
                "goats" -> {
                    itemView.findViewById<RoundedImageView>(R.id.category_icon).setImageResource(R.drawable.goat)

                }
                "sheep" -> {
                    itemView.findViewById<RoundedImageView>(R.id.category_icon).setImageResource(R.drawable.sheep)

                }
                else -> {
                    // Clearing the drawable stops a reused holder from showing the previous
                    // category's animal.
                    itemView.findViewById<RoundedImageView>(R.id.category_icon).setImageDrawable(null)
                }
            }


        }


    }

    fun changeList(newList: MutableList<AnimalCategory>) {
        list=newList
        // Assigns the given list itself, so later changes the caller makes to newList show up
        // here. activePosition keeps its old index, which now points into the new list.
        notifyDataSetChanged()
    }

    fun addItems(newSubList: List<AnimalCategory>) {
        // New items go after the existing ones. With 4 items and 3 added, startPosition is 4 and
        // rows 4 to 6 are reported as inserted.
        val startPosition=list.size
        list.addAll(newSubList)
        notifyItemRangeInserted(startPosition,newSubList.size)
        // Scrolls to the last row, which needs mRecyclerView to have been set on attach.
        mRecyclerView.scrollToPosition(list.size-1)

    }

}
