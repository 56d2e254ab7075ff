// Stand-in for com.androidnetworking.interfaces.JSONObjectRequestListener (Fast Android Networking, not served).
package com.androidnetworking.interfaces;

import org.json.JSONObject;

import com.androidnetworking.error.ANError;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
