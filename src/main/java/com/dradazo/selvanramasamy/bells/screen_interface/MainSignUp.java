/*
 * Registers the user with a backend after a Facebook login, after a Google+ login, or anonymously
 * through skip, and then opens SelectBrand. Each path builds a JSONObject from the "bells"
 * preferences: the category array plus one to four child records, chosen by the add_child_*
 * markers read in onCreate. The object is URL-encoded into a GET request and queued on the shared
 * Volley queue from AppController. On success the returned user id, sex and age data are saved,
 * and "sign_up_check" is set false. Google sign-in relies on onConnectionFailed,
 * resolveSignInError and onActivityResult together to run the account-resolution screen and
 * reconnect, while Facebook results reach callbackManager through onActivityResult.
 */
package com.dradazo.selvanramasamy.bells.screen_interface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dradazo.selvanramasamy.bells.R;
import com.dradazo.selvanramasamy.bells.basic_utilites.ToastUtils;
import com.dradazo.selvanramasamy.bells.volley_utilites.AppController;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSignUp extends Activity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
    /**
     * The childPosition fields hold the markers written by the child-detail screens.
     * encodedSkipUrl holds the last URL built by skipSignUp.
     */
    String childPosition_1,childPosition_2,childPosition_3,childPosition_4,encodedSkipUrl;
    JSONObject userDetailsObject;
    /**
     * Characters that the second Uri.encode pass leaves alone. Keeping '%' protects the escapes
     * from the first pass, and ':', '/', '?', '&' and '=' keep the URL's structure.
     */
    String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    String signUpUrl="http://api.example:8080/DiaperEssensials/register?secretkey=YOUR_SECRET_KEY&Action=SIGNUP&USER=";
    LoginButton loginButton;
    Button go_to_signup;
    TextView sign_up_skip,google_login,sign_out;
    ProgressDialog pDialog;
    CallbackManager callbackManager;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String  userEmailGmail,userNameGmail;
    ToastUtils toast;
    ConnectionResult connectionResult;
    /**
     * Request code for the Google resolution activity; onActivityResult compares against it.
     */
    int RC_SIGN_IN=0;
    /**
     * signInClicked decides whether a connection failure opens the resolution screen.
     * intentInProgress is true while that screen is running, and during that time a newer
     * ConnectionResult is not stored.
     */
    Boolean signInClicked=true,intentInProgress=false;

    GoogleApiClient googleApiClient;
    String skipUrl="http://api.example:8080/DiaperEssensials/register?secretkey=YOUR_SECRET_KEY&Action=REGISTER&USER=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before setContentView because the layout inflates a
        // Facebook LoginButton.
        FacebookSdk.sdkInitialize(MainSignUp.this);
        setContentView(R.layout.main_sign_up);

        google_login=(TextView)findViewById(R.id.sign_in_button_main);
        google_login.setOnClickListener(this);
        sign_out=(TextView)findViewById(R.id.btn_sign_out_main);
        sign_out.setOnClickListener(this);

        pDialog = new ProgressDialog(this);
        preferences = getSharedPreferences("bells", MODE_PRIVATE);
        // The markers are read once here, so later changes are not seen until the activity is
        // created again. The " " default means a missing key fails every equals check without a
        // null.
        childPosition_1 = preferences.getString("add_child_one", " ");
        childPosition_2 = preferences.getString("add_child_two", " ");
        childPosition_3 = preferences.getString("add_child_three", " ");
        childPosition_4 = preferences.getString("add_child_four", " ");
        toast = new ToastUtils(MainSignUp.this);

        go_to_signup = (Button)findViewById(R.id.go_to_signup);
        go_to_signup.setOnClickListener(this);

        sign_up_skip = (TextView)findViewById(R.id.sign_up_skip_main);
        sign_up_skip.setOnClickListener(this);

        loginButton = (LoginButton) findViewById(R.id.facebook_login_main);
        // Removes the button's built-in icon drawables.
        loginButton.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
        loginButton.setOnClickListener(this);

        //google plus login client
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();
        // Facebook login results reach this manager only through the forwarding in
        // onActivityResult.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The Google client is connected only between a sign-in click and onStop, so a later
        // sign-in starts a fresh connection.
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.facebook_login_main:
                facebookCallBack();
                break;
            // connect() is asynchronous, and its outcome arrives in onConnected or
            // onConnectionFailed. googleCallBack then acts only if the client is not still
            // connecting.
            case R.id.sign_in_button_main:
                googleApiClient.connect();
                googleCallBack();
                break;
            case R.id.btn_sign_out_main:
                signOutFromGoogle();
                break;
            case R.id.go_to_signup:
                goToSignUp();
                break;
            case R.id.sign_up_skip_main:
                skipSignUp();
                break;
        }
    }

    /**
     * Sets the read permissions and registers the login callback. On success, an asynchronous
     * Graph "me" request asks for id, name and email, and its callback registers the user with
     * source "FaceBook".
     */
    private void facebookCallBack() {
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                final GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                String userName = null, userEmail;
                                // A null object means the Graph call failed, so nothing is
                                // registered.
                                if (object == null) {
                                    toast.showToastLong("Error Logging Facebook Please Try Again Later");
                                    return;
                                }
                                // If "email" is missing, the name read just before is kept and the
                                // email becomes "No Email ID". If "name" is missing, the name
                                // stays null and the email becomes "No Email ID".
                                try {
                                    userName = object.getString("name");
                                    userEmail = object.getString("email");
                                } catch (JSONException e) {
                                    userEmail = "No Email ID";
                                    e.printStackTrace();
                                }
                                toast.showToastShort("Login Success");
                                signUpObjectCreation("FaceBook", userEmail, userName);
                                // "sign_up_check" is cleared as soon as the profile is read,
                                // before the server has answered.
                                editor = preferences.edit();
                                editor.putBoolean("sign_up_check", false);
                                editor.commit();
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();

            }

            @Override
            public void onCancel() {
                toast.showToastShort("Sign Up Cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                toast.showToastLong("Error Logging Facebook Please Try Again Later");
            }
        });
    }

    private void goToSignUp() {
        Intent intent = new Intent(MainSignUp.this,SignUp.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void onBackPressed() {
    }

    /**
     * Every result goes to the Facebook callbackManager first. For the Google request code, a
     * non-OK result clears signInClicked so that later failures don't reopen the resolution
     * screen. The client then reconnects unless a connect is already under way.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        callbackManager.onActivityResult(requestCode, responseCode, data);

        if (requestCode == RC_SIGN_IN) {
            if (responseCode != RESULT_OK) {
                signInClicked = false;
            }
            intentInProgress = false;
            if (!googleApiClient.isConnecting()) {
                googleApiClient.connect();
            }
        }
    }

    /**
     * Order matters: getProfileInformation fills the Gmail name and email before
     * signUpObjectCreation reads them. If no profile is available they keep their earlier values,
     * null the first time.
     */
    @Override
    public void onConnected(Bundle arg0) {

        signInClicked = false;
        getProfileInformation();
        updateUI(true);
        signUpObjectCreation("GMail", userEmailGmail, userNameGmail);
    }

    /**
     * Builds the registration object and sends it. Only the first child branch whose marker
     * matches runs; for example, with both "one" and "four" set, only CHILD_1 is sent. A
     * preference missing here gives put() a null, so that key is left out of the object.
     */
    public void signUpObjectCreation(String signInFrom,String email,String name){
        try {

            userDetailsObject = new JSONObject();

            userDetailsObject.put("Name", name);
            userDetailsObject.put("CategoryArr", preferences.getString("preference_array", null));
            userDetailsObject.put("MobileNo","");
            userDetailsObject.put("Password","");
            userDetailsObject.put("UserData","");
            userDetailsObject.put("EmailId",email);

            if(childPosition_1.equals("one")) {
                userDetailsObject.put("CHILD_1", preferences.getString("child_details", null));
            }
            else if(childPosition_2.equals("two")){
                userDetailsObject.put("CHILD_1", preferences.getString("child_details", null));
                userDetailsObject.put("CHILD_2", preferences.getString("child_details_2", null));
            }
            else if(childPosition_3.equals("three"))
            {
                userDetailsObject.put("CHILD_1", preferences.getString("child_details", null));
                userDetailsObject.put("CHILD_2", preferences.getString("child_details_2", null));
                userDetailsObject.put("CHILD_3", preferences.getString("child_details_3", null));
            }
            else if(childPosition_4.equals("four")){
                userDetailsObject.put("CHILD_1",preferences.getString("child_details",null));
                userDetailsObject.put("CHILD_2",preferences.getString("child_details_2",null));
                userDetailsObject.put("CHILD_3",preferences.getString("child_details_3",null));
                userDetailsObject.put("CHILD_4",preferences.getString("child_details_4",null));
            }

            postUserDetails(signInFrom);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON is percent-encoded once as the USER value, and then the whole URL is encoded again
     * with ALLOWED_URI_CHARS. So '{' becomes %7B and stays %7B instead of turning into %257B.
     */
    public void postUserDetails(final String signInFrom){

        // The dialog can't be cancelled by the user; it is dismissed on a response and hidden on
        // an error.
        pDialog.show();
        pDialog.setMessage("Registering...");
        pDialog.setCancelable(false);
        String url = signUpUrl+ Uri.encode(userDetailsObject.toString())+"&Source="+signInFrom;
        final String urlEncode = Uri.encode(url, ALLOWED_URI_CHARS);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlEncode, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        try {
                            // All four keys are read before anything is written, so a missing key
                            // throws, saves nothing, shows the toast and keeps this screen open.
                            String responseMsg = response.getString("ResponseMsg");
                            String calcAgeArr = response.getString("CalcAgeArr");
                            String userId = response.getString("UserId");
                            String sex = response.getString("CalcSex");
                            editor = preferences.edit();
                            editor.putString("calc_age", calcAgeArr);
                            editor.putString("sex", sex);
                            editor.putString("user_id", userId);
                            editor.commit();

                            // The screen moves on only for a non-empty ResponseMsg. An empty one
                            // still keeps the saved ids but leaves the user here with the dialog
                            // gone.
                            if (!responseMsg.isEmpty()) {
                                Intent intent = new Intent(MainSignUp.this, SelectBrand.class);
                                startActivity(intent);
                                finish();
                                toast.showToastShort("Signed Via " + signInFrom);
                                editor = preferences.edit();
                                editor.putBoolean("sign_up_check", false);
                                editor.commit();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            toast.showToastShort("Something Went Wrong");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The dialog is only hidden, so the next pDialog.show() brings back the
                        // same instance.
                        pDialog.hide();
                        toast.showToastShort("Something Went Wrong");
                    }
                });

        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest,"Message");
    }

    /**
     * Reads the display name and the account name, which serves as the email. Both are set only
     * when the Plus API returns a current person.
     */
    private void getProfileInformation() {
        if ( Plus.PeopleApi.getCurrentPerson(googleApiClient) != null ) {
            Person currentPerson = Plus.PeopleApi
                    .getCurrentPerson(googleApiClient);
            userNameGmail  = currentPerson.getDisplayName();
            userEmailGmail = Plus.AccountApi.getAccountName(googleApiClient);

            editor = preferences.edit();
            editor.putBoolean("sign_up_check",false);
            editor.commit();
        }
    }

    private void updateUI(boolean isSignedIn) {
        if (isSignedIn) {
            google_login.setVisibility(View.GONE);
            sign_out.setVisibility(View.VISIBLE);
        } else {
            google_login.setVisibility(View.VISIBLE);
            sign_out.setVisibility(View.GONE);
        }
    }

    /**
     * Registers without a login, keyed by the "imei" preference, and uses the same first-match
     * choice of child records as signUpObjectCreation. Unlike postUserDetails, it shows no
     * progress dialog.
     */
    private void skipSignUp() {
        JSONObject skipObject = new JSONObject();
        try {
            skipObject.put("CustomId",preferences.getString("imei",null));
            skipObject.put("CategoryArr",preferences.getString("preference_array",null));

            if(childPosition_1.equals("one")) {
                skipObject.put("CHILD_1",preferences.getString("child_details",null));
            }
            else if(childPosition_2.equals("two")){
                skipObject.put("CHILD_1",preferences.getString("child_details",null));
                skipObject.put("CHILD_2",preferences.getString("child_details_2",null));
            }
            else if(childPosition_3.equals("three"))
            {
                skipObject.put("CHILD_1",preferences.getString("child_details",null));
                skipObject.put("CHILD_2",preferences.getString("child_details_2",null));
                skipObject.put("CHILD_3",preferences.getString("child_details_3",null));
            }
            else if(childPosition_4.equals("four")){
                skipObject.put("CHILD_1",preferences.getString("child_details",null));
                skipObject.put("CHILD_2",preferences.getString("child_details_2",null));
                skipObject.put("CHILD_3",preferences.getString("child_details_3",null));
                skipObject.put("CHILD_4",preferences.getString("child_details_4",null));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same two-pass encoding as postUserDetails, with the first pass applied to the JSON
        // alone.
        encodedSkipUrl = Uri.encode(skipUrl+Uri.encode(skipObject.toString()), ALLOWED_URI_CHARS);

        JsonObjectRequest jsonObjectRequestSkip = new JsonObjectRequest(Request.Method.GET, encodedSkipUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing key skips all the saves. The code below still opens
                        // SelectBrand and clears "sign_up_check".
                        try {
                            String userIdValue = response.getString("UserId");
                            String sexValue = response.getString("CalcSex");
                            String calcAgeArrValue = response.getString("CalcAgeArr");
                            editor = preferences.edit();
                            editor.putString("user_id",userIdValue);
                            editor.putString("sex",sexValue);
                            editor.putString("calc_age",calcAgeArrValue);
                            editor.commit();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(MainSignUp.this,SelectBrand.class);
                        startActivity(intent);
                        finish();
                        editor = preferences.edit();
                        editor.putBoolean("sign_up_check",false);
                        editor.commit();
                    }
                }, new Response.ErrorListener() {

            @Override

            public void onErrorResponse(VolleyError error) {
                toast.showToastLong("Something Went Wrong");
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequestSkip,"SignUp");
    }

    /**
     * Reconnects at once and shows the sign-in button again until onConnected hides it.
     */
    @Override
    public void onConnectionSuspended(int i) {
        googleApiClient.connect();
        updateUI(false);
    }

    /**
     * With no resolution, it shows the Play services error dialog and stops. Otherwise it keeps
     * the failure unless a resolution is already running, and starts one only when signInClicked
     * is set.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (!result.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this,
                    0).show();
            return;
        }
        if (!intentInProgress) {
            connectionResult = result;
        }
        if (signInClicked) {
            resolveSignInError();
        }
    }

    /**
     * Starts the stored failure's resolution activity with RC_SIGN_IN, and onActivityResult
     * reconnects when it returns. If the intent can't be sent, it clears the flag and retries the
     * connection.
     */
    private void resolveSignInError() {
        if (connectionResult.hasResolution()) {
            try {
                intentInProgress = true;
                connectionResult.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                intentInProgress = false;
                googleApiClient.connect();
            }
        }
    }

    /**
     * Clearing the default account makes the next connect ask for an account again. Nothing
     * happens unless the client is connected.
     */
    private void signOutFromGoogle() {
        if (googleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(googleApiClient);
            googleApiClient.disconnect();
            updateUI(false);
        }
    }

    /**
     * Marks that the user asked to sign in, then tries to resolve the last stored connection
     * failure.
     */
    private void googleCallBack() {
        if (!googleApiClient.isConnecting()) {
            signInClicked = true;
            resolveSignInError();
        }
    }
}
