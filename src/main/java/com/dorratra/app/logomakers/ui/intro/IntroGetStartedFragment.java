/*
 * Shows the final intro page and passes a tap on its button to the hosting activity through a
 * one-method callback. The host becomes the listener when the fragment attaches, so the host must
 * implement the interface.
 */
package com.dorratra.app.logomakers.ui.intro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.postermaker.app.R;

public class IntroGetStartedFragment extends Fragment {

    public interface IntroGetStartedFragmentListener {
        void onGetStarted();
    }

    private IntroGetStartedFragmentListener listener;

    public static IntroGetStartedFragment newInstance() {
        return new IntroGetStartedFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails for a host that does not implement the interface, and the rethrow
            // adds the activity's description to the message.
            listener = (IntroGetStartedFragmentListener)context;
        } catch(ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IntroGetStartedFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_intro_get_started, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @OnClick(R.id.intro_get_started_btn)
    public void onGetStartedClick() {
        // Guarded so that a tap with no listener set does nothing.
        if (listener != null) {
            listener.onGetStarted();
        }
    }
}
