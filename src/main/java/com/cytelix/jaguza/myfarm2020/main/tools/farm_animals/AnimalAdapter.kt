/*
 * Displays a list of farm animals as rows and turns row taps into navigation to other farm-animal
 * screens. The owning FarmAnimalListActivity supplies the data and also serves as the Context for
 * inflating, image loading and starting activities. Each row binds one Animal's name, tag, sex and
 * photo. Tapping the row opens the full profile and refreshes the list afterwards, while the
 * overflow icon opens a popup with edit, locate and details actions. Every target screen receives
 * the animal serialized to JSON by Gson under the "animal" extra.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.farm_animals

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.Animal
import com.cytelix.jaguza.myfarm2020.BASE_API_PARENT
import com.cytelix.jaguza.myfarm2020.main.tools.tracking.FarmTrackingActivity
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.github.florent37.inlineactivityresult.kotlin.startForResult
import java.util.Locale

class AnimalAdapter(val context:FarmAnimalListActivity, var list: MutableList<Animal> = mutableListOf())
    : RecyclerView.Adapter<AnimalAdapter.AnimalHolder>() {
    /**
     * Set in onAttachedToRecyclerView and read by addItems, so addItems must only be called once
     * the adapter is attached; otherwise the lateinit access throws.
     */
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Appends to the current list, notifies only the inserted range, then scrolls to the last row.
     * Example: with 10 rows and 5 new ones, positions 10 to 14 are inserted and the view scrolls
     * to position 14.
     */
    fun addItems(newSubList:List<Animal>) {
        val i = this.list.size
        this.list.addAll(newSubList)
        notifyItemRangeInserted(i, newSubList.size)
        mRecyclerView.scrollToPosition(this.list.size - 1)
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to newList show up
     * here; every row is rebound.
     */
    fun changeList(newList:MutableList<Animal>) {
        this.list= newList
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int = list.size
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: AnimalHolder, position: Int)  = holder.bindViews(list[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnimalHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_farm_animal, parent, false)
        return AnimalHolder(view)
    }

    inner class AnimalHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Views are looked up by id on every bind instead of being cached in the holder.
         */
        fun bindViews(animal: Animal) {

            itemView.findViewById<TextView>(R.id.animal_name).text= animal.alias_name

            itemView.findViewById<TextView>(R.id.animal_tag).text= animal.tag_id

            val view = itemView.findViewById<TextView>(R.id.animal_breed)
            // Only "f", in either case, shows Female; every other value
            // shows Male.
            if (animal.sex?.lowercase(Locale.getDefault())=="f"){
                view.text="Female"
            }else{
                view.text="Male"
            }

            Log.d("TAG-farm-animal", "bindViews: "+animal.photo)
            // The photo field is appended to a fixed image path on BASE_API_PARENT; the
            // placeholder shows until the image loads.
            Glide.with(context)
                .load(BASE_API_PARENT+"FarmAnimalImages/" + animal.photo)
                .placeholder(R.drawable.placeholder)
                .into(itemView.findViewById<RoundedImageView>(R.id.animal_image))

            itemView.setOnClickListener {
                // The result callback asks the owning activity to fetch the animals again, so
                // edits or deletions made from the profile reach this list.
                context.startForResult(Intent(context, AnimalFullProfileActivity::class.java)
                        .putExtra("animal", Gson().toJson(animal))) {
                        (context).fetchFarmAnimals()

                    }
            }
            itemView.findViewById<ImageView>(R.id.animal_popup).setOnClickListener {
                val popup =  PopupMenu(context, itemView.findViewById<ImageView>(R.id.animal_popup))
                popup.menuInflater.inflate(R.menu.animal_item_menu, popup.menu)
                popup.show()

                // Needs a stored active category with a non-null name; otherwise the !! operators
                // throw when the popup is opened.
                val activeAnimalCategory=UserPreferences(context).getFarmAnimalActiveCategory()!!

                // Rabbits lose the locate entry; every other category keeps all menu items.
                when (activeAnimalCategory.name!!.lowercase(Locale.getDefault())){
                    "rabbit"->{
                        popup.menu.removeItem(R.id.locate)
                    }
                }
                popup.setOnMenuItemClickListener { item ->
                    when(item?.itemId){
                        R.id.edit->{
                         // Edit mode is action 2 with request code 200, and the result goes to the
                         // owning activity's onActivityResult.
                         context.startActivityForResult(
                             Intent(context, AddFarmAnimalActivity::class.java)
                                 .putExtra("action", 2)
                                 .putExtra("animal", Gson().toJson(animal)), 200)
                        }

                        // Opens tracking without waiting for a result.
                        R.id.locate -> {
                            context.startActivity(
                                Intent(context, FarmTrackingActivity::class.java)
                                        .putExtra("animal", Gson().toJson(animal)))
                        }
                        R.id.full_details -> {
                            context.startActivity(
                                Intent(context, AnimalFullProfileActivity::class.java)
                                        .putExtra("animal", Gson().toJson(animal)))

                        }
                    }
                    false
                }
            }
        }

    }
}
