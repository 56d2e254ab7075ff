/*
 * Shows a list of doctors in a RecyclerView, each row giving a name and an address, and opens a
 * detail dialog when a row is tapped. The list starts empty and changeList replaces it whole; the
 * info activity calls changeList when its doctors request returns. The dialog's two buttons either
 * open the phone dialer with the doctor's number or start DoctorChatActivity with the doctor's
 * details as extras.
 */
package com.cytelix.jaguza.diagnosis;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.DoctorChatActivity;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisDiseaseDoctorAdapter extends RecyclerView.Adapter<DiagnosisDiseaseDoctorAdapter.DiagnosisDiseaseDoctorHolder> {

    Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 before any data arrives. changeList
     * stores the caller's list itself in its place.
     */
    List<DiagnosisDiseaseDoctor> doctorList;

    public DiagnosisDiseaseDoctorAdapter(Context context) {
        doctorList = new ArrayList<>();
        this.context = context;
    }

    public void changeList(List<DiagnosisDiseaseDoctor> doctorList) {
        this.doctorList = doctorList;
        // Redraws every row, since the whole list may differ and no per-item change information is
        // kept.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return doctorList.size();
    }

    @Override
    public void onBindViewHolder(final DiagnosisDiseaseDoctorHolder holder, final int position) {
        holder.bind(doctorList.get(position));
        // The listener calls doctorList.get(position) only when tapped, using the position
        // captured at bind time, so it reads whatever list the field holds at that moment.
        holder.doctorLayoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with a null parent because the dialog, not a list row, will host this
                // view.
                View dialougeView = inflater.inflate(R.layout.diagnosis_doctor_dialog, null);
                TextView name = dialougeView.findViewById(R.id.name);
                TextView physicalAddress = dialougeView.findViewById(R.id.physical_address);
                TextView description = dialougeView.findViewById(R.id.description);
                TextView telephone = dialougeView.findViewById(R.id.telephone);
                TextView email = dialougeView.findViewById(R.id.email);
                name.setText(doctorList.get(position).getName());
                physicalAddress.setText(doctorList.get(position).getPhysicalAddress());
                String text = doctorList.get(position).getDescription();
                // Removes carriage returns, then collapses each double newline into one before the
                // text is rendered. For example, "a\r\n\r\nb" becomes "a\n\nb" and then "a\nb".
                text = text.replace("\r","");
                text = text.replace("\n\n","\n");
                // Reuses the activity's static helper so HTML tags in the description render as
                // styled text.
                DiagnosisDiseaseInfoActivity.displayHtml(description, text);
                telephone.setText(doctorList.get(position).getTelephone());
                email.setText(doctorList.get(position).getEmail());

                TextView callBtn = dialougeView.findViewById(R.id.doctor_call);
                TextView chatBtn = dialougeView.findViewById(R.id.doctor_chat);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialougeView);
                final Dialog dialog = builder.create();

                callBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty number shows a toast instead of opening the dialer. ACTION_DIAL
                        // only fills in the number, so no call permission is involved.
                        if (doctorList.get(position).getTelephone().isEmpty()) {
                            Toast.makeText(context, R.string.doctor_contact_not_available, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + doctorList.get(position).getTelephone()));
                            context.startActivity(callIntent);
                        }
                    }
                });

                chatBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, DoctorChatActivity.class);
                        // DoctorChatActivity reads these extras by key. From here, "image" is
                        // always sent as an empty string.
                        intent.putExtra("id", doctorList.get(position).getId());
                        intent.putExtra("title", doctorList.get(position).getName());
                        intent.putExtra("details", doctorList.get(position).getDescription());
                        intent.putExtra("image", "");
                        intent.putExtra("phone", doctorList.get(position).getTelephone());
                        context.startActivity(intent);
                    }
                });

                dialog.show();
            }
        });
    }

    @Override
    public DiagnosisDiseaseDoctorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params but is returned unattached.
        View itemView = inflater.inflate(R.layout.single_diagnosis_disease_doctor, parent, false);
        return new DiagnosisDiseaseDoctorHolder(itemView);
    }

    /**
     * Caches the row's views so bind only has to set text.
     */
    public class DiagnosisDiseaseDoctorHolder extends RecyclerView.ViewHolder {
        TextView title, locationtxt;
        LinearLayout doctorLayoutCard;

        public DiagnosisDiseaseDoctorHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            locationtxt = itemView.findViewById(R.id.locationtxt);
            doctorLayoutCard = itemView.findViewById(R.id.doctor_layout_card);
        }

        public void bind(final DiagnosisDiseaseDoctor diagnosisDiseaseDoctor) {
            title.setText(diagnosisDiseaseDoctor.getName());
            locationtxt.setText(diagnosisDiseaseDoctor.getPhysicalAddress());
        }
    }
}
