// Stand-in for com.github.florent37.inlineactivityresult.InlineActivityResult (florent37
// InlineActivityResult, not served): a headless fragment starts the activity for a result and
// hands it to the listener (RESULT_OK to onSuccess, anything else to onFailed), then goes away.
package com.github.florent37.inlineactivityresult;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener;

public class InlineActivityResult {
    private static final int REQUEST_CODE = 24;

    public static void startForResult(FragmentActivity activity, Intent intent, ActivityResultListener listener) {
        ResultFragment fragment = new ResultFragment();
        fragment.listener = listener;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class ResultFragment extends Fragment {
        ActivityResultListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (requestCode != REQUEST_CODE || listener == null) return;
            Result result = new Result(resultCode, data);
            if (resultCode == Activity.RESULT_OK) listener.onSuccess(result);
            else listener.onFailed(result);
        }
    }
}
