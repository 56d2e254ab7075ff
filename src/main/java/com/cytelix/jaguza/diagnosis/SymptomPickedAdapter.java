/*
 * Holds the symptoms the user has picked and shows each one as a row with its name and a close
 * button. addSymptom appends a symptom unless one with the same id is already present, and the
 * close button removes its own row. At construction, after every add attempt and after every
 * removal, the adapter tells the hosting activity whether the list is empty.
 */
package com.cytelix.jaguza.diagnosis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytelix.jaguza.R;

import java.util.ArrayList;
import java.util.List;

public class SymptomPickedAdapter extends RecyclerView.Adapter<SymptomPickedAdapter.SymptomPickedHolder> {

    List<Symptom> symptomList = new ArrayList<>();

    Context context;

    DiagnosisSymptomActivity activity;

    public SymptomPickedAdapter(Context context) {
        this.context = context;
        // The context must be a DiagnosisSymptomActivity or this cast throws ClassCastException.
        // verifyEmpty runs here so the activity learns the starting empty state.
        activity = (DiagnosisSymptomActivity) context;
        verifyEmpty();
    }

    private void verifyEmpty() {
        if (symptomList.isEmpty()) {
            activity.pickedAdapterShow();
        }else{
            activity.pickedAdapterHide();
        }
    }

    /**
     * Returns true only when the symptom was appended. Ids are compared with equals, so a second
     * symptom whose id equals one already picked leaves the list unchanged and returns false.
     */
    public boolean addSymptom(Symptom symptom) {
        // Skip symptoms that were already picked
        boolean add = true;
        for (Symptom savedSymptom : symptomList) {
            if (savedSymptom.getId().equals(symptom.getId())) {
                add = false;
                break;
            }
        }
        if (add) {
            symptomList.add(symptom);
            notifyItemInserted(symptomList.size() - 1);
        }
        verifyEmpty();
        return add;
    }

    @Override
    public int getItemCount() {
        return symptomList.size();
    }

    /**
     * Returns the field itself rather than a copy, so changes a caller makes skip the adapter's
     * notifications.
     */
    public List<Symptom> getSymptomList() {
        return symptomList;
    }

    public int getSymptomListSize() {
        return symptomList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SymptomPickedHolder holder, int position) {
        holder.bind(symptomList.get(position));
    }

    @NonNull
    @Override
    public SymptomPickedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SymptomPickedHolder(LayoutInflater.from(context)
                .inflate(R.layout.single_picked_diagnosis_symptom, parent, false));
    }

    public class SymptomPickedHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.symptom_name)
        TextView symptom_name;

        public SymptomPickedHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Symptom symptom) {
            symptom_name.setText(symptom.getSymptomName());
        }

        @OnClick(R.id.btn_close)
        public void btnClose() {
            // The holder can have no adapter position, for example right after its row was
            // removed; remove(-1) would throw.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            symptomList.remove(position);
            notifyItemRemoved(position);
            verifyEmpty();
        }

    }

}
