package com.zy.hospital.patient.authentication;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.hospital.patient.R;

/**
 * Front side of the recognised ID card: the photo and the fields the hosting result screen
 * (ResultActivity, TempResultActivity) was started with.
 */
public class FrontSideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_front_side, container, false);
        Intent intent = getActivity().getIntent();
        ((TextView) view.findViewById(R.id.front_name)).setText(intent.getStringExtra("extra_name"));
        ((TextView) view.findViewById(R.id.front_sex)).setText(intent.getStringExtra("extra_sex"));
        ((TextView) view.findViewById(R.id.front_nation)).setText(intent.getStringExtra("extra_nation"));
        ((TextView) view.findViewById(R.id.front_number)).setText(intent.getStringExtra("extra_number"));
        ((TextView) view.findViewById(R.id.front_address)).setText(intent.getStringExtra("extra_address"));
        // The photo is the cropped card the scanner saved; a missing file leaves the image empty.
        String imagePath = intent.getStringExtra("extra_front_result_image");
        if (!TextUtils.isEmpty(imagePath)) {
            ((ImageView) view.findViewById(R.id.front_image)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        return view;
    }
}
