/*
 * A list of forbidden-word entries, each with an id, name, type and tag detail. The list is built
 * from a JSON array, written back to one with the same keys, and parcelled as a typed list of
 * ForbidWordBeans.
 */
package com.baidu.news.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

@SuppressLint("ParcelCreator")
public class ForbidWords implements Parcelable {

    public ArrayList<ForbidWordBeans> words = new ArrayList<>();
    public ForbidWords() {}

    protected ForbidWords(Parcel in) {
        // Reads the list that writeToParcel wrote, through ForbidWordBeans.CREATOR, and replaces
        // the initial empty list.
        words = in.createTypedArrayList(ForbidWordBeans.CREATOR);
    }


    /**
     * A null array leaves the list empty, and entries whose name AppUtils.isEmpty reports as empty
     * are skipped. A non-object element makes getJSONObject throw, which ends parsing: entries
     * before it are kept and later ones are lost. For example, [{"id":5,"name":"x"}] gives one
     * entry with id 5, type 0 and tag detail "".
     */
    public ForbidWords(JSONArray d) {
        if (d != null) {
            if (d != null) {
                try {
                    int size = d.length();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            JSONObject obj = d.getJSONObject(i);

                            int id = obj.optInt("id");
                            String name = obj.optString("name");
                            int type = obj.optInt("type");
                            String tag_detail = obj.optString("tag_detail");

                            if(!AppUtils.isEmpty(name)){
                                words.add(new ForbidWordBeans(id, name, type, tag_detail));
                            }
                        }
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Each entry goes to the same index under the four keys the JSON constructor reads, so the
     * output can be parsed again. A failed put ends the loop and returns the entries added so far.
     */
    public JSONArray toJson() {
        JSONArray array = new JSONArray();

        try {
            int size = words.size();
            for (int i = 0; i < size; i++) {
                ForbidWordBeans word = words.get(i);
                JSONObject obj = new JSONObject();

                obj.put( "id", word.id);
                obj.put( "name", word.name);
                obj.put( "type", word.type);
                obj.put( "tag_detail", word.tagDetail);

                array.put(i,obj);
            }


        } catch (JSONException e) {
         ThrowableExtension.printStackTrace(e);
        }

        return array;
    }


    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The protected Parcel constructor must read this with createTypedArrayList.
        parcel.writeTypedList(words);
    }

    public static final Creator<ForbidWords> CREATOR = new ForbidWordsCreator();
}
