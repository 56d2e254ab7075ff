/*
 * Shows Animal objects as rows with name, tag, sex and photo, and reports row taps to a
 * FarmAnimalClickListener. changeList swaps the whole backing list and redraws it. addItems
 * appends to the current list, announces only the inserted range and scrolls to the last row,
 * using the RecyclerView captured when the adapter is attached.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.need_attention.manual

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytelix.jaguza.R
import com.cytelix.jaguza.myfarm2020.Animal
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import java.util.Locale

class FarmAnimalSearchAdapter(val context: Context, var list: List<Animal> = ArrayList(), val farmAnimalClickListener: FarmAnimalClickListener):
    RecyclerView.Adapter<FarmAnimalSearchAdapter.AnimalHolder>() {
    /**
     * Set only in onAttachedToRecyclerView, so addItems must not run before the adapter is
     * attached.
     */
    private lateinit var mRecyclerView: RecyclerView

    fun addItems(newSubList : List<Animal>) {
        // The current list must be an ArrayList for the cast below. With 5 rows present and 3
        // added, the insert is announced at position 5 with count 3 and the view scrolls to
        // position 7.
        val lastPosition = list.size
        (list as ArrayList).addAll(newSubList)
        notifyItemRangeInserted(lastPosition, newSubList.size)
        mRecyclerView.scrollToPosition(list.size - 1)
    }
    fun changeList(newList: List<Animal>){
        list = newList
        // Every visible row is rebound, with no per-item animations.
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        mRecyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: AnimalHolder, position: Int) {
        holder.bindViews(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnimalHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return AnimalHolder(LayoutInflater.from(context).inflate(R.layout.row_farm_animal_search, parent, false))
    }

    inner class AnimalHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        fun bindViews(animal: Animal) {

            itemView.findViewById<TextView>(R.id.animal_name).text = animal.alias_name
            itemView.findViewById<TextView>(R.id.animal_tag).text =
                animal.tag_id
            // Any value other than "f" or "F" is shown as Male.
            if(animal.sex?.lowercase(Locale.getDefault()) == "f") {
                itemView.findViewById<TextView>(R.id.animal_gender).text = "Female"
            }else {
                itemView.findViewById<TextView>(R.id.animal_gender).text = "Male"
            }
            // The image address is a fixed host path followed by the animal's photo value, and the
            // placeholder shows while it loads.
            Glide.with(context)
                .load("http://images.example:8080/FarmAnimalImages/" + animal.photo)
                .placeholder(R.drawable.placeholder)
                .into(itemView.findViewById<RoundedImageView>(R.id.animal_image))

            // The listener is set again on each bind, so a recycled row reports the animal it
            // currently shows.
            itemView.setOnClickListener {
                farmAnimalClickListener.onAnimalClicked(animal)
            }

        }

    }
}
