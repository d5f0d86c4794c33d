package com.dorratra.app.logomakers.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorratra.app.logomakers.helpers.AppUtils;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

/**
 * One screen serves both sign-up and sign-in, chosen by the "extra_sign_type" intent extra (1 is
 * sign up, 2 is sign in). A missing extra means sign up.
 */
public class SignActivity extends AppCompatActivity implements DorraTraToolbar.ToolbarButtonListener
{
    @BindView
    EditText emailEditText;

    @BindView
    EditText passwordEditText;

    @BindView
    TextView emailErrorTextView;

    @BindView
    TextView passwordErrorTextView;

    @BindView
    TextView goBtn;

    @BindView
    DorraTraToolbar toolbar;

    // ------------------------------------------------------------------------
    //  LifeCycle
    // ------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // Binding must follow setContentView because the binder looks the views up in the inflated
        // layout. The bound fields stay null until this runs.
        ButterKnife.bind(this);


        // sign type 1 is sign up, 2 is sign in
        int signType = getIntent().getIntExtra("extra_sign_type", 1);
        // Any value other than 1 gets the sign-in title, but onGoClick acts only on 1 and 2.
        String title = getString(signType == 1 ? R.string.sign_title_sign_up : R.string.sign_title_sign_in);
        toolbar
                .setButtonListener(this)
                .setIcon(ToolbarIcon.BackWhite)
                .setTitleText(title);
        // The go button shows the same text as the toolbar title.
        goBtn.setText(title);
    }

    @OnClick
    public void onGoClick()
    {
        // Both error labels are cleared first so that only errors from this click remain visible.
        showEmailError(false);
        showPasswordError(false);

        // The mode is read from the intent again rather than stored. Values other than 1 and 2
        // make the click do nothing.
        int signType = getIntent().getIntExtra("extra_sign_type", 1);
        switch (signType)
        {
            case 1 : attemptSignUp();   break;
            case 2 : onSignIn();        break;
        }
    }

    private void onSignIn()
    {

    }

    private void attemptSignUp()
    {
        // Email is checked before password, so at most one error label shows at a time.
        if (!AppUtils.isValidEmail(emailEditText.getText())) showEmailError(true);
        else if (!isPasswordValid()) showPasswordError(true);
        else
        {
            // Sign-up goes ahead only after the user confirms in a dialog that repeats the entered
            // email. Cancel has a null listener and only closes the dialog.
            AppUtils.showConfirmDialogWithText(this,
                    R.string.dialog_sign_up_confirm_title,
                    getString(R.string.dialog_sign_up_confirm_msg, emailEditText.getText().toString()),
                    R.string.dialog_sign_up_confirm_positive_btn,
                    R.string.general_cancel,
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            onSignUpConfirmed();
                        }
                    },
                    null).show();
        }
    }

    private void onSignUpConfirmed()
    {

    }

    private boolean isPasswordValid()
    {
        // Password needs at least 8 characters. "abc12345" passes; "abc1234" and "" fail.
        return !TextUtils.isEmpty(passwordEditText.getText().toString()) && passwordEditText.getText().toString().length() >= 8;
    }

    private void showEmailError(boolean show)
    {
        // INVISIBLE rather than GONE keeps the label's space, so the form does not shift when
        // errors toggle.
        emailErrorTextView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showPasswordError(boolean show)
    {
        passwordErrorTextView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    // ------------------------------------------------------------------------
    //  toolbar button listener
    // ------------------------------------------------------------------------

    @Override
    public void onToolbarClick(View view, DorraTraToolbar.ToolbarButtonSlot slot)
    {
        switch (slot)
        {
            // Only the Start slot, which holds the back icon set in onCreate, is handled. Other
            // slots are ignored.
            case Start : onBackPressed(); break;
        }
    }
}
