/*
 * Shows animal categories as rows inflated from row_animal_category_add, each with its name and an
 * icon, and passes a tapped row's category to the supplied listener. The adapter owns the backing
 * list: addItems appends to it and scrolls to the end, while changeList swaps in a whole new list.
 * The RecyclerView reference used for scrolling is only captured in onAttachedToRecyclerView, so
 * addItems must run after the adapter is attached.
 */
package com.cytelix.jaguza.myfarm2020.main.animal_categories

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytelix.jaguza.R
import com.cytelix.jaguza.myfarm2020.AnimalCategory

import java.util.Locale

class AnimalCategoryAddAdapter(

        val context: Context,
        var list: MutableList<AnimalCategory> = ArrayList(),
        val onAnimalCategoryAddClickListener: OnAnimalCategoryAddClickListener

) : RecyclerView.Adapter<AnimalCategoryAddAdapter.AnimalCategoryHolder>() {

    /**
     * Set only in onAttachedToRecyclerView, so reading it before the adapter is attached throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRecyclerView: RecyclerView

    fun addItems(newSubList: List<AnimalCategory>) {
        // The start index is taken before addAll. With 3 items and 2 new ones, positions 3 to 4
        // are announced as inserted and the scroll targets position 4.
        var positionStart: Int = list.size
        list.addAll(newSubList)
        notifyItemRangeInserted(positionStart, newSubList.size)
        mRecyclerView.smoothScrollToPosition(list.size - 1)
    }

    /**
     * This replaces the reference rather than merging, so every row is redrawn because no changed
     * range is known.
     */
    fun changeList(newList: MutableList<AnimalCategory>) {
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

    override fun onBindViewHolder(holder: AnimalCategoryHolder, position: Int) {
        val animalCategory = list [position]
        holder.bindViews(animalCategory)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnimalCategoryHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.row_animal_category_add, parent, false)
        return AnimalCategoryHolder(itemView)
    }

    inner class AnimalCategoryHolder(itemview: View) : RecyclerView.ViewHolder(itemview){

        /**
         * Captured once, from the freshly inflated layout, before any bind changes the icon. The
         * else branch uses it to restore the default on recycled rows.
         */
        private val defaultIcon = itemview.findViewById<ImageView>(R.id.category_icon).drawable

        fun bindViews(animalCategory: AnimalCategory) {
            itemView.findViewById<TextView>(R.id.category_name).setText(animalCategory.name)
            Log.d("TAG-ac", "bindViews: ${animalCategory.picture}")


            // The listener captures this bind's category and is replaced whenever the row is
            // rebound to another item.
            itemView.setOnClickListener {
                onAnimalCategoryAddClickListener.onAnimalCategoryClicked(animalCategory)
            }

            // Known categories get a matching icon; others keep the layout's default
            when(animalCategory.name!!.toLowerCase(Locale.getDefault())) {
                "poultry" -> {
                    // Matching ignores case: "Cows" lowercases to "cows" and gets the cow icon. A
                    // null name throws at the !! before any branch runs.
                    itemView.findViewById<ImageView>(R.id.category_icon).setImageResource(R.drawable.hen)
                }
                "cows" -> {
                    itemView.findViewById<ImageView>(R.id.category_icon).setImageResource(R.drawable.cow)
                }
                "pigs" -> {
                    itemView.findViewById<ImageView>(R.id.category_icon).setImageResource(R.drawable.pig)
                }
                "goats" -> {
                    itemView.findViewById<ImageView>(R.id.category_icon).setImageResource(R.drawable.goat)
                }
                "sheep" -> {
                    itemView.findViewById<ImageView>(R.id.category_icon).setImageResource(R.drawable.sheep)
                }
                "rabbit" -> {
                    itemView.findViewById<ImageView>(R.id.category_icon).setImageResource(R.drawable.rabbit)
                }
                else -> {
                    // Without this reset, a recycled row that last showed an animal would keep
                    // that animal's icon.
                    itemView.findViewById<ImageView>(R.id.category_icon).setImageDrawable(defaultIcon)
                }
            }
        }
    }

}
