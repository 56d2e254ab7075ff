/*
 * Adapts a list of report file names into rows that each show a name. Tapping a row opens
 * PdfViewerActivity with that name under the file_name extra.
 */
package com.cytelix.jaguza.myfarm2020.main.reports;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;

import java.util.List;

public final class ReportDocumentAdapter extends RecyclerView.Adapter<ReportDocumentAdapter.ReportDocumentHolder> {

    private final Context context;
    /**
     * Stored by reference, so rows reflect whatever the caller's list holds at the next bind.
     */
    private final List<String> list;

    public ReportDocumentAdapter( Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public final List<String> getList() {
        return this.list;
    }

    @Override
    public void onBindViewHolder( ReportDocumentHolder holder, int position) {
        holder.bindViews(this.list.get(position));
    }

    @Override
    public ReportDocumentHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, because RecyclerView attaches the row
        // itself.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.single_report_document_layout, parent, false);
        return new ReportDocumentHolder(itemView);
    }

    public final class ReportDocumentHolder extends RecyclerView.ViewHolder {
        public ReportDocumentHolder( View view) {
            super(view);
        }

        /**
         * Runs on each bind and replaces the previous click listener, so a recycled row opens the
         * name it currently shows.
         */
        public final void bindViews( String s) {
            TextView nameView = this.itemView.findViewById(R.id.document_name);
            nameView.setText(s);
            // opening a row shows the saved report in the PDF viewer
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The Intent carries only the file name. The viewer derives the folder from
                    // the farm stored in UserPreferences.
                    getContext().startActivity(new Intent(getContext(), PdfViewerActivity.class).putExtra("file_name", s));
                }
            });
        }
    }
}
