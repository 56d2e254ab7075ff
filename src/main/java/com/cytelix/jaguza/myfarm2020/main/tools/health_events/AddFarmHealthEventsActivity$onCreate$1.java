package com.cytelix.jaguza.myfarm2020.main.tools.health_events;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.myfarm2020.Farm;
import com.cytelix.jaguza.myfarm2020.NetworkKt;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

/**
 * Save button handler. It checks the title, then posts title, description and farm_id to the add
 * endpoint.
 */
final class AddFarmHealthEventsActivity$onCreate$1 implements View.OnClickListener {
    final AddFarmHealthEventsActivity activity;

    AddFarmHealthEventsActivity$onCreate$1(AddFarmHealthEventsActivity addFarmHealthEventsActivity) {
        this.activity = addFarmHealthEventsActivity;
    }

    @Override
    public final void onClick(View view) {
        EditText titleText = (EditText) this.activity.findViewById(R.id.edt_title);
        String title = titleText.getText().toString();
        EditText descriptionText = (EditText) this.activity.findViewById(R.id.edt_description);
        String description = descriptionText.getText().toString();
        // Only the title is required. The length is checked untrimmed, so spaces pass, and an
        // empty description is sent as an empty string.
        if (title.length() == 0) {
            Toast.makeText(this.activity, "You need a title", 0).show();
            return;
        }
        ProgressBar mProgress = (ProgressBar) this.activity.findViewById(R.id.pb_add_income);
        // 0 is View.VISIBLE. The response callback hides it again on both success and error.
        mProgress.setVisibility(0);
        view.setEnabled(false);
        ANRequest.PostRequestBuilder mRequest = AndroidNetworking.post(NetworkKt.getBASE_API_DEV() + "frm_add_frm_health_event_record.php");
        mRequest.addBodyParameter("title", title);
        mRequest.addBodyParameter("description", description);
        UserPreferences mPrefs = new UserPreferences(this.activity);
        Farm farm = mPrefs.getFarmDetails();
        // With no stored farm, farm_id is sent as null instead of stopping the request.
        mRequest.addBodyParameter("farm_id", farm != null ? farm.getFarm_id() : null);
        mRequest.build().getAsString(new AddFarmHealthEventsActivity$onCreate$1$1(this));
    }
}
