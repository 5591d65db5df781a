/*
 * Second child screen, opened from the first screen's add-another button, with the same fields,
 * checks and date picker. A valid entry is saved under child_details_2. add_child_two then records
 * whether the flow continues to ChildDetails_3 for another child or ends at MainSignUp. The skip
 * button is hidden and back presses are ignored, so the screen is only left through next or
 * add-another. All values go to the same private "bells" preferences that the first screen uses.
 */
package com.dradazo.selvanramasamy.bells.screen_interface;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradazo.selvanramasamy.bells.R;
import com.dradazo.selvanramasamy.bells.basic_utilites.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChildDetails_2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are cast to TextView, which also accepts the Button widgets the first screen casts the
     * same ids to, because Button extends TextView.
     */
    TextView add_another_child, child_skip, child_next;

    ToastUtils toast;


    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    EditText child_name;

    Spinner add_gender_array;

    /**
     * genderBox holds the spinner's row text until putChildDetails turns it into F or M.
     */
    String nameBox, dobBox, genderBox;
    int year, month, date;
    int genderPosition;
    TextView select_dob;

    List<String> gender_details;

    /**
     * Once set, this stays true and makes dateDetails ignore the label for the rest of the
     * activity.
     */
    boolean isDonKnow;

    private int mYear;
    private int mMonth;
    private int mDay;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_details);
        toast = new ToastUtils(ChildDetails_2.this);

        preferences = getSharedPreferences("bells", MODE_PRIVATE);

        select_dob = (TextView) findViewById(R.id.child_dob);
        add_another_child = (TextView) findViewById(R.id.add_another_child);
        // Made visible here so that a third child can be added from this screen.
        add_another_child.setVisibility(View.VISIBLE);

        child_skip = (TextView) findViewById(R.id.child_skip);
        // Hidden, so the skip branch in onClick has no visible button on this screen.
        child_skip.setVisibility(View.GONE);

        child_next = (TextView) findViewById(R.id.child_next);


        child_name = (EditText) findViewById(R.id.child_name);

        child_next.setOnClickListener(this);
        child_skip.setOnClickListener(this);
        select_dob.setOnClickListener(this);
        add_another_child.setOnClickListener(this);

        //gender details

        gender_details = new ArrayList<String>();
        add_gender_array = (Spinner) findViewById(R.id.gender);

        add_gender_array.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // This listener is the only place genderBox is assigned, and putChildDetails reads
                // it.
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



        // Index 1 (Girl) maps to F and index 2 (Boy) maps to M in putChildDetails.
        gender_details.add("Select Gender");
        gender_details.add("Girl");
        gender_details.add("Boy");


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, gender_details);

        add_gender_array.setAdapter(adapter);


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.child_dob:

                showDatePicker();

                break;

            case R.id.add_another_child:

                putChildDetails("addChild");

                break;

            case R.id.child_skip:

                skipChildDetails();

                break;

            case R.id.child_next:

                putChildDetails("moveToNext");

                break;

        }

    }

    /**
     * With isDonKnow false, this returns the label text, such as 2016-11-30 after a pick.
     */
    public String dateDetails(int position) {

        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR) - 1;
        month = c.get(Calendar.MONTH) - 2;
        date = c.get(Calendar.DATE);

        if (position == 3) {

            dobBox = year + "-" + month + "-" + date;
            isDonKnow = true;
        }
        if (!isDonKnow) {

            dobBox = select_dob.getText().toString();
        }
        return dobBox;
    }


    //check data for details

    private void putChildDetails(String next) {

        // Trimming means a name made only of spaces fails the empty check.
        nameBox = child_name.getText().toString().trim();
        dobBox = dateDetails(1);

        // The first failing check shows its toast and nothing is stored; the date check passes
        // once the label no longer equals the literal prompt.
        if (genderBox.equals("Select Gender")) {
            toast.showToastShort("Please Select Child Gender");
        } else if (nameBox.isEmpty()) {
            toast.showToastShort("Please Enter Child Name");
        } else if (dobBox.equals("Select Date Of Birth")) {
            toast.showToastShort("Please Select Child Date Of Birth");
        } else {
            // Any index other than the listed ones leaves the row text in genderBox.
            switch (genderPosition) {

                case 1:
                    genderBox = "F";
                    break;
                case 2:
                    genderBox = "M";
                    break;
                case 3:
                    genderBox = "A";
                    break;
            }

            // Produces a record such as {'Name':'Ann','DOB':'2016-11-30','Sex':'M'}, with the
            // values inserted as they are and a quote in the name escaped as \'.
            String childDetails = "{'Name':" + "'" + nameBox.replace("'", "\\'") + "'" + "," + "'DOB':" + "'" + dobBox + "'" + "," + "'Sex':" + "'" + genderBox + "'" + "}";

            editor = preferences.edit();
            // Uses its own key, separate from the first screen's child_details, so the first
            // child's record stays untouched.
            editor.putString("child_details_2", childDetails);
            editor.commit();

            switch (next) {

                case "addChild":

                    Intent intent = new Intent(ChildDetails_2.this, ChildDetails_3.class);
                    startActivity(intent);

                    editor = preferences.edit();
                    // "not_one" under add_child_two records that a third child follows; finish
                    // drops this screen from the back stack.
                    editor.putString("add_child_two","not_one");
                    editor.commit();

                    finish();

                    break;

                case "moveToNext":

                    Intent nextMovePage = new Intent(ChildDetails_2.this, MainSignUp.class);
                    startActivity(nextMovePage);

                    editor = preferences.edit();
                    // "two" records that sign-up continues with two children.
                    editor.putString("add_child_two","two");
                    editor.commit();

                    finish();

                    break;
            }

        }

    }

    private void skipChildDetails() {

        editor = preferences.edit();
        // Blanks the first screen's child_details key, not child_details_2.
        editor.putString("child_details", "");
        editor.commit();

        Intent nextMovePage = new Intent(ChildDetails_2.this, MainSignUp.class);
        startActivity(nextMovePage);

        finish();

    }


    // date picker

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Stores the confirmed date, then updateDisplay writes it into the label that
            // putChildDetails reads.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            updateDisplay();

        }
    };


    /**
     * The seed only affects the first showDialog call, because the dialog is kept and reused after
     * onCreateDialog builds it.
     */
    private void showDatePicker() {

        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DATE);

        showDialog(0);

    }

    private void updateDisplay() {

        // Adds one to the 0-based month, e.g. 2016, 10, 30 becomes 2016-11-30, with no zero
        // padding.
        select_dob.setText(new StringBuilder().append(mYear)
                .append("-")
                .append(mMonth + 1)//// Month is 0 based so one is added
                .append("-")
                .append(mDay));
    }


    @Override
    protected Dialog onCreateDialog(int id) {

        // Any id other than 0 returns null, and no dialog is built.
        switch (id) {
            case 0:
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        return null;


    }

    /**
     * Left empty, so the back key neither finishes this activity nor returns to the previous
     * screen.
     */
    @Override
    public void onBackPressed() {
        // at any cost it will not finish
    }
}
