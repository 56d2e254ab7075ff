/*
 * Shows a searchable, multi-select list of categories with a checkbox and a highlighted background
 * for each selected row. The displayed list is filtered from a master copy, and the last non-empty
 * query is remembered so that loading new data reapplies it. Selection state is kept in a
 * SparseBooleanArray keyed by position in the displayed list. toggleSelection also mirrors each
 * change into the static ServiceList.selected_positions and ServiceList.my_positions, and
 * updateSelected reads those shared fields back, so selections can outlive this adapter instance.
 */
package com.cytelix.jaguza.adapters;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.ServiceList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SignAdapter extends RecyclerView.Adapter<SignAdapter.ListItemViewHolder> {

    Context mcontext;
    ArrayList<CategoryClass> data = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Master copy that filter() searches; data is cleared and refilled from it on every filter
     * call.
     */
    private ArrayList<CategoryClass> arraylist;

    /**
     * The last query applied, or "" when none; addCategoryClasss passes it back to filter() so a
     * search in progress survives a data reload.
     */
    public String filterCategoryClassName;
    int lastPosition = 0;
    private SparseBooleanArray selectedItems;

    public SignAdapter(Context mcontext, ArrayList<CategoryClass> data) {
        this.mcontext = mcontext;
        this.data = data;
        this.arraylist = new ArrayList<CategoryClass>();
        this.arraylist.addAll(this.data);
        selectedItems = new SparseBooleanArray();
        mInflater = (LayoutInflater) this.mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.filterCategoryClassName ="";
    }

    /**
     * The parameter shadows the field, so this.lastPosition is the furthest position animated so
     * far and only positions at or beyond it slide in.
     */
    private void animate(RecyclerView.ViewHolder holder, int lastPosition) {
        if (lastPosition >= this.lastPosition) {
            Animation slideIn = AnimationUtils.loadAnimation(mcontext,
                    R.anim.push_left_in);
            slideIn.setDuration(500);
            holder.itemView.startAnimation(slideIn);
            this.lastPosition = lastPosition;
        }
    }

    public void addCategoryClasss(ArrayList<CategoryClass> new_data) {
        try {
            // data and arraylist are both replaced with new_data before refiltering; filter() then
            // refreshes the view.
            data.clear();
            arraylist.clear();
            data.addAll(new_data);
            arraylist.addAll(new_data);
            filter(filterCategoryClassName);
        }catch (Exception e){
           e.printStackTrace();
            // On failure, the current contents of data are appended to the master copy and the
            // view is refreshed without filtering.
            arraylist.addAll(data);
            notifyDataSetChanged();
        }

    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    // Filter Class
    public void filter(String filterCategoryClassName) {

        // The lowercased query is used only for matching; the stored query keeps its original
        // case.
        String charText = filterCategoryClassName.toLowerCase(Locale.getDefault());
        data.clear();

        if (charText.length() == 0) {
            this.filterCategoryClassName ="";
            data.addAll(arraylist);
            Log.d("search", arraylist.size() + "");
        } else {
            this.filterCategoryClassName =filterCategoryClassName;
            for (CategoryClass wp : arraylist) {

                // Matches on item_name or the image field, the same field the row shows in its
                // number text.
                if (wp.item_name.toLowerCase(Locale.getDefault())
                        .contains(charText)
                        || wp.image.toLowerCase(Locale
                        .getDefault())
                        .contains(charText)) {
                    data.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    public CategoryClass getItem(int position) {
        return data.get(position);
    }

    /**
     * Selection keys are positions in the currently displayed list, so after the filter changes, a
     * stored key can point at a different category.
     */
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
            ServiceList.selected_positions.delete(position);
            // Boxing with Integer.valueOf makes remove() delete the value; a plain int would
            // remove the element at that index. Example: with my_positions [7, 2], deselecting 2
            // leaves [7].
            ServiceList.my_positions.remove(Integer.valueOf(position));
        } else {
            selectedItems.put(position, true);
            ServiceList.selected_positions.put(position, true);
            ServiceList.my_positions.add(position);
        }
        notifyItemChanged(position);
    }

    /**
     * Selects every displayed position locally only; the ServiceList fields are not updated here.
     */
    public void selectAll() {
        selectedItems.clear();
        for (int i = 0; i < data.size(); i++) {
            selectedItems.put(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing when the shared map is empty. Otherwise it rebuilds local selection from the
     * first N entries of my_positions, where N is the size of selected_positions.
     */
    public void updateSelected() {
        if (ServiceList.selected_positions.size() != 0) {
            selectedItems.clear();
            for (int i = 0; i < ServiceList.selected_positions.size(); i++) {
                selectedItems.put(ServiceList.my_positions.get(i), true);
            }
            notifyDataSetChanged();
        }
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Keys come out in ascending order because SparseBooleanArray keeps its keys sorted.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }



    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, int position) {
        if (holder instanceof ListItemViewHolder) {

            final CategoryClass tipe = data.get(position);
            ((ListItemViewHolder) holder).name.setText(CommonUtilities.formatHtmlText(tipe.item_name));
            ((ListItemViewHolder) holder).number.setText(CommonUtilities.formatHtmlText(tipe.image));
            ((ListItemViewHolder) holder).chk_CategoryClass.setChecked(selectedItems.get(position, false));
            if (selectedItems.get(position, false)) {
                holder.itemView.setBackgroundResource(R.color.colorSelected);
            } else {
                // Resource 0 clears the background set by an earlier selected bind.
                holder.itemView.setBackgroundResource(0);
            }

        }

        animate(holder, position);

    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListItemViewHolder holder = null;
        View v = mInflater.inflate(R.layout.sign_item, parent, false);
        holder = new ListItemViewHolder(v);
        return holder;
    }

    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {


        TextView name;
        TextView number;
        CheckBox chk_CategoryClass;

        public ListItemViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.cat_name);
            number = (TextView) view.findViewById(R.id.number);
            chk_CategoryClass = (CheckBox) view.findViewById(R.id.chk_contact);
        }
    }
}
