/*
 * Registers a user with the remote register endpoint from one of four sources: the typed form, a
 * Facebook login, a Google+ login, or a skip that sends only the device id. Each path fills a JSON
 * object with its inputs plus the category and child data saved in the "bells" preferences. It
 * then percent-encodes that object into a GET URL and queues it on AppController's Volley queue.
 * On success it opens SelectBrand and stores sign_up_check as false, so the splash screen routes
 * past this screen afterwards.
 */
package com.dradazo.selvanramasamy.bells.screen_interface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class SignUp extends Activity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
  /**
   * Base of the form and social sign-up request; the encoded JSON user object is appended right
   * after USER= and a Source parameter follows it.
   */
  String signUpUrl = "http://api.example:8080/app/register?secretkey=YOUR_SECRET_KEY&Action=SIGNUP&USER=";
  Button btn_sign_up;
  EditText et_name, et_email, et_phone_number, et_password;
  /**
   * Trimmed copies of the four form fields, captured by userEnteredCheck and read by the
   * one-argument signUpObjectCreation.
   */
  String nameBox, emailBox, phoneNumberBox, passwordBox;
  ToastUtils toast;

  LoginButton loginButton;
  GoogleApiClient googleApiClient;
  /**
   * Last failure reported by onConnectionFailed; resolveSignInError reads it, so it only holds a
   * value after a failure has arrived.
   */
  ConnectionResult connectionResult;
  SharedPreferences preferences;
  SharedPreferences.Editor editor;

  String userNameGmail,userEmailGmail;

  TextView btn_sign_out;
  TextView signInButton;
  /**
   * Object for the next sign-up request; each signUpObjectCreation call replaces it and
   * postUserDetails serializes it.
   */
  JSONObject userDetailsObject;
  ProgressDialog pDialog;
  CallbackManager callbackManager;

  TextView sign_up_skip;
  Intent intent;

  /**
   * Markers of how many children were added, read once in onCreate; a missing key yields a single
   * space, which never equals "one", "two", "three" or "four".
   */
  String childPosition_1, childPosition_2, childPosition_3, childPosition_4;
  /**
   * Request code for the Google sign-in resolution, matched in onActivityResult.
   */
  int RC_SIGN_IN = 0;
  /**
   * True while a Google sign-in is wanted, so onConnectionFailed launches the resolution;
   * onActivityResult clears it when the user backs out and onConnected clears it on success.
   */
  Boolean signInClicked = true;
  /**
   * Set while a resolution activity is showing, so onConnectionFailed does not replace
   * connectionResult meanwhile.
   */
  Boolean intentInProgress = false;
  /**
   * Characters the second Uri.encode pass leaves alone; % keeps the escapes made by the first pass
   * intact, and : / ? & = keep the URL's own structure.
   */
  String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
  /**
   * Base of the skip request; only the encoded device-and-children JSON follows USER=, with no
   * Source parameter.
   */
  String skipUrl = "http://api.example:8080/app/register?secretkey=YOUR_SECRET_KEY&Action=REGISTER&USER=";
  String encodedSkipUrl;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FacebookSdk.sdkInitialize(this);
    // The client is only built here; connect() is called from the Google button click,
    // onActivityResult and onConnectionSuspended.
    googleApiClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(Plus.API)
        .addScope(Plus.SCOPE_PLUS_LOGIN)
        .build();

    setContentView(R.layout.signup_activity);
    // Same "bells" store that SplashActivity writes; it supplies the device id, categories and
    // child details sent below.
    preferences = getSharedPreferences("bells", MODE_PRIVATE);

    childPosition_1 = preferences.getString("add_child_one", " ");
    childPosition_2 = preferences.getString("add_child_two", " ");
    childPosition_3 = preferences.getString("add_child_three", " ");
    childPosition_4 = preferences.getString("add_child_four", " ");

    toast = new ToastUtils(SignUp.this);

    sign_up_skip = (TextView) findViewById(R.id.sign_up_skip);
    sign_up_skip.setOnClickListener(SignUp.this);

    loginButton = (LoginButton) findViewById(R.id.facebook_login);
    // The button's own icon is removed and its label replaced.
    loginButton.setText("Continue with Facebook");
    loginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    signInButton = (TextView) findViewById(R.id.sign_in_button);
    btn_sign_out = (TextView) findViewById(R.id.btn_sign_out);

    btn_sign_out.setOnClickListener(SignUp.this);
    signInButton.setOnClickListener(SignUp.this);
    loginButton.setOnClickListener(SignUp.this);

    // Receives Facebook login results, which onActivityResult forwards to it.
    callbackManager = CallbackManager.Factory.create();
    pDialog = new ProgressDialog(SignUp.this);

    btn_sign_up = (Button) findViewById(R.id.sign_btn_register);
    btn_sign_up.setOnClickListener(SignUp.this);

    // Field lookups need the layout, so this runs after setContentView like every findViewById
    // above.
    init();
  }

  public final static boolean isValidEmail(CharSequence target) {
    if (target == null) {
      return false;
    } else {
      return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Releases the Google connection when the screen is no longer visible; a later sign-in click
    // connects again.
    if (googleApiClient.isConnected()) {
      googleApiClient.disconnect();
    }
  }

/**
 * Checks in the order name, email, email format, password, showing a toast for the first failure
 * and stopping there. Values are trimmed first, so whitespace-only input counts as empty. The
 * phone number is never checked, so an empty one is sent as an empty string.
 */
private void userEnteredCheck(){
  nameBox = et_name.getText().toString().trim();
  emailBox = et_email.getText().toString().trim();
  phoneNumberBox = et_phone_number.getText().toString().trim();
  passwordBox = et_password.getText().toString().trim();

  if (nameBox.isEmpty()) {
    toast.showToastShort("Enter Name");
  } else if (emailBox.isEmpty()) {
    toast.showToastShort("Enter Email");
  } else if (!isValidEmail(emailBox)) {
    toast.showToastShort("Invalid Email ID");
  } else if (passwordBox.isEmpty()) {
    toast.showToastShort("Enter Password");
  } else {
  // The label "Bells" marks a form registration in the request's Source parameter.
  signUpObjectCreation("Bells");
  }
}
  /**
   * Back presses are swallowed, so this screen is left by signing up or skipping.
   */
  @Override
  public void onBackPressed() {

  }

  private void init() {
    et_name = (EditText) findViewById(R.id.sign_up_name);
    et_email = (EditText) findViewById(R.id.sign_up_email);
    et_phone_number = (EditText) findViewById(R.id.sign_up_phone);
    et_password = (EditText) findViewById(R.id.sign_up_password);
  }

  /**
   * Builds the request from the form fields plus the saved category array and child details, then
   * sends it. The first child marker that matches decides how many CHILD_n keys are added: if
   * add_child_one holds "one", only CHILD_1 is written whatever the others hold; otherwise "two"
   * in add_child_two writes CHILD_1 and CHILD_2, and so on. A null stored value leaves its key
   * out, because JSONObject.put removes a key given null.
   */
  private void signUpObjectCreation(String signInFrom) {
    try {
      userDetailsObject = new JSONObject();
      userDetailsObject.put("Name", nameBox);
      userDetailsObject.put("CategoryArr", preferences.getString("preference_array", null));
      userDetailsObject.put("MobileNo", phoneNumberBox);
      userDetailsObject.put("Password", passwordBox);
      userDetailsObject.put("UserData", " ");
      userDetailsObject.put("EmailId", emailBox);
      if (childPosition_1.equals("one")) {
        userDetailsObject.put("CHILD_1", preferences.getString("child_details", null));
      } else if (childPosition_2.equals("two")) {
        userDetailsObject.put("CHILD_1", preferences.getString("child_details", null));
        userDetailsObject.put("CHILD_2", preferences.getString("child_details_2", null));
      } else if (childPosition_3.equals("three")) {
        userDetailsObject.put("CHILD_1", preferences.getString("child_details", null));
        userDetailsObject.put("CHILD_2", preferences.getString("child_details_2", null));
        userDetailsObject.put("CHILD_3", preferences.getString("child_details_3", null));
      } else if (childPosition_4.equals("four")) {
        userDetailsObject.put("CHILD_1", preferences.getString("child_details", null));
        userDetailsObject.put("CHILD_2", preferences.getString("child_details_2", null));
        userDetailsObject.put("CHILD_3", preferences.getString("child_details_3", null));
        userDetailsObject.put("CHILD_4", preferences.getString("child_details_4", null));
      }

      postUserDetails(signInFrom);

    } catch (JSONException e) {
      e.printStackTrace();
    }

  }
  /**
   * Social variant: name and email come from the Facebook or Google profile, mobile, password and
   * user data go empty, and category and child keys follow the same first-matching-marker rule.
   */
  private void signUpObjectCreation(String signInFrom,String email,String name) {
    try {
      userDetailsObject = new JSONObject();
      userDetailsObject.put("Name", name);
      userDetailsObject.put("CategoryArr", preferences.getString("preference_array", null));
      userDetailsObject.put("MobileNo", "");
      userDetailsObject.put("Password", "");
      userDetailsObject.put("UserData", "");
      userDetailsObject.put("EmailId", email);
      if (childPosition_1.equals("one")) {
        userDetailsObject.put("CHILD_1", preferences.getString("child_details", null));
      } else if (childPosition_2.equals("two")) {
        userDetailsObject.put("CHILD_1", preferences.getString("child_details", null));
        userDetailsObject.put("CHILD_2", preferences.getString("child_details_2", null));
      } else if (childPosition_3.equals("three")) {
        userDetailsObject.put("CHILD_1", preferences.getString("child_details", null));
        userDetailsObject.put("CHILD_2", preferences.getString("child_details_2", null));
        userDetailsObject.put("CHILD_3", preferences.getString("child_details_3", null));
      } else if (childPosition_4.equals("four")) {
        userDetailsObject.put("CHILD_1", preferences.getString("child_details", null));
        userDetailsObject.put("CHILD_2", preferences.getString("child_details_2", null));
        userDetailsObject.put("CHILD_3", preferences.getString("child_details_3", null));
        userDetailsObject.put("CHILD_4", preferences.getString("child_details_4", null));
      }

      postUserDetails(signInFrom);

    } catch (JSONException e) {
      e.printStackTrace();
    }

  }



  /**
   * Shows a non-cancelable progress dialog, encodes the current userDetailsObject into the URL and
   * queues a GET request. The JSON is encoded twice: the first Uri.encode escapes every reserved
   * character, for example { becomes %7B. The second pass over the whole URL keeps
   * ALLOWED_URI_CHARS, so those escapes and the URL's own separators stay as they are and only
   * characters outside that set get escaped.
   */
  private void postUserDetails(String signInFrom) {
      pDialog.show();
      pDialog.setMessage("Registering...");
      pDialog.setCancelable(false);
      String url = signUpUrl + Uri.encode(userDetailsObject.toString()) + "&Source=" + signInFrom;
      String encodedURL = Uri.encode(url, ALLOWED_URI_CHARS);
      JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, encodedURL, null,
          new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              pDialog.dismiss();
              try {
                // All four keys are required; a missing one throws before anything is saved,
                // jumping to the catch and its toast.
                String responseMsg = response.getString("ResponseMsg");
                String userId = response.getString("UserId");
                String calcAgeArr = response.getString("CalcAgeArr");
                String sex = response.getString("CalcSex");

                // Age data, sex and user id are saved whatever ResponseMsg holds.
                editor = preferences.edit();
                editor.putString("calc_age", calcAgeArr);
                editor.putString("sex", sex);
                editor.putString("user_id", userId);
                editor.commit();

                // Only a non-empty ResponseMsg completes sign-up; an empty one leaves the user
                // here with the dialog closed and sign_up_check unchanged.
                if (!responseMsg.isEmpty()) {
                  Intent selectBrand = new Intent(SignUp.this, SelectBrand.class);
                  startActivity(selectBrand);
                  finish();
                  toast.showToastShort("Signed Via " + signInFrom);
                  editor = preferences.edit();
                  // False here is what lets SplashActivity route to SelectBrand instead of back to
                  // this screen on the next launch.
                  editor.putBoolean("sign_up_check", false);
                  editor.commit();
                }
              } catch (JSONException e) {
                e.printStackTrace();
                toast.showToastShort("Something Went Wrong");
              }
            }
          }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          // On failure the dialog is hidden and the form keeps its input for another attempt.
          pDialog.hide();
          toast.showToastShort("Something Went Wrong");
        }
      });
      AppController.getInstance().addToRequestQueue(request, "Message");
    }

  @Override
  public void onClick(View v) {
    // Every view given this listener in onCreate is dispatched here by its id.
    switch (v.getId()) {
      case R.id.sign_btn_register:
        userEnteredCheck();

        break;
      // Each click sets the read permissions and registers the login result callback on the
      // button.
      case R.id.facebook_login:
        facebookCallBack();
        break;
      case R.id.sign_in_button:
        // connect() completes asynchronously, reporting to onConnected or onConnectionFailed;
        // googleCallBack only acts when the client is not reported as connecting.
        googleApiClient.connect();
        googleCallBack();
        break;
      case R.id.btn_sign_out:
        signOutFromGoogle();
        break;
      case R.id.sign_up_skip:
        skipSignUp();
        break;
    }
  }

  /**
   * Registers without an account: only the stored device id, category array and child details are
   * sent, with the same first-matching-marker rule for CHILD_n keys. Any successful response,
   * whatever its content, opens SelectBrand and clears sign_up_check; a failure only shows a
   * toast.
   */
  private void skipSignUp() {
    JSONObject skipObject = new JSONObject();
    try {
      // The id SplashActivity stores at each launch, either the phone service's device id or the
      // Android id.
      skipObject.put("CustomId", preferences.getString("imei", null));
      skipObject.put("CategoryArr", preferences.getString("preference_array", null));
      if (childPosition_1.equals("one")) {
        skipObject.put("CHILD_1", preferences.getString("child_details", null));
      } else if (childPosition_2.equals("two")) {
        skipObject.put("CHILD_1", preferences.getString("child_details", null));
        skipObject.put("CHILD_2", preferences.getString("child_details_2", null));
      } else if (childPosition_3.equals("three")) {
        skipObject.put("CHILD_1", preferences.getString("child_details", null));
        skipObject.put("CHILD_2", preferences.getString("child_details_2", null));
        skipObject.put("CHILD_3", preferences.getString("child_details_3", null));
      } else if (childPosition_4.equals("four")) {
        skipObject.put("CHILD_1", preferences.getString("child_details", null));
        skipObject.put("CHILD_2", preferences.getString("child_details_2", null));
        skipObject.put("CHILD_3", preferences.getString("child_details_3", null));
        skipObject.put("CHILD_4", preferences.getString("child_details_4", null));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Same two-pass encoding as postUserDetails: the JSON is escaped first, then the whole URL
    // with ALLOWED_URI_CHARS kept.
    String skipParameters = skipUrl + Uri.encode(skipObject.toString());
    encodedSkipUrl = Uri.encode(skipParameters, ALLOWED_URI_CHARS);
    JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, encodedSkipUrl, null, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        Intent brandIntent = new Intent(SignUp.this, SelectBrand.class);
        startActivity(brandIntent);
        finish();
        editor = preferences.edit();
        editor.putBoolean("sign_up_check", false);
        editor.commit();
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        toast.showToastLong("Something Went Wrong");
      }
    });
    AppController.getInstance().addToRequestQueue(request, "SignUp");
  }

  /////////////////////////////////Gmail Login/////////////////////////////////////////////////////////////////
  private void signOutFromGoogle() {
    // Only a connected client is signed out; the chosen account is cleared before disconnecting,
    // then the sign-in button is shown again.
    if (googleApiClient.isConnected()) {
      Plus.AccountApi.clearDefaultAccount(googleApiClient);
      googleApiClient.disconnect();
      updateUI(false);
    }
  }

  /**
   * Marks the sign-in as wanted and starts resolving the stored failure, unless a connection
   * attempt is still under way.
   */
  private void googleCallBack() {
    if (!googleApiClient.isConnecting()) {
      signInClicked = true;
      resolveSignInError();
    }
  }

  /**
   * Launches the Play Services resolution for the stored failure with RC_SIGN_IN, so
   * onActivityResult can match the result. It relies on onConnectionFailed having stored
   * connectionResult first. If the intent cannot be sent, the flag is reset and the client
   * reconnects to produce a fresh result.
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

  /////////////////////////////////facebook Login///////////////////////////////////////////////////////////////


  private void facebookCallBack() {
    // Public profile and email are requested so the Graph call below can return the name and
    // email.
    loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
    loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        // After login, a Graph request for the user's id, name and email runs asynchronously, and
        // its callback builds and posts the sign-up.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
            new GraphRequest.GraphJSONObjectCallback() {
              @Override
              public void onCompleted(JSONObject object, GraphResponse response) {

                String fbName = null;
                String fbEmail;
                // A null object means no user data came back, so nothing is posted.
                if (object == null) {
                  toast.showToastLong("Error Logging Facebook Please Try Again Later");
                  return;
                }

                // If name is missing, fbName stays null and the email becomes the text "No Email
                // ID"; if only email is missing, the name is kept and the email gets that same
                // text.
                try {
fbName = object.getString("name");
                  fbEmail = object.getString("email");


                } catch (JSONException e) {
                  fbEmail = "No Email ID";
                  e.printStackTrace();
                }

                toast.showToastShort("Login Success");

                // Sent with source "FaceBook"; sign_up_check is cleared right after queueing,
                // before the server has answered.
                signUpObjectCreation("FaceBook",fbEmail,fbName);
                editor = preferences.edit();
                editor.putBoolean("sign_up_check", false);
                editor.commit();

              }
            });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
      }

      @Override
      public void onCancel() {
        toast.showToastShort("Sign Up Cancel");

      }

      @Override
      public void onError(FacebookException e) {
        toast.showToastLong("Error Logging Facebook Please Try Again Later");

      }
    });

  }

  /////////////////////////////Back From Google and Facebook/////////////////////////////////////
  @Override
  protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
    // Every result is handed to the Facebook callback manager, whose login callback depends on it;
    // only RC_SIGN_IN results are then treated as Google resolutions.
    super.onActivityResult(requestCode, responseCode, intent);

    callbackManager.onActivityResult(requestCode, responseCode, intent);

    if (requestCode == RC_SIGN_IN) {
      // A cancelled resolution clears signInClicked, so the next failure does not reopen the
      // resolution by itself.
      if (responseCode != RESULT_OK) {
        signInClicked = false;
      }
      intentInProgress = false;
      // Reconnecting after the resolution makes the client report either onConnected or a new
      // failure.
      if (!googleApiClient.isConnecting()) {
        googleApiClient.connect();
      }
    }
  }


  /**
   * After User Details Gets The App Details View To User
   */
  @Override
  public void onConnected(Bundle arg0) {
    // Runs once the Google client connects: reads the profile, swaps the sign-in and sign-out
    // buttons, and posts the sign-up with source "GMail". If no current person is returned, the
    // name and email fields keep their earlier values.
    signInClicked = false;
    getProfileInformation();
    updateUI(true);
    signUpObjectCreation("GMail",userEmailGmail,userNameGmail);
  }

  /**
   * True hides sign-in and shows sign-out; false does the reverse.
   */
  private void updateUI(boolean isSignedIn) {
    if (isSignedIn) {
      signInButton.setVisibility(View.GONE);
      btn_sign_out.setVisibility(View.VISIBLE);
    } else {
      signInButton.setVisibility(View.VISIBLE);
      btn_sign_out.setVisibility(View.GONE);
    }
  }
  /**
   * Stores the display name and account email and clears sign_up_check, but only when a current
   * person is returned.
   */
  private void getProfileInformation() {
    if (Plus.PeopleApi.getCurrentPerson(googleApiClient) != null) {
      Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
      userNameGmail = currentPerson.getDisplayName();
      userEmailGmail = Plus.AccountApi.getAccountName(googleApiClient);

      toast.showToastShort("Connected");
      editor = preferences.edit();
      editor.putBoolean("sign_up_check", false);
      editor.commit();
    }
  }

  @Override
  public void onConnectionSuspended(int i) {
    // A suspended connection is requested again at once, and the buttons return to the signed-out
    // state until onConnected runs.
    googleApiClient.connect();
    updateUI(false);
  }

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    // Failures with no resolution show the Play Services error dialog and stop here.
    if (!result.hasResolution()) {
      GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
      return;
    }
    // While a resolution activity is open the stored result is kept, so a newer failure does not
    // replace it.
    if (!intentInProgress) {
      connectionResult = result;
    }
    if (signInClicked) {
      resolveSignInError();
    }
  }
}
