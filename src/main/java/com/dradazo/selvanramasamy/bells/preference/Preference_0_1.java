/*
 * Shows the "0-1" group of categories in a multi-select grid. The data comes from a Volley GET to
 * PreferenceMain.preferenceUrl. On a "Success" reply, getDataFromPreferenceLink fills
 * preferenceList and catIdList side by side, so grid position i maps to catIdList.get(i). Tapping
 * a cell shows its checkbox and swaps Skip for Done. Skip stores an empty "preference_array". Done
 * stores the comma-joined CATIDs of the checked cells. Both paths write false to "pref_check" in
 * the "bells" preferences, open ChildDetails and finish the host activity.
 */
package com.dradazo.selvanramasamy.bells.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dradazo.selvanramasamy.bells.R;
import com.dradazo.selvanramasamy.bells.basic_utilites.ToastUtils;
import com.dradazo.selvanramasamy.bells.bean.preference_bean;
import com.dradazo.selvanramasamy.bells.custom_adapter.PreferenceCustomAdapter;
import com.dradazo.selvanramasamy.bells.screen_interface.ChildDetails;
import com.dradazo.selvanramasamy.bells.volley_utilites.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Preference choices for the "0-1" group.
 */

public class Preference_0_1 extends Fragment implements View.OnClickListener{
    Button skip_tv;
    Button done_tv;
    GridViewCompat grid_0_1;
    /**
     * Holds the parsed "0-1" array; it is only read inside getDataFromPreferenceLink.
     */
    JSONArray zeroToOneArray;
    List<preference_bean>preferenceList;
    PreferenceCustomAdapter adapter;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Kept at the same length and order as preferenceList, so a checked grid position can be
     * turned into its CATID by index.
     */
    ArrayList<String>catIdList;
    String url="http://backend.example:8080/DiaperEssensials/uPrefer?secretkey=YOUR_SECRET_KEY&USER=";
    ToastUtils toast;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preference_0_1, container, false);
        preferences = getActivity().getSharedPreferences("bells", Context.MODE_PRIVATE);
        skip_tv=(Button)view.findViewById(R.id.skip_01);
        done_tv=(Button)view.findViewById(R.id.done_01);
        skip_tv.setOnClickListener(this);
        done_tv.setOnClickListener(this);
        grid_0_1=(GridViewCompat)view.findViewById(R.id.grid_0_1);
        // Multiple choice mode makes the grid record a checked flag per position, which
        // getSelectedItems reads back later.
        grid_0_1.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        preferenceList=new ArrayList<>();
        catIdList=new ArrayList<>();
        toast=new ToastUtils(getActivity());

        JsonObjectRequest jsonObjectRequest =new JsonObjectRequest(Request.Method.GET, PreferenceMain.preferenceUrl, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Parses a copy of the response through its text form. A missing "ResponseMsg"
                    // throws JSONException and lands in the catch below.
                    JSONObject mainObject=new JSONObject(jsonObject.toString());
                    if(!mainObject.getString("ResponseMsg").equals("Success")){
                        toast.showToastLong("Something Went Wrong");
                    }
                    else {
                        getDataFromPreferenceLink(mainObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast.showToastLong("Something Went Wrong");
                }
                // Runs after the success branch, the failure toast or a caught JSONException
                // alike. The grid therefore always gets an adapter once any response arrives,
                // holding whatever items were parsed, possibly none.
                adapter=new PreferenceCustomAdapter(getActivity(),preferenceList);
                grid_0_1.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP failure only the toast is shown, and the grid is never
                // given an adapter.
                toast.showToastLong("Something Went Wrong");
            }
        });
        grid_0_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only makes the tapped cell's checkbox visible; the checked state itself is
                // tracked by the grid's choice mode. invalidateViews then rebuilds every cell from
                // the adapter.
                CheckBox checkBox=(CheckBox)view.findViewById(R.id.checkbox);
                checkBox.setVisibility(View.VISIBLE);
                // Once any cell is tapped, Done replaces Skip and stays that way, even if the cell
                // is tapped again.
                skip_tv.setVisibility(View.GONE);
                done_tv.setVisibility(View.VISIBLE);
                ((GridViewCompat)adapterView).invalidateViews();

            }
        });

        // The request is tagged "Preference" (the same tag the other groups use). Its callbacks
        // run after this view has been returned.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest,"Preference");
        return view;
    }

    private void getDataFromPreferenceLink(JSONObject jsonObject) {
        try {
            // "Data" and "0-1" are read with getString and parsed again. org.json's getString
            // turns a nested object or array into its text, so this works whether the server nests
            // them or sends them as encoded strings.
            String mainResponse=jsonObject.getString("Data");
            JSONObject dataObject=new JSONObject(mainResponse);
            String zeroToOneData=dataObject.getString("0-1");
            zeroToOneArray=new JSONArray(zeroToOneData);

            for(int i=0;i<zeroToOneArray.length();i++){
                JSONObject object=(JSONObject)zeroToOneArray.get(i);
                preference_bean bean=new preference_bean();
                String cat =object.getString("CATID");
                bean.setCatId(cat);
                bean.setDescription(object.getString("DESC"));
                bean.setImgUrl(object.getString("IMG_URL"));

                // Both lists are appended only after CATID, DESC and IMG_URL have all been read. A
                // missing key stops the loop with the lists still the same length, and earlier
                // items are kept.
                catIdList.add(cat);
                preferenceList.add(bean);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.skip_01:
                editor=preferences.edit();
                // Skip overwrites any earlier selection with an empty string.
                editor.putString("preference_array","");
                editor.commit();
                // finish() only schedules the activity to close, so checkPrefCheck on the next
                // line still runs and commits.
                goToChildDetails();
                checkPrefCheck();
                break;
            case R.id.done_01:
                getSelectedItems();
                checkPrefCheck();
                break;
        }
    }

    private void getSelectedItems() {
        // Keys are grid positions; an unchecked cell may still be present with a false value,
        // hence the valueAt test. Example: if positions 0 and 2 are checked with CATIDs "5" and
        // "9", str becomes "5,9," and the substring below gives "5,9".
        SparseBooleanArray sp = grid_0_1.getCheckedItemPositions();
        String str = "";
        for (int i = 0; i < sp.size(); i++) {
            if (sp.valueAt(i)) {
                str = str +catIdList.get(sp.keyAt(i))+",";
            }
        }
        try {
            String strSubString = str.substring(0, str.length() - 1);
            sendItem(strSubString);
        }
        catch(StringIndexOutOfBoundsException e){
            // nothing selected, store the empty string
            sendItem(str);
        }
    }

    /**
     * commit writes synchronously, so the value is stored before ChildDetails starts and can read
     * it.
     */
    private void sendItem(String preferenceArray) {
        editor=preferences.edit();
        editor.putString("preference_array",preferenceArray);
        editor.commit();
        goToChildDetails();
    }
    public void goToChildDetails() {
        Intent intent=new Intent(getActivity(),ChildDetails.class);
        startActivity(intent);
        // Finishing the host activity closes the whole pager, so going back from ChildDetails does
        // not return to the preference tabs.
        getActivity().finish();
    }



    /**
     * Every exit path, Skip or Done, writes false to "pref_check" in the same "bells" file.
     */
    public void checkPrefCheck(){
        editor=preferences.edit();
        editor.putBoolean("pref_check",false);
        editor.commit();
    }

}
