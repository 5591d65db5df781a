/*
 * Collects one child's name, gender and date of birth from a form, checks them, and stores them as
 * one single-quoted, JSON-like string under "child_details_4" in the "bells" shared preferences.
 * The spinner listener keeps the chosen gender position and label in fields. The date text is
 * filled through showDatePicker, onCreateDialog and the date-set listener. On next,
 * putChildDetails validates, saves the record, sets "add_child_four" to "four" and opens
 * MainSignUp, which reads those keys when it builds the sign-up request. The back button is
 * ignored.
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

public class ChildDetails_4 extends AppCompatActivity implements View.OnClickListener{

    TextView select_dob, child_skip, child_next, add_another_child;
    EditText child_name;
    String nameBox, dobBox,genderBox;
    ToastUtils toast;
    private int mYear;
    private int mMonth;
    private int mDay;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Spinner add_gender_array;
    List<String> gender_details;
    int genderPosition;
    int year,month,date;
    boolean isDonKnow;

    /**
     * Blanks "child_details", which is the first child's key and not this screen's
     * "child_details_4", then replaces this screen with MainSignUp. commit() writes synchronously,
     * so the blank value is stored before the next screen reads it.
     */
    private void skipChildDetails() {
        editor = preferences.edit();
        editor.putString("child_details","");
        editor.commit();
        Intent intent=new Intent(ChildDetails_4.this,MainSignUp.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.child_details);

        add_another_child = (TextView)findViewById(R.id.add_another_child);
        // The add-another and skip buttons are hidden here but still get listeners below. This
        // leaves the spinner, the date field and next as the visible controls.
        add_another_child.setVisibility(View.GONE);
        toast = new ToastUtils(ChildDetails_4.this);
        preferences = getSharedPreferences("bells", MODE_PRIVATE);
        select_dob = (TextView) findViewById(R.id.child_dob);
        child_skip = (TextView) findViewById(R.id.child_skip);
        child_skip.setVisibility(View.GONE);
        child_next = (TextView) findViewById(R.id.child_next);
        child_name = (EditText) findViewById(R.id.child_name);
        child_next.setOnClickListener(this);
        child_skip.setOnClickListener(this);
        select_dob.setOnClickListener(this);
        add_another_child.setOnClickListener(this);

        gender_details = new ArrayList<>();
        add_gender_array = (Spinner) findViewById(R.id.gender);
        // Keeps genderPosition and genderBox in step with the spinner. putChildDetails checks the
        // label text and turns the position into the F/M/A code.
        add_gender_array.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                genderPosition = add_gender_array.getSelectedItemPosition();
                genderBox = add_gender_array.getSelectedItem().toString();
                // Position 3 switches to an estimated birth date: the date field is greyed out and
                // disabled, and dateDetails(3) fills dobBox and sets isDonKnow.
                if (position == 3) {
                    select_dob.setEnabled(false);
                    select_dob.setTextColor(getResources().getColor(R.color.disable_color));
                    dateDetails(position);
                } else {
                    select_dob.setEnabled(true);
                    select_dob.setTextColor(getResources().getColor(R.color.pager_text_color));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Index 0 is a prompt that putChildDetails rejects by its text "Select Gender". Indices 1
        // and 2 become "F" and "M".
        gender_details.add("Select Gender");
        gender_details.add("Girl");
        gender_details.add("Boy");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, gender_details);
        add_gender_array.setAdapter(adapter);
    }
    /**
     * Returns the date-of-birth string to save. For position 3 it joins year minus 1,
     * Calendar.MONTH minus 2 and today's day with hyphens; for example YEAR y, MONTH 5 and DATE 15
     * give "(y-1)-3-15". Otherwise it returns the text shown in the date field.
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
        // isDonKnow is never reset. Once set, every later call, including dateDetails(1) from
        // putChildDetails, keeps the estimated date instead of reading the field.
        if (!isDonKnow) {
            dobBox = select_dob.getText().toString();
        }
        return dobBox;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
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
     * Checks gender, then name, then date; the first failure shows one toast and stops. It then
     * maps the position to a letter and saves the record. With "addChild" the record is saved but
     * the screen stays open.
     */
    private void putChildDetails(String next) {

       nameBox = child_name.getText().toString().trim();

        dobBox = dateDetails(1);

        if(genderBox.equals("Select Gender"))
        {
            toast.showToastShort("Please Select Child Gender");
        }
        else if(nameBox.isEmpty())
        {
            toast.showToastShort("Please Enter Child Name");
        }
        else if(dobBox.equals("Select Date Of Birth"))
        {
            toast.showToastShort("Please Select Child Date Of Birth");
        }
        else
        {

            switch(genderPosition)
            {
                case 1: genderBox="F"; break;
                case 2: genderBox="M"; break;
                case 3: genderBox="A"; break;
            }

            // Single quotes in the name get a backslash, so it's becomes it\'s; the date and sex
            // go in as they are. MainSignUp sends this string as the CHILD_4 value.
            String childDetails = "{'Name':'"+nameBox.replace("'", "\\'")+"','DOB':'"+dobBox+"','Sex':'"+genderBox+"'}";
            editor= preferences.edit();
            editor.putString("child_details_4",childDetails);
            editor.commit();
            switch (next)
            {
                case "moveToNext":
                    Intent intent=new Intent(ChildDetails_4.this,MainSignUp.class);
                    startActivity(intent);
                    // MainSignUp matches "add_child_four" against "four" to decide to send four
                    // child records.
                    editor = preferences.edit();
                    editor.putString("add_child_four","four");
                    editor.commit();
                    finish();
                    break;
            }

        }
    }

    /**
     * Seeds the picker with today's date. showDialog(0) makes the framework call
     * onCreateDialog(0).
     */
    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        showDialog(0);
    }

    /**
     * Adds 1 because the picker's months are zero-based, so monthOfYear 0 and day 9 display as
     * "Y-1-9".
     */
    private void updateDisplay() {
        select_dob.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay));
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Only id 0 yields a dialog; any other id returns null.
     */
    @Override

    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog = null;
        switch (id) {
            case 0:
                dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }

    /**
     * Stores the picked date and shows it, which makes it the text that dateDetails reads.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };
}
