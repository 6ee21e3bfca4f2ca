/*
 * Array adapter that shows each leader JSON object as a row with a photo, name, party and
 * designation. It keeps a reference to the caller's list and reads rows from it by position. It
 * uses a view holder so recycled rows skip inflation and view lookups, and it passes each photo
 * URL to an ImageLoader that is created once per adapter.
 */
package com.belvivo.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivo.belvivo.R;
import com.belvivo.constant.ApplicationConstants;
import com.belvivo.imageutils.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class ListAllAdapter extends ArrayAdapter<JSONObject> implements ApplicationConstants {

    Activity context;
    ImageLoader imageLoader;

    ArrayList<JSONObject> objectsArrayList;

    public ListAllAdapter(Activity context, ArrayList<JSONObject> objectsArrayList) {
        super(context, R.layout.list_all_row, objectsArrayList);
        this.context = context;

        this.objectsArrayList = objectsArrayList;
        System.out.println("objectArrayList " + objectsArrayList);
        imageLoader = new ImageLoader(getContext());
    }

    /**
     * Caches the four row views on the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder {
        TextView nameOfLeader;
        TextView partyName;
        TextView designationLbl;
        ImageView profileImg;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View rowView = v;
        ViewHolder viewHolder = null;

        // A null view means there is no recycled row to reuse, so a new one is inflated and given
        // a holder.
        if (rowView == null) {

            LayoutInflater inflater = LayoutInflater.from(context);

            rowView = inflater.inflate(R.layout.list_all_row, null, true);
            viewHolder = new ViewHolder();

            viewHolder.nameOfLeader = (TextView) rowView.findViewById(R.id.name_leader);
            viewHolder.partyName = (TextView) rowView.findViewById(R.id.party_name);
            viewHolder.designationLbl = (TextView) rowView.findViewById(R.id.designation_lbl);
            viewHolder.profileImg = (ImageView) rowView.findViewById(R.id.image_leader);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // Reads straight from the list passed in, so the caller's changes to that list show up the
        // next time the rows are drawn.
        final JSONObject item = objectsArrayList.get(position);
        // A missing key throws partway through the block. The fields set before it keep their new
        // values, while later fields in a recycled row still show the previous leader's text.
        try {
            imageLoader.DisplayImage(item.getString("profile_photo"), viewHolder.profileImg);
            viewHolder.nameOfLeader.setText(item.getString("leader_name").trim());
            viewHolder.partyName.setText(item.getString("party").trim());
            viewHolder.designationLbl.setText(item.getString("Designation").trim());
            System.out.println("image URL " + position + item.getString("profile_photo"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;

    }

}
