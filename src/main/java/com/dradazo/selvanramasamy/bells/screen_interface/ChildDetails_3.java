/*
 * Third child screen, opened from the second screen's add-another button and working like the
 * earlier ones. A valid entry is saved under child_details_3. add_child_three then records whether
 * another child follows on ChildDetails_4 or sign-up continues at MainSignUp. Skip is hidden and
 * back presses are ignored, so the screen is only left through next or add-another. All values go
 * to the shared private "bells" preferences.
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

public class ChildDetails_3 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Cast to TextView, which also works for Button widgets because Button extends TextView.
     */
    TextView add_another_child, child_skip, child_next;

    ToastUtils toast;


    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    EditText child_name;

    Spinner add_gender_array;

    /**
     * genderBox starts as the spinner's row text and becomes a one-letter code only inside
     * putChildDetails.
     */
    String nameBox, dobBox, genderBox;
    int year, month, date;
    int genderPosition;
    TextView select_dob;

    List<String> gender_details;

    /**
     * Stays true once dateDetails sets it, after which the label is no longer read.
     */
    boolean isDonKnow;

    private int mYear;
    private int mMonth;
    private int mDay;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_details);

        toast = new ToastUtils(ChildDetails_3.this);

        preferences = getSharedPreferences("bells", MODE_PRIVATE);

        select_dob = (TextView) findViewById(R.id.child_dob);
        // Unlike the second screen, visibility is not changed here, so it stays as the layout sets
        // it.
        add_another_child = (TextView) findViewById(R.id.add_another_child);
        child_skip = (TextView) findViewById(R.id.child_skip);
        // Hidden, so the skip branch in onClick has no visible button here.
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

                // putChildDetails reads genderBox and genderPosition, which are only assigned in
                // this listener.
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
        // Row indices are 0 for the prompt, 1 for Girl (F) and 2 for Boy (M).
        gender_details.add("Select Gender");
        gender_details.add("Girl");
        gender_details.add("Boy");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, gender_details);

        add_gender_array.setAdapter(adapter);


    }


    /**
     * While isDonKnow is false, this simply returns the label text, e.g. 2017-1-9 after a pick.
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


    private void skipChildDetails() {

        editor = preferences.edit();
        // Writes the first screen's child_details key, not child_details_3.
        editor.putString("child_details", "");
        editor.commit();

        Intent nextMovePage = new Intent(ChildDetails_3.this, MainSignUp.class);
        startActivity(nextMovePage);

        finish();

    }

    //check data for details

    private void putChildDetails(String next) {

        // A name made only of spaces trims to empty and is rejected.
        nameBox = child_name.getText().toString().trim();
        dobBox = dateDetails(1);

        // Stops at the first failed check and shows its toast without storing anything; the date
        // check passes once the label differs from the literal prompt.
        if (genderBox.equals("Select Gender")) {
            toast.showToastShort("Please Select Child Gender");
        } else if (nameBox.isEmpty()) {
            toast.showToastShort("Please Enter Child Name");
        } else if (dobBox.equals("Select Date Of Birth")) {
            toast.showToastShort("Please Select Child Date Of Birth");
        } else {
            // Indices outside 1 and 2 leave the row text in genderBox.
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

            // Gives a record like {'Name':'Ann','DOB':'2017-1-9','Sex':'F'}, with the values
            // inserted as they are and a quote in the name escaped as \'.
            String childDetails = "{'Name':" + "'" + nameBox.replace("'", "\\'") + "'" + "," + "'DOB':" + "'" + dobBox + "'" + "," + "'Sex':" + "'" + genderBox + "'" + "}";

            editor = preferences.edit();
            // A key separate from child_details and child_details_2, so each child keeps its own
            // entry.
            editor.putString("child_details_3", childDetails);
            editor.commit();

            switch (next) {

                case "addChild":

                    Intent intent = new Intent(ChildDetails_3.this, ChildDetails_4.class);
                    startActivity(intent);

                    editor = preferences.edit();
                    // "not_three" records that a fourth child follows; finish removes this screen
                    // from the back stack.
                    editor.putString("add_child_three","not_three");
                    editor.commit();

                    finish();

                    break;

                case "moveToNext":

                    Intent nextMovePage = new Intent(ChildDetails_3.this,MainSignUp.class);
                    startActivity(nextMovePage);

                    editor = preferences.edit();
                    // "three" records that sign-up continues with three children.
                    editor.putString("add_child_three","three");
                    editor.commit();

                    finish();

                    break;
            }
        }

    }


    // date picker

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Saving the picked values and refreshing the label is what later lets the date check
            // pass.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            updateDisplay();

        }
    };


    /**
     * Seeds today's date, which matters only when showDialog first builds the dialog, since the
     * dialog is reused after that.
     */
    private void showDatePicker() {

        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DATE);

        showDialog(0);

    }

    private void updateDisplay() {

        // Adds one to the 0-based month, e.g. 2017, 0, 9 becomes 2017-1-9, with no zero padding.
        select_dob.setText(new StringBuilder().append(mYear)
                .append("-")
                .append(mMonth + 1)//// Month is 0 based so one is added
                .append("-")
                .append(mDay));
    }


    @Override
    protected Dialog onCreateDialog(int id) {

        // Only id 0, used by showDatePicker, produces a dialog.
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
