/*
 * Shows a username and password form and signs the user in through MagazineManager. Building the
 * view inflates the form and wires the buttons. When both stored credentials are non-empty, it
 * also starts an automatic login at once. Manual and automatic logins report to the same
 * LoadListener. On success it stores the credentials, hides the form and refreshes the app's login
 * state; on failure it clears them and shows an alert. showLoginView and hideLoginView toggle
 * visibility, and the error path reads it to tell a manual login from an automatic one.
 */
package com.mivoza.aycr.android.ui.customized;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.bookmark.UserPrefs;
import app.callback.LoadListener;
import app.core.AppActions;
import app.core.MagazineManager;
import app.core.UiState;

import com.mivoza.aycr.android.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a custom view for login feature.
 */
public class LoginView extends RelativeLayout
{
    private final static Logger LOG =  LoggerFactory.getLogger("brieden.aycr");

    private EditText mUsernameEditText;
    private EditText mPasswordEditText;
    /**
     * Field initialisers run before the constructor body, so doLayout already sees the stored
     * credentials; a manual login replaces each with the text from its field.
     */
    private String mUsername = UserPrefs.getAccountUsername();
    private String mPassword = UserPrefs.getAccountPassword();
    private final Context mContext;

    /**
     * Constructor.
     * @param context to initialize the view
     */
    public LoginView(Context context)
    {
        super(context);
        mContext = context;
        doLayout();
    }

    /**
     * generate the login view.
     */
    private void doLayout()
    {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_login, this, true);
        mUsernameEditText = findViewById(R.id.loginView_username_editText);
        mPasswordEditText = findViewById(R.id.loginView_password_editText);
        Button loginButton = findViewById(R.id.loginView_login_button);
        Button cancelButton = findViewById(R.id.loginView_cancel_button);

        // Returning true consumes every touch on the form's background, so taps do not reach views
        // behind it, and each touch closes the keyboard for both fields.
        setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mUsernameEditText.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), 0);
                return true;
            }
        });
        cancelButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                hideLoginView();

            }

        });

        // Both the login button and the automatic login at the end of doLayout pass this listener,
        // so its branches run for either path.
        final LoadListener loginListener = new LoadListener()
        {
            @Override
            public void didFinishLoading()
            {
                // Success is read from UiState rather than from the callback itself; only then are
                // the credentials kept.
                if (UiState.getInstance().isLoggedIn())
                {
                    UserPrefs.setAccountPassword(mPassword);
                    UserPrefs.setAccountUsername(mUsername);
                    hideLoginView();
                    UiState.getInstance().hideProgressDialog();
                    AppActions.getInstance().refreshLoginState();

                }
                else
                {
                    // A rejected login clears the stored credentials even when they came from an
                    // automatic login, so the next construction will not retry them. The alert
                    // text comes from the login result held by MagazineManager.
                    UserPrefs.clearAccountPassword();
                    UserPrefs.clearAccountUsername();
                    UiState.getInstance().hideProgressDialog();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(MagazineManager.getInstance().getLogin().getMessage()).setPositiveButton(android.R.string.ok, null);
                    builder.show();
                }

            }

            @Override
            public void didFinishLoadingWithError()
            {
                // A login tapped in the showing view saved its credentials before the request, so
                // they are removed again; an automatic login keeps the stored ones for the next
                // start.
                if (getVisibility() == VISIBLE)
                {
                    UserPrefs.clearAccountPassword();
                    UserPrefs.clearAccountUsername();
                }
                UiState.getInstance().hideProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(mContext.getString(R.string.error_loggin_failed)).setPositiveButton(android.R.string.ok, null);
                builder.show();

            }
        };

        loginButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Without a network nothing is saved and no request is made; the user just gets an
                // alert.
                if (UiState.getInstance().isNetworkAvailable())
                {
                    mPassword = mPasswordEditText.getText().toString();
                    mUsername = mUsernameEditText.getText().toString();

                    // Credentials are stored before the request completes. The success path stores
                    // them again, and the failure callbacks may remove them.
                    UserPrefs.setAccountPassword(mPassword);
                    UserPrefs.setAccountUsername(mUsername);
                    UiState.getInstance().showProgressDialog();

                    MagazineManager.getInstance().login(mUsername, mPassword, loginListener);

                }
                else
                {
                    UiState.getInstance().hideProgressDialog();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(mContext.getString(R.string.error_no_connection)).setPositiveButton(android.R.string.ok, null);
                    builder.show();
                }

            }
        });

        // Example: a stored user "a" with an empty password skips the automatic login, since both
        // must be non-empty. Only the username is filled into its field; the password field stays
        // empty.
        if (mUsername != null && mPassword != null && mUsername.length() > 0 && mPassword.length() > 0)
        {
            mUsernameEditText.setText(mUsername);
            MagazineManager.getInstance().login(mUsername, mPassword, loginListener);
        }

    }

    /**
     * Constructor.
     * @param context Context to initialize the view
     */
    public LoginView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        doLayout();
    }
    /**
     * Constructor.
     * @param context Context to initialize the view, attrs and defstyle to be set
     */
    public LoginView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        doLayout();
    }

    /**
     * called to hide the login view.
     */
    private void hideLoginView()
    {
        // Both keyboards are dismissed before GONE so no soft input stays open for fields that are
        // no longer shown.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mUsernameEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(), 0);
        setVisibility(GONE);
    }
    /**
     * called to show the login view.
     */
    public void showLoginView()
    {
        setVisibility(VISIBLE);
    }

}
