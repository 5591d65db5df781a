/*
 * Shows the "2-3" group of categories in a multi-select grid. The data comes from the shared
 * Volley GET to PreferenceMain.preferenceUrl. After a "Success" reply, getDataFromPreferenceLink
 * fills preferenceList and catIdList in step, so grid position i maps to catIdList.get(i). Tapping
 * a cell reveals its checkbox and swaps Skip for Done. Done saves the comma-joined CATIDs of the
 * checked cells as "preference_array"; Skip leaves that key as it was. Both write false to
 * "pref_check", open ChildDetails and finish the host activity.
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
 *  Preference choices for the "2-3" group.
 */

public class Preference_2_3 extends Fragment implements View.OnClickListener{
    Button skip_tv;
    Button done_tv;
    GridViewCompat grid_2_3;
    JSONArray twoToThreeArray;
    PreferenceCustomAdapter adapter;
    List<preference_bean>preferenceList;
    /**
     * Same order and length as preferenceList, so a checked position indexes straight into it for
     * the CATID.
     */
    ArrayList<String>catIdList;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    ToastUtils toast;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preference_2_3, container, false);
        preferences = getActivity().getSharedPreferences("bells", Context.MODE_PRIVATE);
        skip_tv=(Button)view.findViewById(R.id.skip_23);
        done_tv=(Button)view.findViewById(R.id.done_23);
        skip_tv.setOnClickListener(this);
        done_tv.setOnClickListener(this);
        grid_2_3=(GridViewCompat)view.findViewById(R.id.grid_2_3);
        // Multiple choice mode is what makes getCheckedItemPositions hold several checked cells at
        // once.
        grid_2_3.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        preferenceList=new ArrayList<>();
        catIdList=new ArrayList<>();
        toast=new ToastUtils(getActivity());
        JsonObjectRequest jsonObjectRequest =new JsonObjectRequest(Request.Method.GET, PreferenceMain.preferenceUrl, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A missing "ResponseMsg" throws JSONException, which is printed and toasted; the
                    // adapter is still set below.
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
                // Runs for every delivered response, success or not, so the grid shows whatever
                // items were parsed, possibly none.
                adapter=new PreferenceCustomAdapter(getActivity(),preferenceList);
                grid_2_3.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request leaves the grid without an adapter; only the toast appears.
                toast.showToastLong("Something Went Wrong");
            }
        });
        grid_2_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Visibility alone is changed here; checked state lives in the grid, and
                // invalidateViews rebuilds each cell from the adapter.
                CheckBox checkBox=(CheckBox)view.findViewById(R.id.checkbox);
                checkBox.setVisibility(View.VISIBLE);
                // The first tap shows Done in place of Skip for the rest of the fragment's life.
                skip_tv.setVisibility(View.GONE);
                done_tv.setVisibility(View.VISIBLE);
                ((GridViewCompat)adapterView).invalidateViews();

            }
        });
        // Uses the same "Preference" tag as the other tabs, so all three requests are grouped
        // under one tag in the queue.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest,"Preference");
        return view;
    }

    private void getDataFromPreferenceLink(JSONObject jsonObject) {
        try {
            // Each level is read as text and parsed again; org.json's getString yields JSON text
            // for nested values, so an embedded object or an encoded string both parse.
            String mainResponse=jsonObject.getString("Data");
            JSONObject dataObject=new JSONObject(mainResponse);
            String twoToThreeData=dataObject.getString("2-3");
            twoToThreeArray=new JSONArray(twoToThreeData);
            for(int i=0;i<twoToThreeArray.length();i++){
                JSONObject object=(JSONObject)twoToThreeArray.get(i);
                preference_bean bean=new preference_bean();
                String cat =object.getString("CATID");
                bean.setCatId(cat);
                bean.setDescription(object.getString("DESC"));
                bean.setImgUrl(object.getString("IMG_URL"));

                // Both adds happen only after every key was read, keeping the two lists aligned
                // when a later element is missing a key.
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
            case R.id.skip_23:
                // Skip does not write "preference_array", so a value saved earlier remains.
                Intent intent=new Intent(getActivity(),ChildDetails.class);
                startActivity(intent);
                // finish() returns immediately, so checkPrefCheck still runs after it.
                getActivity().finish();
                checkPrefCheck();
                break;
            case R.id.done_23:
                getSelectedItems();
                checkPrefCheck();
                break;
        }
    }

    private void getSelectedItems() {
        // Only true values count, since an unchecked cell may remain as a false entry. Example:
        // with position 0 checked and CATID "7", str is "7," and becomes "7".
        SparseBooleanArray sp = grid_2_3.getCheckedItemPositions();
        String str = "";
        for (int i = 0; i < sp.size(); i++) {
            if (sp.valueAt(i)) {
                str = str +catIdList.get(sp.keyAt(i))+",";
            }
        }
        // drop the trailing comma; nothing selected leaves the string empty
        String strSubString=str.isEmpty() ? str : str.substring(0,str.length()-1);
        sendItem(strSubString);
    }
    private void sendItem(String preferenceArray) {
        // Saved synchronously before ChildDetails opens, so that screen can read the new value.
        editor=preferences.edit();
        editor.putString("preference_array",preferenceArray);
        editor.commit();
        Intent intent=new Intent(getActivity(),ChildDetails.class);
        startActivity(intent);
        // Finishing the host activity drops the pager, so back navigation skips the preference
        // tabs.
        getActivity().finish();
    }
    /**
     * Shared by both exit paths; it writes into the same "bells" file as "preference_array".
     */
    public void checkPrefCheck(){
        editor=preferences.edit();
        editor.putBoolean("pref_check",false);
        editor.commit();
    }

}
