/*
 * Connects SignActivity's annotated fields and its go-button click to the views of a given source
 * view. The constructor looks up each view by id, and ButterKnife throws if a required id is
 * missing or has the wrong type. It also installs a debounced click listener that calls onGoClick.
 * unbind reverses this by clearing the fields and the listener, and it may run only once.
 */
package com.dorratra.app.logomakers.register;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class SignActivity_ViewBinding implements Unbinder
{
    private SignActivity target;

    /**
     * The go view is kept so unbind can remove its click listener after the target's fields are
     * cleared.
     */
    private View goView;

    public SignActivity_ViewBinding(SignActivity target, View source)
    {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.sign_toolbar, "field 'toolbar'", DorraTraToolbar.class);
        View view;
        // One lookup serves both the goBtn field and the click handler, so the same view instance
        // gets the text and the listener.
        view = Utils.findRequiredView(source, R.id.sign_go_text_view, "field 'goBtn' and method 'onGoClick'");
        target.goBtn = Utils.castView(view, R.id.sign_go_text_view, "field 'goBtn'", TextView.class);
        goView = view;
        // ButterKnife's debouncing listener ignores a further click that comes right after
        // another, which limits repeated onGoClick calls from fast taps.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onGoClick();
            }
        });

        target.emailEditText = Utils.findRequiredViewAsType(source, R.id.sign_email_edit_text, "field 'emailEditText'", EditText.class);
        target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.sign_password_edit_text, "field 'passwordEditText'", EditText.class);
        target.emailErrorTextView = Utils.findRequiredViewAsType(source, R.id.sign_error_email_text_view, "field 'emailErrorTextView'", TextView.class);
        target.passwordErrorTextView = Utils.findRequiredViewAsType(source, R.id.sign_error_password_text_view, "field 'passwordErrorTextView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        SignActivity target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.goBtn = null;
        target.emailEditText = null;
        target.passwordEditText = null;
        target.emailErrorTextView = null;
        target.passwordErrorTextView = null;

        goView.setOnClickListener(null);
        goView = null;
    }
}
