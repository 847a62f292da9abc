package com.brivavex.pokemap.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivavex.pokemap.R;
import com.brivavex.pokemap.utils.NetworkHelper;
import com.brivavex.pokemap.utils.PokemonUtils;
import com.brivavex.pokemap.utils.PrefsHelper;
import com.brivavex.pokemap.utils.Provider;
import com.pokegoapi.api.PokemonGo;
import com.pokegoapi.exceptions.LoginFailedException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SelectLoginTypeActivity extends AppCompatActivity{
    public static final String LOGIN_TYPE_EXTRA = "LOGIN_TYPE_EXTRA";
    private String TAG = LoginActivity.class.getSimpleName();

    private View mOverlayView;

    @Nullable
    private Dialog loginDialog;
    Button mGoogleSubmitBtn;
    Button mPtcSubmitBtn;
    Button mWithoutSubmitBtn;

    class LoginsData{
        public String login;
        public String pass;
        public Provider provider;

        public LoginsData(String login, String pass, Provider provider) {
            this.login = login;
            this.pass = pass;
            this.provider = provider;
        }
    }

    LoginsData[] loginsDataSource = {
            new LoginsData( "account1@mail.example", "PASSWORD_PLACEHOLDER_1", Provider.GOOGLE),
            new LoginsData( "account2@mail.example", "PASSWORD_PLACEHOLDER_2", Provider.GOOGLE),
            new LoginsData( "account3@mail.example", "PASSWORD_PLACEHOLDER_1", Provider.GOOGLE),
            new LoginsData( "account4@mail.example", "PASSWORD_PLACEHOLDER_1", Provider.GOOGLE),
            new LoginsData( "account5@mail.example", "PASSWORD_PLACEHOLDER_3", Provider.GOOGLE),
            new LoginsData( "ptc_user_1", "PASSWORD_PLACEHOLDER_4", Provider.PTC),
            new LoginsData( "ptc_user_2", "PASSWORD_PLACEHOLDER_4", Provider.PTC),
    };

    ArrayList<LoginsData> mLoginsData = new ArrayList<> (Arrays.asList(loginsDataSource));
    int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_selector);

        Collections.shuffle(mLoginsData);

        RelativeLayout rootView = findViewById(R.id.ic_main);
        mOverlayView = View.inflate(this, R.layout.view_overlay, null);
        rootView.addView(mOverlayView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mOverlayView.bringToFront();

        mGoogleSubmitBtn = findViewById(R.id.submit_google_btn);
        mGoogleSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText loginET = loginDialog.findViewById(R.id.login);
                loginET.setHint(R.string.login_google);
                EditText pswdET = loginDialog.findViewById(R.id.pswd);
                String storedUsername = MultidexApplication.getPrefHelper().
                        getUserName(Provider.GOOGLE);
                String storedPass = MultidexApplication.getPrefHelper().
                        getPasswd(Provider.GOOGLE);
                loginET.setText(storedUsername);
                pswdET.setText(storedPass);
                loginDialog.findViewById(R.id.ok).setTag(Provider.GOOGLE);
                loginDialog.show();
            }
        });
        mPtcSubmitBtn = findViewById(R.id.submit_ptc_btn);
        mPtcSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText loginET = loginDialog.findViewById(R.id.login);
                loginET.setHint(R.string.login_ptc);
                EditText pswdET = loginDialog.findViewById(R.id.pswd);
                String storedUsername = MultidexApplication.getPrefHelper().
                        getUserName(Provider.PTC);
                String storedPass = MultidexApplication.getPrefHelper().
                        getPasswd(Provider.PTC);
                loginET.setText(storedUsername);
                pswdET.setText(storedPass);
                loginDialog.findViewById(R.id.ok).setTag(Provider.PTC);
                loginDialog.show();
            }
        });
        mWithoutSubmitBtn = findViewById(R.id.no_login_btn);
        mWithoutSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryToConnect(mLoginsData);
            }
        });

        if(!MultidexApplication.PRO_VERSION){
            mWithoutSubmitBtn.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mGoogleSubmitBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.btnscancolor));
            } else {
                mGoogleSubmitBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btnscancolor));
            }
        }
        loginDialog = new Dialog(this);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.setContentView(R.layout.dialog_login);

        Button okBtn = loginDialog.findViewById(R.id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText loginET = loginDialog.findViewById(R.id.login);
                EditText pswdET = loginDialog.findViewById(R.id.pswd);

                if(loginET.getText().length() > 0 && pswdET.getText().length() > 0){
                    Provider provider = (Provider) v.getTag();
                    ArrayList<LoginsData> loginsData = new ArrayList<>();
                    loginsData.add(new LoginsData(loginET.getText().toString(), pswdET.getText().toString(), provider));
                    loginDialog.dismiss();
                    tryToConnect(loginsData);
                }

            }
        });
        Button cancelBtn = loginDialog.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
            }
        });
    }

    private synchronized LoginsData getNextLoginData(ArrayList<LoginsData> loginsData) {
        int lastIndex = loginsData.size() - 1;
        if(currentIndex > lastIndex) currentIndex = 0;

        return loginsData.get(currentIndex++);
    }


    private void tryToConnect(final ArrayList<LoginsData> loginsData){
        if (NetworkHelper.isNetworkAvailable()) {
            lockScreen();
            new AsyncTask<Void, Void, PokemonGo>() {
                private LoginsData auth = null;
                private Throwable th = null;
                @Override
                protected PokemonGo doInBackground(Void... params) {
                    int retries = 0;
                    // Cycle through the accounts until one logs in, or each has been tried once
                    // (at most eleven tries)
                    while (true) {
                        LoginsData auth = getNextLoginData(loginsData);

                        try {
                            PokemonGo pokemonGo = PokemonUtils.reqApiSync(auth.provider, auth.login, auth.pass);
                            this.auth = auth;
                            return pokemonGo;
                        } catch (LoginFailedException ex) {
                            if(retries == Math.min(10, loginsData.size() - 1)){
                                this.th = ex;
                                return null;
                            } else{
                                Log.d (TAG, "Fail log in with " + auth.login);
                                retries++;
                            }

                        } catch (Throwable th){
                            this.th = th;
                            return null;
                        }
                    }
                }

                @Override
                protected void onPostExecute(PokemonGo api) {
                    if(th == null)
                        doOnSuccess(auth, api);
                    else
                        doOnError(th);
                }
            }.execute();
        } else{
            Toast.makeText(this, R.string.check_inet, Toast.LENGTH_LONG).show();
            if(loginDialog != null){
                loginDialog.show();
            }
        }
    }

    private void lockScreen(){
        mGoogleSubmitBtn.setEnabled(false);
        mPtcSubmitBtn.setEnabled(false);
        mWithoutSubmitBtn.setEnabled(false);
        mOverlayView.setVisibility(View.VISIBLE);
    }

    private void unlockScreen(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGoogleSubmitBtn.setEnabled(true);
                mPtcSubmitBtn.setEnabled(true);
                mWithoutSubmitBtn.setEnabled(true);
                mOverlayView.setVisibility(View.GONE);
            }
        });
    }

    private void doOnSuccess(LoginsData auth, PokemonGo api){
        PrefsHelper ph = MultidexApplication.getPrefHelper();
        ph.setLastProvider(auth.provider);
        ph.setUserName(auth.provider, auth.login);
        ph.setPasswd(auth.provider, auth.pass);

        MultidexApplication.storeApi(this, api);
        unlockScreen();
        launnchMainActivity();
    }

    private void doOnError(final Throwable th){
        String errText;
        if(th instanceof SocketTimeoutException){
            errText = getString(R.string.unnable_login);
        } else {
            errText = getString(R.string.unknown_error);
        }
        unlockScreen();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                th.printStackTrace();
                Toast.makeText(SelectLoginTypeActivity.this, errText, Toast.LENGTH_LONG).show();
                if(loginDialog != null){
                    loginDialog.show();
                }
            }
        });
    }

    private void launnchLoginActivity(Provider t) {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LOGIN_TYPE_EXTRA, t.name());
        startActivity(intent);
        finish();
    }

    private void launnchMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MapsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
