/*
 * Shows the "1-2" group of categories in a multi-select grid. The data comes from the shared
 * Volley GET to PreferenceMain.preferenceUrl. After a "Success" reply, getDataFromPreferenceLink
 * fills preferenceList and catIdList side by side, so grid position i maps to catIdList.get(i).
 * Tapping a cell reveals its checkbox and swaps Skip for Done. Done stores the comma-joined CATIDs
 * of the checked cells as "preference_array". Both buttons write false to "pref_check" in the
 * "bells" preferences, open ChildDetails and finish the host activity.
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
 *  Preference choices for the "1-2" group.
 */

public class Preference_1_2 extends Fragment implements View.OnClickListener{
    Button skip_tv;
    Button done_tv;
    GridViewCompat grid_1_2;
    JSONArray oneToTwoArray;
    List<preference_bean>preferenceList;
    PreferenceCustomAdapter adapter;
    /**
     * Parallel to preferenceList: the same index gives a grid item's CATID.
     */
    ArrayList<String>catIdList;
    String url="http://backend.example:8080/DiaperEssensials/uPrefer?secretkey=YOUR_SECRET_KEY&USER=";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    ToastUtils toast;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preference_1_2, container, false);
        preferences = getActivity().getSharedPreferences("bells", Context.MODE_PRIVATE);
        toast=new ToastUtils(getActivity());
        skip_tv=(Button)view.findViewById(R.id.skip_12);
        done_tv=(Button)view.findViewById(R.id.done_12);
        skip_tv.setOnClickListener(this);
        done_tv.setOnClickListener(this);
        grid_1_2=(GridViewCompat)view.findViewById(R.id.grid_1_2);
        // Multiple choice mode lets getCheckedItemPositions report every checked cell, not just
        // the last one tapped.
        grid_1_2.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        catIdList=new ArrayList<>();
        preferenceList=new ArrayList<>();
        JsonObjectRequest jsonObjectRequest =new JsonObjectRequest(Request.Method.GET, PreferenceMain.preferenceUrl, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The text round trip gives a separate copy. A missing "ResponseMsg" throws
                    // JSONException, which the catch prints and toasts.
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
                // Reached on success, on a non-"Success" message and after a parse error, so the
                // grid always gets an adapter once a reply arrives, with zero or more items.
                adapter=new PreferenceCustomAdapter(getActivity(),preferenceList);
                grid_1_2.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a Volley error no adapter is set and the grid stays empty.
                toast.showToastLong("Something Went Wrong");
            }
        });
        grid_1_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reveals the checkbox in the tapped cell. The checked flag comes from the grid's
                // choice mode, and invalidateViews redraws all cells through the adapter.
                CheckBox checkBox=(CheckBox)view.findViewById(R.id.checkbox);
                checkBox.setVisibility(View.VISIBLE);
                // Done replaces Skip after the first tap and is not switched back.
                skip_tv.setVisibility(View.GONE);
                done_tv.setVisibility(View.VISIBLE);
                ((GridViewCompat)adapterView).invalidateViews();

            }
        });
        // Queued with the tag "Preference", shared with the other group fragments. The response is
        // handled asynchronously after this method returns.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest,"Preference");
        return view;
    }

    private void getDataFromPreferenceLink(JSONObject jsonObject) {
        try {
            // "Data" and "1-2" are fetched as text and re-parsed; org.json's getString converts
            // nested values to their JSON text, so either form works.
            String mainResponse=jsonObject.getString("Data");
            JSONObject dataObject=new JSONObject(mainResponse);
            String oneToTwoData=dataObject.getString("1-2");
            oneToTwoArray=new JSONArray(oneToTwoData);
            for(int i=0;i<oneToTwoArray.length();i++){
                JSONObject object=(JSONObject)oneToTwoArray.get(i);
                preference_bean bean=new preference_bean();
                String cat =object.getString("CATID");
                bean.setCatId(cat);
                bean.setDescription(object.getString("DESC"));
                bean.setImgUrl(object.getString("IMG_URL"));

                // Appended only after all three keys were read, so a missing key ends parsing with
                // both lists still equal in length.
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
            case R.id.skip_12:
                // Unlike Done, Skip here leaves any earlier "preference_array" value untouched.
                Intent intent=new Intent(getActivity(),ChildDetails.class);
                startActivity(intent);
                // finish() does not stop this method, so checkPrefCheck still commits afterwards.
                getActivity().finish();
                checkPrefCheck();
                break;
            case R.id.done_12:
                getSelectedItems();
                checkPrefCheck();
                break;
        }
    }

    private void getSelectedItems() {
        // Positions map to checked flags, and entries can be false after a cell is unchecked.
        // Example: positions 1 and 3 checked with CATIDs "12" and "40" build "12,40,", which the
        // trim below turns into "12,40".
        SparseBooleanArray sp = grid_1_2.getCheckedItemPositions();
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
        // commit is synchronous, so the selection is saved before ChildDetails is started.
        editor=preferences.edit();
        editor.putString("preference_array",preferenceArray);
        editor.commit();

        Intent intent=new Intent(getActivity(),ChildDetails.class);
        startActivity(intent);
        // Closing the host activity removes the whole tabbed pager from the back stack.
        getActivity().finish();

    }
    /**
     * Called from both Skip and Done, after the navigation has been started.
     */
    public void checkPrefCheck(){
        editor=preferences.edit();
        editor.putBoolean("pref_check",false);
        editor.commit();
    }
}
