/*
 * Shows animal categories as rows, each with a name, a need-attention count and an icon, and opens
 * a category report screen when a row is tapped. The icon is picked from the lowercased category
 * name. Rows come from list. changeList swaps the whole list, and addItems appends to it. Each
 * change is followed by the matching RecyclerView notification so the rows stay in step with the
 * data. addItems also scrolls the attached RecyclerView, so the adapter must be attached before it
 * is called.
 */
package com.cytelix.jaguza.myfarm2020.main.reports

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.jaguza.R
import com.cytelix.jaguza.myfarm2020.AnimalCategory
import com.google.gson.Gson
import java.util.Locale

class ReportAnimalCategoryAdapter(
    val context: Context,
    var list: MutableList<AnimalCategory> = mutableListOf()
) :
    RecyclerView.Adapter<ReportAnimalCategoryAdapter.ReportAnimalCategoryHolder>() {

    /**
     * Set only in onAttachedToRecyclerView. Because it is lateinit, reading it before then throws.
     */
    private lateinit var mRecyclerView: RecyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView

    }

    fun changeList(newList: MutableList<AnimalCategory>) {
        // Keeps the caller's list object itself, so later addItems calls append into that same
        // list and the caller sees the new items too.
        list = newList
        notifyDataSetChanged()
    }

    fun addItems(newSubList: List<AnimalCategory>) {
        val lastSize = list.size
        list.addAll(newSubList)
        // Example: with 10 rows and 5 new items this notifies positions 10 to 14, then scrolls to
        // position 14, the new last row.
        notifyItemRangeInserted(lastSize, newSubList.size)
        mRecyclerView.scrollToPosition(list.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportAnimalCategoryHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.single_report_animal_category, parent, false
        )
        return ReportAnimalCategoryHolder(view)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ReportAnimalCategoryHolder, position: Int) {
        val animalCategory = list[position]
        holder.bindViews(animalCategory)
    }


    inner class ReportAnimalCategoryHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bindViews(animalCategory: AnimalCategory) {
            // Views are looked up again on every bind rather than cached in the holder.
            val name = itemView.findViewById<TextView>(R.id.name)
            name.text = animalCategory.name

            val counter = itemView.findViewById<TextView>(R.id.counter)
            counter.text = animalCategory.need_attention.toString()


            // A null name throws here. Names outside these five clear the icon.
            when (animalCategory.name!!.toLowerCase(Locale.getDefault())) {

                "rabbit" -> {
                    itemView.findViewById<ImageView>(R.id.category_icon)
                        .setImageResource(R.drawable.rabbit)
                }
                "pigs" -> {
                    itemView.findViewById<ImageView>(R.id.category_icon)
                        .setImageResource(R.drawable.pig)
                }
                "goats" -> {
                    itemView.findViewById<ImageView>(R.id.category_icon)
                        .setImageResource(R.drawable.goat)
                }
                "sheep" -> {
                    itemView.findViewById<ImageView>(R.id.category_icon)
                        .setImageResource(R.drawable.sheep)
                }
                "cows" -> {
                    itemView.findViewById<ImageView>(R.id.category_icon)
                        .setImageResource(R.drawable.cow)
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.category_icon)
                        .setImageDrawable(null)
                }
            }
            itemView.setOnClickListener {
                // The whole category is sent to the report screen as a Gson JSON string under the
                // "animal_category" extra, captured from the item bound to this holder at bind
                // time.
                context.startActivity(
                    Intent(context, FarmAnimalCategoryReportsActivity::class.java)
                        .putExtra("animal_category", Gson().toJson(animalCategory))
                )

            }
        }
    }
}
