/*
 * Shows the signed-in user's profile and lets them choose a main farm. onCreateView reads the
 * stored user and the saved farm list, fills a spinner with farm names backed by a parallel list
 * of farm IDs, and preselects the saved default farm. With no farms it hides the spinner, and a
 * tap on the container opens AddFarmActivity instead. onResume writes the name, email and phone
 * into the views. A spinner choice after the initial one calls performSetMainFarm, which runs
 * SetMainFarmTask behind a progress dialog. On an "ok" status it saves the new farm ID and shows a
 * success dialog whose button finishes the activity.
 */
package com.cytelix.jaguza.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.AddFarmActivity;
import com.cytelix.jaguza.activities.EditProfile;
import com.cytelix.jaguza.activities.login.User;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.asynchtasks.SetMainFarmTask;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends Fragment {

    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    TextView username,email,phone;
    /**
     * Set in onResume and passed to EditProfile when the edit button is tapped.
     */
    String Username,Email,Phone;
    FloatingActionButton fab;
    private UserPreferences preferences;
    private User user;
    ProgressBar progress1;
    private String user_id;
    Spinner spinnermain;
    LinearLayout setFarmLin;
    SetMainFarmTask mSetMainFarmTask;
    ProgressDialog progressDialog;
    /**
     * nameslist and categoryIDS are parallel, so the same index refers to the same farm in both
     * lists. A spinner position therefore maps straight to a farm ID.
     */
    ArrayList<String> nameslist;
    ArrayList<String> categoryIDS;
    /**
     * The spinner reports its initial selection once the listener is attached. This flag swallows
     * that first callback, so only later selections send a request.
     */
    boolean isFirstTime=true;
    ImageView user_qr;
    private CircleImageView ivImage;
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1, CROP_IMAGE = 2;
    private String userChoosenTask;
    private Uri imageUri;
    private ImageView mImageView,camera;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_user_profile, container, false);
        username = v.findViewById(R.id.username);
        email = v.findViewById(R.id.email);
        phone = v.findViewById(R.id.phone);
        progress1 = v.findViewById(R.id.progress1);


        // The toolbar belongs to the host activity, not to this fragment's layout.
        Toolbar toolbar = (Toolbar)requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.Profile));

        spinnermain = v.findViewById(R.id.spinner);
        setFarmLin = v.findViewById(R.id.input_container3);

        preferences = new UserPreferences(requireActivity());
        user = preferences.getUserDetails();
        user_id = String.valueOf(user.getId());
        ivImage = (CircleImageView) v.findViewById(R.id.profile_image);

        fab=v.findViewById(R.id.fab_edit);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), EditProfile.class);
                // onResume runs before any tap can reach this button, so these fields are already
                // filled.
                intent.putExtra("name",Username);
                intent.putExtra("email",Email);
                intent.putExtra("phone",Phone);
                intent.putExtra("user_id",user_id);
                startActivity(intent);

            }
        });

        nameslist= new ArrayList<>();
        categoryIDS =new ArrayList<>();

        // If no farm ID matches the saved default, position stays 0 and the first farm is
        // preselected. For example, IDs ["7", "12"] with a saved default of "12" give position 1.
        // The IDs are compared case-insensitively, and if an ID repeats, the last match wins.
        String defaultfarm= Preferences.getInstance(getActivity()).getFarmId();
        int position=0;
        ArrayList<CategoryClass> userFarms=  Preferences.getInstance(getActivity()).getUserFarms();
        if (userFarms!=null && !userFarms.isEmpty()){
            for (int i = 0; i < userFarms.size() ; i++) {
                nameslist.add(userFarms.get(i).item_name);
                categoryIDS.add(userFarms.get(i).item_id);
                if (defaultfarm.equalsIgnoreCase(userFarms.get(i).item_id)){
                    position=i;
                }
            }
        }
        if (!categoryIDS.isEmpty()){
            spinnermain.setVisibility(View.VISIBLE);
            //Create an ArrayAdapter with the values in the string array and use the default spinner layout
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, nameslist);
            spinnermain.setAdapter(adapter);
            spinnermain.setSelection(position);
            //Apply listener for Spinner item selections
            spinnermain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // This position is the listener's own parameter, which shadows the outer one. It
                // indexes categoryIDS because both lists were built in the same order.
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    if (!isFirstTime){
                        performSetMainFarm(user_id, categoryIDS.get(position));
                    }
                    isFirstTime=false;

                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } else {
            spinnermain.setVisibility(View.GONE);
            // This click handler is attached only when the user has no farms. It opens
            // AddFarmActivity and finishes the current activity.
            setFarmLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AddFarmActivity.class);
                    startActivity(intent);
                    requireActivity().finish();
                }
            });
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The display name is built as the surname, then a space, then the first name.
        Username=user.getSurname()+" "+user.getFirst_name();
        Email=user.getEmail();
        Phone=user.getTelephone();
        // A phone value shorter than 5 characters, such as "" or "0", is shown as "Unknown". That
        // replaced value is also what EditProfile receives.
        if (Phone.length()<5) Phone="Unknown";

        username.setText(Username);
        email.setText(Email);
        phone.setText(Phone);
    }

    /**
     * A new task object is created on every call, including retries. The task receives the user ID
     * and the farm ID as its two arguments.
     */
    public void performSetMainFarm( String userid, final String farmid) {
        mSetMainFarmTask = new SetMainFarmTask() {
            @Override
            protected void onPostExecute(String result) {

                if ( progressDialog != null ) {
                    progressDialog.dismiss();
                }

                // The literal result "error" marks a failed request. Any other result is parsed as
                // JSON. If it is not valid JSON, the exception is only logged and no dialog
                // appears.
                if (!result.equalsIgnoreCase("error")) {
                    try {

                        JSONObject mainobj = new JSONObject(result);
                        String status_string = mainobj.optString("status");

                        // Any status other than "ok" leaves the saved farm unchanged and shows
                        // nothing.
                        if (status_string.equalsIgnoreCase("ok")) {
                            // The farm ID is saved before the activity check below, so the new
                            // choice is kept even if the screen has been left.
                            Preferences.getInstance(getActivity()).setFarmId(farmid);

                            Log.d("defaultFarm", "="+farmid);
                            // A screen the user has left shows no outcome dialog.
                            if (getActivity() == null) return;
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setTitle(getResources().getString(R.string.Success));
                            alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                            alertDialogBuilder.setMessage(getResources().getString(R.string.Your_request_was_successful));
                            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.OKAY),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Confirming success finishes the host activity.
                                            getActivity().finish();
                                        }
                                    });
                            alertDialogBuilder.show();


                        }

                    } catch (JSONException ee) {

                        Log.d("gettingjson", ee.toString());
                    }
                } else if (getActivity() != null) {
                    // On failure, a dialog offers a retry that calls performSetMainFarm again with
                    // the same user and farm IDs.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.Try_again),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    performSetMainFarm( userid,  farmid);
                                }
                            });
                    alertDialogBuilder.show();
                }

            }

            @Override
            protected void onPreExecute() {

                // The progress dialog is created once and reused on retries. Its final argument
                // false makes it non-cancelable, so it stays up until onPostExecute dismisses it.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(getActivity(), "", getResources().
                            getString(R.string.processing_please_wait), true, false);
                } else {
                    progressDialog.setMessage(getResources().getString(R.string.processing_please_wait));
                    progressDialog.show();
                }
            }
        };

        mSetMainFarmTask.execute(userid, farmid);

        return;
    }
}
