/*
 * Collects one child's name, gender and date of birth, checks them, and saves them to the private
 * "bells" preferences before moving on. Every click goes through onClick. The date label opens a
 * date picker whose listener writes the picked date back into that label. The next and add-another
 * buttons run putChildDetails, which reads the name box, the spinner choice kept by the selection
 * listener, and the label text. A valid entry is stored under child_details, and the flow goes to
 * ChildDetails_2 or MainSignUp, with add_child_one recording which; skip blanks child_details and
 * goes to MainSignUp.
 */
package com.dradazo.selvanramasamy.bells.screen_interface;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradazo.selvanramasamy.bells.R;
import com.dradazo.selvanramasamy.bells.basic_utilites.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChildDetails extends AppCompatActivity implements View.OnClickListener {

    public static final String CHILD_POSITION="child_position_1";

    TextView add_another_child, select_dob;

    ToastUtils toast;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    EditText child_name;

    Spinner add_gender_array;

    /**
     * Set by the spinner listener and putChildDetails; genderBox holds the spinner's row text
     * until putChildDetails replaces it with a one-letter code.
     */
    String nameBox, dobBox,genderBox;
    int year, month, date;
    /**
     * Spinner index of the chosen row: 0 is the Select Gender prompt, 1 Girl, 2 Boy.
     */
    int genderPosition;
    Button child_next,child_skip;

    List<String> gender_details;

    /**
     * Once dateDetails sets this to true it stays true for the life of the activity, and
     * dateDetails then stops reading the date label.
     */
    boolean isDonKnow;

    /**
     * Date seeded by showDatePicker or picked in the dialog; the month is 0-based, as Calendar and
     * DatePicker give it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_details);

        toast = new ToastUtils(ChildDetails.this);

        // All three child screens read and write their keys in this same "bells" file.
        preferences = getSharedPreferences("bells", MODE_PRIVATE);

        select_dob = (TextView)findViewById(R.id.child_dob);
        add_another_child = (TextView)findViewById(R.id.add_another_child);
        child_skip = (Button)findViewById(R.id.child_skip);
        child_next = (Button)findViewById(R.id.child_next);


        child_name = (EditText)findViewById(R.id.child_name);


        child_next.setOnClickListener(this);
        child_skip.setOnClickListener(this);
        select_dob.setOnClickListener(this);
        add_another_child.setOnClickListener(this);


        //gender details

        gender_details = new ArrayList<String>();
        add_gender_array = (Spinner)findViewById(R.id.gender);

        add_gender_array.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // genderBox is only assigned here, so putChildDetails depends on this listener
                // having run at least once.
                genderPosition = add_gender_array.getSelectedItemPosition();
                genderBox = add_gender_array.getSelectedItem().toString();

               if(position==3) {

                   select_dob.setEnabled(false);
                   select_dob.setTextColor(getResources().getColor(R.color.disable_color));
                   dateDetails(position);
               }
               else {
                   select_dob.setEnabled(true);
                   select_dob.setTextColor(getResources().getColor(R.color.pager_text_color));
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The row order fixes the indices that putChildDetails maps: 1 (Girl) becomes F and 2
        // (Boy) becomes M.
        gender_details.add("Select Gender");
        gender_details.add("Girl");
        gender_details.add("Boy");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, gender_details);

        add_gender_array.setAdapter(adapter);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.child_dob:

                showDatePicker();

                break;

            case R.id.add_another_child:

                putChildDetails("addChild");

                break;

            case R.id.child_skip:

                skipChildDetails();
                // Runs after skipChildDetails has already started MainSignUp and called finish;
                // child_check is still written.
                checkPrefCheck();

                break;

            case R.id.child_next:

                putChildDetails("moveToNext");
                // Runs whether or not validation passed, so child_check is set to false even when
                // a toast was shown and nothing was saved.
                checkPrefCheck();

                break;
        }
    }

    /**
     * Returns the date string to save. When isDonKnow is false, the result is the current label
     * text, e.g. 2015-3-5 after a pick.
     */
    public String dateDetails(int position){

        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR)-1;
        month = c.get(Calendar.MONTH)-2;
        date = c.get(Calendar.DATE);

        if(position==3){

            dobBox = year +"-"+ month +"-"+date;
            isDonKnow = true;
        }
        if(!isDonKnow){

            dobBox = select_dob.getText().toString();
        }
        return dobBox;
    }


    //check data for details

    private void putChildDetails(String next) {

        // The name is trimmed, so a name made only of spaces counts as empty and is rejected
        // below.
        nameBox = child_name.getText().toString().trim();
        // Passing 1 makes dateDetails return the label text, unless isDonKnow was already set.
        dobBox = dateDetails(1);

        // Checks run in the order gender, name, date and stop at the first failure, which shows
        // one toast and saves nothing; the date check passes as soon as the label differs from the
        // literal prompt.
        if(genderBox.equals("Select Gender"))
        {
            toast.showToastShort("Please Select Child's Gender");
        }
        else if(nameBox.isEmpty()){
            toast.showToastShort("Please Enter Child's Name");
        }
        else if(dobBox.equals("Select Date Of Birth")){
            toast.showToastShort("Please Select Child's Date Of Birth");
        }

        else {
            // Maps the spinner index to the stored code; any other index leaves genderBox holding
            // the row text.
            switch (genderPosition){

                case 1:
                    genderBox="F";
                    break;
                case 2:
                    genderBox="M";
                    break;
                case 3:
                    genderBox="A";
                    break;
            }

            // Builds a single-quoted, JSON-like record, e.g.
            // {'Name':'Ann','DOB':'2015-3-5','Sex':'F'}, with a quote in the name escaped as \'.
            String childDetails = "{'Name':"+"'"+nameBox.replace("'", "\\'")+"'"+","+"'DOB':"+"'"+dobBox+"'"+","+"'Sex':"+"'"+genderBox+"'"+"}";

            // commit writes synchronously, so the record is stored before the next screen starts.
            editor = preferences.edit();
            editor.putString("child_details",childDetails);
            editor.commit();

            switch (next){

                case "addChild":

                    // add_child_one is set to "not_one" to record that another child follows, and
                    // finish removes this screen from the back stack.
                    Intent intent = new Intent(ChildDetails.this, ChildDetails_2.class);
                    startActivity(intent);

                    editor = preferences.edit();
                    editor.putString("add_child_one","not_one");
                    editor.commit();

                    finish();

                    break;

                case "moveToNext":

                    Intent nextMovePage = new Intent(ChildDetails.this,MainSignUp.class);
                    startActivity(nextMovePage);

                    editor = preferences.edit();
                    // "one" records that sign-up continues with only this child.
                    editor.putString("add_child_one","one");
                    editor.commit();

                    finish();

                    break;
            }

        }

    }

    private void skipChildDetails() {

        editor = preferences.edit();
        // Blanks the key rather than removing it, so readers get an empty string, not a missing
        // value.
        editor.putString("child_details","");
        editor.commit();

        Intent nextMovePage = new Intent(ChildDetails.this,MainSignUp.class);
        startActivity(nextMovePage);

        finish();

    }


    // date picker

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        // Runs when the user confirms the dialog; rewriting the label is what lets the date check
        // in putChildDetails pass.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            updateDisplay();

        }
    };


    /**
     * Seeds today's date. showDialog builds the dialog through onCreateDialog only the first time
     * and reuses it afterwards, so later seeds do not reset the dialog.
     */
    private void showDatePicker() {

        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DATE);

        showDialog(0);

    }

    private void updateDisplay() {

        // Writes the date without zero padding, e.g. year 2015, month index 2, day 5 gives
        // 2015-3-5.
        select_dob.setText(new StringBuilder().append(mYear)
                .append("-")
                .append(mMonth + 1)//// Month is 0 based so one is added
                .append("-")
                .append(mDay));
    }


    @Override
    protected Dialog onCreateDialog(int id) {

        // Only id 0, which showDatePicker requests, builds a dialog.
        switch (id) {
            case 0:
                return new DatePickerDialog(this,mDateSetListener,mYear,mMonth,mDay);
        }
        return null;


    }

    public void checkPrefCheck(){

        // Called after both next and skip; nothing in these screens sets child_check back to true.
        editor = preferences.edit();
        editor.putBoolean("child_check",false);
        editor.commit();

    }



}
