/*
 * Backs the symptom search results. It holds a full list and a filtered list and displays only the
 * filtered one. changeList points both at the same list; the filter builds a case-insensitive
 * substring match over the full list, tells the activity through verifyNoMatch whether anything
 * matched, and redraws. Tapping a row or its add button hands the filtered symptom at that
 * position to the activity's addSymptomToPicked. The context must be a DiagnosisSymptomActivity.
 */
package com.cytelix.jaguza.diagnosis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytelix.jaguza.R;

import java.util.ArrayList;
import java.util.List;

public class SymptomAdapter extends RecyclerView.Adapter<SymptomAdapter.SymptomHolder> implements Filterable{

    /**
     * Full list, the source for every filter pass and for the activity's translation through
     * getSymptomList.
     */
    public List<Symptom> symptomList = new ArrayList<>();
    /**
     * What the RecyclerView actually shows; item count and positions refer to this list.
     */
    List<Symptom> symptomListFiltered = new ArrayList<>();
    Context context;
    private DiagnosisSymptomActivity activity;

    public SymptomAdapter(Context context) {
        this.context = context;
        // Any other kind of context makes this cast throw ClassCastException.
        activity = (DiagnosisSymptomActivity) context;
    }

    public void changeList(List<Symptom> list){
        symptomList=list;
        // Both fields point to one list, so until a filter runs every symptom is shown.
        symptomListFiltered=list;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString().toLowerCase();
                List<Symptom> resultList;
                // An empty query returns the full list. Otherwise, for example, "Cough" becomes
                // "cough" and matches "Dry cough".
                if (charString.isEmpty()){
                    resultList = symptomList;
                } else{
                    List<Symptom> filteredList = new ArrayList<>();
                    for (Symptom symptom : symptomList) {
                        if (symptom.getSymptomName().toLowerCase().contains(charString.toLowerCase())){
                            filteredList.add(symptom);
                        }
                    }
                    resultList = filteredList;
                }
                FilterResults filterResults = new  FilterResults();
                filterResults.values=resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter runs performFiltering off the main thread and delivers results here on
                // the main thread, where the adapter can be changed.
                symptomListFiltered= (List<Symptom>) filterResults.values;
                activity.verifyNoMatch(symptomListFiltered.isEmpty());
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return symptomListFiltered.size();
    }

    public List<Symptom> getSymptomList() {
        return symptomList;
    }

    public List<Symptom> getSymptomListFiltered(){
        return symptomListFiltered;
    }

    public int getSymptomListFilteredSize(){
        return symptomListFiltered.size();
    }

    @Override
    public void onBindViewHolder( SymptomHolder holder, int position) {
        holder.bind(symptomListFiltered.get(position));
    }

    @Override
    public SymptomHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return new SymptomHolder(LayoutInflater.from(context).inflate(R.layout.single_diagnosis_symptom,parent,false));
    }

    public class SymptomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.symptom_name) TextView symptom_name;
        @BindView(R.id.symptom_add_btn) Button addBtn;

        public SymptomHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemView.setOnClickListener(this);
            addBtn.setOnClickListener(this);
        }

        public void bind(Symptom symptom){
            symptom_name.setText(symptom.getSymptomName());
            
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is no longer bound to an item, so the click is ignored.
            // The filtered list is used because positions index it.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ((DiagnosisSymptomActivity)context).addSymptomToPicked(symptomListFiltered.get(position));
        }
    }
}
