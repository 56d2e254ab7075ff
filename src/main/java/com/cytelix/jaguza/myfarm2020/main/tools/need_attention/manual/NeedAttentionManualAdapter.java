/*
 * Shows need-attention records in a RecyclerView and lets the user mark each one resolved. Each
 * row shows the record's reason, description and date, along with its animal's alias and tag.
 * Tapping the row's resolved icon opens a dialog where the user types what was done. The dialog
 * posts the record id and that text to the server, and on a 200 status it closes and runs the
 * callback given to the constructor so the owner can reload. Every row shares the list and the
 * callback.
 */
package com.cytelix.jaguza.myfarm2020.main.tools.need_attention.manual;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.market.ui.livestock.store.BasicNetworkResponse;
import com.cytelix.jaguza.myfarm2020.Animal;
import com.cytelix.jaguza.myfarm2020.NetworkKt;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class NeedAttentionManualAdapter extends RecyclerView.Adapter<NeedAttentionManualAdapter.NeedAttentionManualHolder> {
    private final Context context;
    /**
     * Must not be null, because the item count and binding read it directly. changeList and
     * setList replace the reference rather than copying the list.
     */
    private List<NeedAttentionManual> list;
    /**
     * Runs after a record is resolved successfully; it takes no input and returns nothing.
     */
    private final Function0<Unit> function;

    public NeedAttentionManualAdapter(Context context, List<NeedAttentionManual> list, Function0<Unit> function) {
        super();
        this.context = context;
        this.list = list;
        this.function = function;
    }

    /**
     * Swaps in the new list and redraws every row.
     */
    public final void changeList(List<NeedAttentionManual> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public final Context getContext() {
        return this.context;
    }

    public final Function0<Unit> getFunction() {
        return this.function;
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    public final List<NeedAttentionManual> getList() {
        return this.list;
    }

    @Override
    public void onBindViewHolder(NeedAttentionManualHolder holder, int i) {
        holder.bindViews(this.list.get(i));
    }

    @Override
    public NeedAttentionManualHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Uses the parent for layout params but does not attach the view, because RecyclerView
        // attaches it itself.
        View v = LayoutInflater.from(this.context).inflate(R.layout.row_need_attention_manual, parent, false);
        return new NeedAttentionManualHolder(v);
    }

    /**
     * Unlike changeList, this does not notify, so the caller must trigger a refresh or the rows
     * show stale data.
     */
    public final void setList(List<NeedAttentionManual> list) {
        this.list = list;
    }

    public final class NeedAttentionManualHolder extends RecyclerView.ViewHolder {

        public NeedAttentionManualHolder(View itemView) {
            super(itemView);
        }

        /**
         * The text fields come from the record passed in. The animal name and tag are looked up
         * again from the adapter list at this holder's position.
         */
        public final void bindViews(NeedAttentionManual attentionManual) {
            TextView t = super.itemView.findViewById(R.id.need_attention_description);
            t.setText(attentionManual.getDescription());
            t = super.itemView.findViewById(R.id.need_attention_manual_reason);
            t.setText(attentionManual.getReason());
            t = super.itemView.findViewById(R.id.need_attention_manual_date);
            t.setText(attentionManual.getDate_time());
            t = super.itemView.findViewById(R.id.need_attention_manual_name);
            Animal anm = NeedAttentionManualAdapter.this.getList().get(getPosition()).getAnimal();
            t.setText((anm != null) ? anm.getAlias_name() : null);
            t = super.itemView.findViewById(R.id.need_attention_manual_tag);
            anm = NeedAttentionManualAdapter.this.getList().get(getPosition()).getAnimal();
            t.setText((anm != null) ? anm.getTag_id() : null);
            // Each rebind replaces the previous listener, so the dialog always acts on the record
            // bound most recently.
            ImageView need_attention_manual_resolved = super.itemView.findViewById(R.id.need_attention_manual_resolved);
            need_attention_manual_resolved.setOnClickListener(v -> {
                // Holds the dialog so the request callback can dismiss it once it has been created
                Ref.ObjectRef<AlertDialog> dialog = new Ref.ObjectRef<>();
                dialog.element = null;
                // Inflated without a parent, because the dialog supplies its own container.
                View mView = LayoutInflater.from(NeedAttentionManualAdapter.this.getContext()).inflate(R.layout.dialog_resolve_need_attention_manual, null);
                ProgressBar pb_resolution_made = mView.findViewById(R.id.pb_resolution_made);
                pb_resolution_made.setVisibility(View.GONE);
                Button btn_resolution_made = mView.findViewById(R.id.btn_resolution_made);

                // Validates the text, then sends the resolution, keeping the button disabled while
                // the request runs.
                btn_resolution_made.setOnClickListener((View view) -> {
                    EditText edt_resolution_made = mView.findViewById(R.id.edt_resolution_made);
                    String resolution_made = edt_resolution_made.getText().toString();
                    // Only an empty string is rejected, and the dialog stays open so the user can
                    // correct it.
                    if(resolution_made.isEmpty()){
                        Toast.makeText(NeedAttentionManualAdapter.this.getContext(), "Indicate what was done", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // This is the same progress bar as pb_resolution_made, looked up again from
                    // the dialog view.
                    ProgressBar pb_resolution_made1 = mView.findViewById(R.id.pb_resolution_made);
                    pb_resolution_made1.setVisibility(View.VISIBLE);
                    btn_resolution_made.setEnabled(false);
                    String mUrl = NetworkKt.getBASE_API_DEV() + "frm_add_need_attention_manual_resolved.php";
                    ANRequest.PostRequestBuilder builder = AndroidNetworking.post(mUrl);
                    // The id is sent as text; for example, record 7 becomes "7".
                    builder.addBodyParameter("id", String.valueOf(attentionManual.getId()));
                    builder.addBodyParameter("comment_resolved", resolution_made);
                    ANRequest requestHandler = builder.build();
                    requestHandler.getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            ProgressBar pb_resolution_made = mView.findViewById(R.id.pb_resolution_made);
                            pb_resolution_made.setVisibility(View.GONE);
                            // Re-enabled so the user can retry while the dialog is still open.
                            btn_resolution_made.setEnabled(true);
                            Toast.makeText(NeedAttentionManualAdapter.this.getContext(), "No Internet", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            ProgressBar pb_resolution_made = mView.findViewById(R.id.pb_resolution_made);
                            pb_resolution_made.setVisibility(View.GONE);
                            BasicNetworkResponse resp = new Gson().fromJson(response, BasicNetworkResponse.class);
                            // On success the button stays disabled, because the dialog is being
                            // closed.
                            if (resp.getStatus_code() == 200) {
                                // The dialog was stored before it was shown, so it is already set
                                // by the time this button can be clicked.
                                AlertDialog alertDialog = dialog.element;
                                if (alertDialog != null) alertDialog.dismiss();
                                // The record is not removed from the list here, so this callback
                                // is what lets the owner refresh the rows.
                                NeedAttentionManualAdapter.this.getFunction().invoke();
                            } else {
                                // Re-enabled so the user can retry after reading the server's
                                // message.
                                btn_resolution_made.setEnabled(true);
                                Toast.makeText(NeedAttentionManualAdapter.this.getContext(), resp.getStatus_message(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                });
                // The dialog is created and stored in the holder before it is shown, so the
                // request callback above can dismiss it.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(NeedAttentionManualAdapter.this.getContext());
                builder.setView(mView);
                dialog.element = builder.create();
                dialog.element.show();
            });
        }
    }
}
