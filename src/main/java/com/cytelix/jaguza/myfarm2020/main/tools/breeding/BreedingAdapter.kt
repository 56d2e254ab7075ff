/*
 * Lists breeding stages as colored cards and opens that stage's own screen when a card is tapped.
 * Every card shows the same animal icon. The icon comes from the farm's active category in
 * UserPreferences, read again on each bind, not from the row's Breeding. List handling follows the
 * same pattern as ReportAnimalCategoryAdapter. changeList replaces the list and redraws
 * everything, while addItems appends, notifies only the inserted range and scrolls to the end of
 * the attached RecyclerView.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.breeding

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.Breeding
import com.cytelix.jaguza.myfarm2020.main.tools.breeding.calving.CalvingActivity
import com.cytelix.jaguza.myfarm2020.main.tools.breeding.heat_discovery.HeatActivity
import com.cytelix.jaguza.myfarm2020.main.tools.breeding.insemination.InseminationActivity
import com.cytelix.jaguza.myfarm2020.main.tools.breeding.lactation.LactationActivity
import com.cytelix.jaguza.myfarm2020.main.tools.breeding.pregnant.PregnantActivity
import com.cytelix.jaguza.myfarm2020.main.tools.breeding.rest.RestActivity
import com.google.android.material.card.MaterialCardView
import java.util.Locale

class BreedingAdapter(
    val context: Context,
    var list: MutableList<Breeding> = mutableListOf()
) :
    RecyclerView.Adapter<BreedingAdapter.BreedingHolder>() {

    /**
     * Assigned in onAttachedToRecyclerView. addItems reads it, so addItems must not run before the
     * adapter is attached.
     */
    private lateinit var mRecyclerView: RecyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView

    }

    fun changeList(newList: MutableList<Breeding>) {
        // The adapter holds the caller's list object, so items appended later by addItems land in
        // that same list.
        list = newList
        notifyDataSetChanged()
    }

    fun addItems(newSubList: List<Breeding>) {
        val lastSize = list.size
        list.addAll(newSubList)
        // Example: with 6 rows and 2 appended, positions 6 and 7 are notified and the list scrolls
        // to position 7.
        notifyItemRangeInserted(lastSize, newSubList.size)
        mRecyclerView.scrollToPosition(list.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreedingHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.row_breeding, parent, false
        )
        return BreedingHolder(view)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: BreedingHolder, position: Int) {
        val breeding = list[position]
        holder.bindViews(breeding)
    }


    inner class BreedingHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bindViews(breeding: Breeding) {
            val breedingTypeName = itemView.findViewById<TextView>(R.id._breeding_type_name)
            breedingTypeName.text = breeding.name

            // colorCode must be a string Color.parseColor accepts, such as #RRGGBB or #AARRGGBB.
            // Otherwise parseColor throws IllegalArgumentException and the bind fails.
            itemView.findViewById<MaterialCardView>(R.id.breeding_card)
                .setCardBackgroundColor(Color.parseColor(breeding.colorCode))

            // The icon follows the farm's currently active animal category
            val animalCategory = UserPreferences(context).farmAnimalActiveCategory!!
            // A null active category or a null category name throws here. No branch sets an image
            // for names outside these six.
            when (animalCategory.name!!.toLowerCase(Locale.getDefault())) {

                "rabbit" -> {
                    itemView.findViewById<ImageView>(R.id.breeding_image)
                        .setImageResource(R.drawable.rabbit)
                }
                "pigs" -> {
                    itemView.findViewById<ImageView>(R.id.breeding_image)
                        .setImageResource(R.drawable.pig)
                }
                "goats" -> {
                    itemView.findViewById<ImageView>(R.id.breeding_image)
                        .setImageResource(R.drawable.goat)
                }
                "sheep" -> {
                    itemView.findViewById<ImageView>(R.id.breeding_image)
                        .setImageResource(R.drawable.sheep)
                }
                "cows" -> {
                    itemView.findViewById<ImageView>(R.id.breeding_image)
                        .setImageResource(R.drawable.cow)
                }
                "poultry" -> {
                    itemView.findViewById<ImageView>(R.id.breeding_image)
                        .setImageResource(R.drawable.hen)
                }
            }
            itemView.setOnClickListener {
                // The row's id alone picks the screen, so id 3 opens PregnantActivity. For ids
                // outside 1 to 6 the tap does nothing. Each screen is started with no extras.
                when (breeding.id) {
                    1 -> context.startActivity(Intent(context, HeatActivity::class.java))
                    2 -> context.startActivity(Intent(context, InseminationActivity::class.java))
                    3 -> context.startActivity(Intent(context, PregnantActivity::class.java))
                    4 -> context.startActivity(Intent(context, CalvingActivity::class.java))
                    5 -> context.startActivity(Intent(context, LactationActivity::class.java))
                    6 -> context.startActivity(Intent(context, RestActivity::class.java))
                }
            }
        }
    }
}
