/*
 * Shows the farm's tools as rows with an icon and a name, and sends a tap on each row to the
 * matching farm screen by the tool's id. Ids 1 to 6 receive the farm passed at construction, as
 * Gson JSON under the farm extra. Ids 7 and 8 start their screens with no extras, and other ids do
 * nothing. Tool 7 also carries a need-attention count read from UserPreferences on each bind. The
 * list can be appended to with scrolling, swapped with a full refresh, or swapped silently.
 */
package com.cytelix.jaguza.myfarm2020.main.tools;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.AnimalCategory;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.Tools;
import com.cytelix.jaguza.myfarm2020.main.tools.breeding.BreedingActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.farm_animals.FarmAnimalListActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.feeding.FarmFeedingActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.health_events.FarmHealthEventsActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.miliking.FarmMilkingActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.money.FarmMoneyActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.need_attention.NeedAttentionActivity;
import com.cytelix.jaguza.myfarm2020.main.tools.tracking.FarmTrackingActivity;
import com.google.gson.Gson;

import java.util.List;

public final class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolsHolder> {

    /**
     * Not final, because changeList and setList replace the instance. addItems changes it in
     * place, so it must be a modifiable list.
     */
    private List<Tools> list;
    private final Context context;
    private final Farm farm;
    /**
     * Set only in onAttachedToRecyclerView. addItems reads it to scroll, so items should be added
     * only after the adapter is attached.
     */
    private RecyclerView mRecyclerView;

    public ToolsAdapter( Context context, List<Tools> list, Farm farm) {
        this.context = context;
        this.list = list;
        this.farm = farm;
    }


    /**
     * Appends and reports the inserted range from the old size. For example, 3 items plus 2 new
     * reports an insert at 3 with count 2, and the list scrolls to 4, the new last index.
     */
    public final void addItems( List<Tools> newSubList) {
        int size = this.list.size();
        this.list.addAll(newSubList);
        // Notifies only the new range, so rows already shown are not rebound.
        notifyItemRangeInserted(size, newSubList.size());
        this.mRecyclerView.scrollToPosition(this.list.size() - 1);
    }

    /**
     * Replaces the list and redraws every row, because old and new positions are not compared.
     */
    public final void changeList( List<Tools> newList) {
        this.list = newList;
        notifyDataSetChanged();
    }

    public final Context getContext() {
        return this.context;
    }

    public final Farm getFarm() {
        return this.farm;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public final List<Tools> getList() {
        return this.list;
    }


    @Override
    public void onAttachedToRecyclerView( RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder( ToolsHolder holder, int position) {
        holder.bindViews(this.list.get(position));
    }


    @Override
    public ToolsHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.row_tool, parent, false);
        return new ToolsHolder(itemView);
    }

    /**
     * Swaps the list without any notify call, so shown rows keep their old content until something
     * triggers a refresh.
     */
    public final void setList( List<Tools> newList) {
        this.list = newList;
    }

    public final class ToolsHolder extends RecyclerView.ViewHolder {
        public ToolsHolder( View view) {
            super(view);
        }

        public final void bindViews( Tools tools) {
            // the need-attention badge shows only on tool 7
            // while the active category has no count or a non-zero one
            int visibilityNeedAttentionTV = View.GONE;
            TextView textView = null;
            // For example, id 7 with a category whose need_attention is 3 shows "3". With 0 the
            // badge stays hidden. With no active category it is shown with empty text.
            if (tools.getId() == 7) {
                AnimalCategory farmAnimalActiveCategory = new UserPreferences(ToolsAdapter.this.getContext()).getFarmAnimalActiveCategory();
                if (farmAnimalActiveCategory == null || farmAnimalActiveCategory.getNeed_attention() != 0) {
                    TextView countView = this.itemView.findViewById(R.id.animal_tool_need_attention);
                    AnimalCategory activeCategory = new UserPreferences(ToolsAdapter.this.getContext()).getFarmAnimalActiveCategory();
                    // A null category sets null text, so the badge appears with no number.
                    countView.setText(activeCategory != null ? String.valueOf(activeCategory.getNeed_attention()) : null);
                    textView = this.itemView.findViewById(R.id.animal_tool_need_attention);
                    visibilityNeedAttentionTV = View.VISIBLE;
                }
            }
            if (textView == null) {
                textView = this.itemView.findViewById(R.id.animal_tool_need_attention);
            }

            // Visibility is set on every bind, including for other ids, because a recycled row may
            // still carry the visible badge from tool 7.
            textView.setVisibility(visibilityNeedAttentionTV);

            TextView nameView = this.itemView.findViewById(R.id._txt_tools_name);
            nameView.setText(tools.getName());
            ((ImageView) this.itemView.findViewById(R.id.ic_post)).setImageResource(tools.getIcon());
            // The switch reads the id of the tool bound now, so a recycled row routes to its
            // current tool.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    switch (tools.getId()) {
                        case 1:
                            // The farm is serialized at tap time from the Farm instance given to
                            // the constructor, not from UserPreferences.
                            getContext().startActivity(new Intent(getContext(), FarmAnimalListActivity.class).putExtra("farm", new Gson().toJson(getFarm())));
                            return;
                        case 2:
                            getContext().startActivity(new Intent(getContext(), FarmMilkingActivity.class).putExtra("farm", new Gson().toJson(getFarm())));
                            return;
                        case 3:
                            getContext().startActivity(new Intent(getContext(), FarmTrackingActivity.class).putExtra("farm", new Gson().toJson(getFarm())));
                            return;
                        case 4:
                            getContext().startActivity(new Intent(getContext(), FarmFeedingActivity.class).putExtra("farm", new Gson().toJson(getFarm())));
                            return;
                        case 5:
                            getContext().startActivity(new Intent(getContext(), FarmMoneyActivity.class).putExtra("farm", new Gson().toJson(getFarm())));
                            return;
                        case 6:
                            getContext().startActivity(new Intent(getContext(), BreedingActivity.class).putExtra("farm", new Gson().toJson(getFarm())));
                            return;
                        case 7:
                            // Unlike ids 1 to 6, the need-attention and health-event screens get
                            // no farm extra.
                            getContext().startActivity(new Intent(getContext(), NeedAttentionActivity.class));
                            return;
                        case 8:
                            getContext().startActivity(new Intent(getContext(), FarmHealthEventsActivity.class));
                            return;
                        default:
                            return;
                    }
                }
            });
        }
    }
}
