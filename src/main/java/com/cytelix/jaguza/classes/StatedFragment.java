/*
 * Base fragment that keeps subclass view state in its own arguments Bundle so it outlives the
 * view, and forwards results from the Otto-based ActivityResultBus to onActivityResult. State is
 * captured through onSaveState when the view is destroyed or instance state is saved. In
 * onActivityCreated it is handed back through onRestoreState, or onFirstTimeLaunched runs when
 * nothing was stored. The bus subscription is registered in onStart and removed in onStop, so
 * results arrive only while the fragment is started.
 */
package com.cytelix.jaguza.classes;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cytelix.jaguza.ActivityResultBus;
import com.cytelix.jaguza.ActivityResultEvent;

import com.squareup.otto.Subscribe;

public class StatedFragment extends Fragment {
    Bundle savedState;
    public StatedFragment()
    {
        // Runs in the constructor, before the fragment is attached, so that a Bundle already
        // exists for saveStateToArguments to store into.
        if(this.getArguments() == null)
        {
            this.setArguments(new Bundle());
        }
    }
    protected void onSaveState(Bundle outState){}
    protected void onFirstTimeLaunched(){}
    protected void onRestoreState(Bundle savedInstanceState){}
    @Override
    public void  onActivityCreated (Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A stored Bundle means the view is being recreated and onRestoreState has already run;
        // only a fragment with nothing stored gets onFirstTimeLaunched.
        if(!this.restoreStateFromArguments())
        {
            this.onFirstTimeLaunched();
        }
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.saveStateToArguments();
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        this.saveStateToArguments();
    }
    // Keeps the view state in the fragment arguments so it survives view destruction.
    private void saveStateToArguments()
    {
        // Takes a new snapshot only while a view exists; otherwise the previous snapshot is
        // written again, so onSaveInstanceState after onDestroyView keeps the state captured at
        // view destruction.
        if(this.getView() != null)
            this.savedState = saveState();
        if(this.savedState != null)
        {
            Bundle args = this.getArguments();
            if(args != null)
                args.putBundle("internalSavedViewState8954201239547", this.savedState);
        }
    }
    private Bundle saveState()
    {
        Bundle state = new Bundle();
        this.onSaveState(state);
        return state;
    }
    private boolean restoreStateFromArguments()
    {
        Bundle b = this.getArguments();
        if(b != null)
        {
            this.savedState = b.getBundle("internalSavedViewState8954201239547");
            if(this.savedState != null)
            {
                this.restoreState();
                return true;
            }
        }
        return false;
    }
    private void restoreState()
    {
        if(this.savedState != null)
        {
            this.onRestoreState(this.savedState);
        }
    }

    // Forwards results posted on the ActivityResultBus to onActivityResult.
    private final Object mActivityResultSubscriber = new Object() {
        @SuppressWarnings("unused")
        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event) {
            int requestCode = event.getRequestCode();
            int resultCode = event.getResultCode();
            Intent data = event.getData();
            onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop; Otto would deliver duplicate or stale events if
        // registration were left in place.
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
    }
}
