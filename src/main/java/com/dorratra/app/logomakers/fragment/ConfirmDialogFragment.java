/*
 * Shows a dialog built from the see-more templates layout, with its toolbar and recycler view
 * bound to views but given no content or listeners. The framework calls onCreate to pick the
 * theme, then onCreateDialog to strip the title and make the window transparent with no dimming,
 * then onCreateView to inflate and bind the views. Finally onActivityCreated sets the window
 * animation style once the dialog's window exists.
 */
package com.dorratra.app.logomakers.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class ConfirmDialogFragment extends DialogFragment {
    @BindView(R.id.see_more_toolbar)
    DorraTraToolbar toolbar;

    @BindView(R.id.see_more_recycler_view)
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The normal style with the slide-out theme, which onActivityCreated also reuses as the
        // window animation style.
        setStyle(STYLE_NORMAL, R.style.DialogFragmentFullSlideOutTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_see_more_templates, container, false);
        // Fills toolbar and recyclerView by id from the inflated view; a missing or wrongly typed
        // view throws here, not on first use.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before any content is set, and the dialog from
        // super has none yet.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if(window != null) {
            // A transparent background and no dim flag leave only the inflated layout visible,
            // with nothing painted around it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if(window != null) {
            // The theme resource is written straight into the window attributes as the animation
            // style for showing and hiding.
            window.getAttributes().windowAnimations = R.style.DialogFragmentFullSlideOutTheme;
        }
    }

}
