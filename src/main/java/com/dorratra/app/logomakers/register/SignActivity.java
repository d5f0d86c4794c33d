/*
 * Runs one screen for email and password sign-up or sign-in, chosen by the "extra_sign_type"
 * intent extra, which sets both the toolbar title and the button label. A tap on the go button
 * checks the fields, shows the error labels, and then starts an AuthManager call. Sign-up first
 * asks for confirmation in a dialog. Both paths hand their result to AuthCompleteListener. That
 * listener either syncs and closes the screen or re-enables the button and shows a failure dialog.
 * The annotated view fields are filled by ButterKnife in onCreate.
 */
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
import com.dorratra.app.logomakers.sync.AuthManager;
import com.dorratra.app.logomakers.sync.SignInCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.dorratra.app.logomakers.helpers.ToolbarIcon;
import com.dorratra.app.logomakers.view.DorraTraToolbar;
import com.postermaker.app.R;

public class SignActivity extends AppCompatActivity implements DorraTraToolbar.ToolbarButtonListener
{
    @BindView(R.id.sign_email_edit_text)
    EditText emailEditText;

    @BindView(R.id.sign_password_edit_text)
    EditText passwordEditText;

    @BindView(R.id.sign_error_email_text_view)
    TextView emailErrorTextView;

    @BindView(R.id.sign_error_password_text_view)
    TextView passwordErrorTextView;

    @BindView(R.id.sign_go_text_view)
    TextView goBtn;

    @BindView(R.id.sign_toolbar)
    DorraTraToolbar toolbar;

    // ------------------------------------------------------------------------
    //  LifeCycle
    // ------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // ButterKnife.bind has to run after setContentView, because it looks up the views in the
        // layout that setContentView has just inflated.
        ButterKnife.bind(this);


        // sign type 1 is sign up, 2 is sign in
        int signType = getIntent().getIntExtra("extra_sign_type", 1);
        // The same string becomes both the toolbar title and the go button label, so the two
        // always match.
        String title = getString(signType == 1 ? R.string.sign_title_sign_up : R.string.sign_title_sign_in);
        toolbar
                .setButtonListener(this)
                .setStartButton(ToolbarIcon.BackWhite)
                .setTitle(title);
        goBtn.setText(title);
    }

    @OnClick(R.id.sign_go_text_view)
    public void onGoClick()
    {
        // Both error labels are hidden first, so only the failure found on this tap stays visible.
        showEmailError(false);
        showPasswordError(false);

        // The extra is read again on every tap. Any value other than 1 or 2 makes the tap do
        // nothing beyond clearing the errors.
        int signType = getIntent().getIntExtra("extra_sign_type", 1);
        switch (signType)
        {
            case 1 : attemptSignUp();   break;
            case 2 : onSignIn();        break;
        }
    }

    private void onSignIn()
    {
        // Sign-in only requires a non-empty password. The 8-character minimum in isPasswordValid
        // applies only to sign-up.
        if (!AppUtils.isValidEmail(emailEditText.getText())) showEmailError(true);
        else if (TextUtils.isEmpty(passwordEditText.getText().toString())) showPasswordError(true);
        else
        {
            // The button is disabled so a second request can't start while one is pending.
            // AuthCompleteListener re-enables it only on failure.
            goBtn.setEnabled(false);
            // The email is trimmed but the password is sent exactly as typed, so spaces in the
            // password count.
            AuthManager.signIn(emailEditText.getText().toString().trim(), passwordEditText.getText().toString())
                    .addOnCompleteListener(this, new AuthCompleteListener());
        }
    }

    private void attemptSignUp()
    {
        if (!AppUtils.isValidEmail(emailEditText.getText())) showEmailError(true);
        else if (!isPasswordValid()) showPasswordError(true);
        else
        {
            // The dialog text includes the untrimmed email. The cancel button gets a null
            // listener, so only the positive button goes on to onSignUpConfirmed.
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
        goBtn.setEnabled(false);
        AuthManager.signUp(emailEditText.getText().toString().trim(), passwordEditText.getText().toString())
                .addOnCompleteListener(this, new AuthCompleteListener());
    }

    /**
     * On success the credits are merged with the account's (AuthManager.initialSync) and the
     * screen closes with RESULT_OK; on failure the sign-in failed dialog shows and the form stays.
     */
    private class AuthCompleteListener implements OnCompleteListener<AuthResult>
    {
        @Override
        public void onComplete(Task<AuthResult> task)
        {
            // The listener is registered with this activity as scope. The early return avoids
            // touching the UI of a screen that is already closing.
            if (isFinishing()) return;
            if (task.isSuccessful())
            {
                AuthManager.initialSync(new SignInCallback()
                {
                    @Override
                    public void onComplete()
                    {
                        // RESULT_OK is set only after initialSync reports completion. The button
                        // stays disabled until finish.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
            else
            {
                goBtn.setEnabled(true);
                AppUtils.showInfoDialog(SignActivity.this,
                        R.string.dialog_info_sign_in_failed_title,
                        R.string.dialog_info_sign_in_failed_msg,
                        null).show();
            }
        }
    }

    private boolean isPasswordValid()
    {
        // Gives true for any text of 8 or more characters. For example "abc12345" (8) passes and
        // "abc1234" (7) fails.
        return !TextUtils.isEmpty(passwordEditText.getText().toString()) && passwordEditText.getText().toString().length() >= 8;
    }

    private void showEmailError(boolean show)
    {
        // INVISIBLE, not GONE, keeps the label's space in the layout, so the form doesn't shift
        // when an error appears.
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
    public void onButtonClick(View view, DorraTraToolbar.ToolbarButtonSlot slot)
    {
        // Only the Start slot, the back icon set in onCreate, is handled. Taps on any other slot
        // are ignored.
        switch (slot)
        {
            case Start : onBackPressed(); break;
        }
    }
}
