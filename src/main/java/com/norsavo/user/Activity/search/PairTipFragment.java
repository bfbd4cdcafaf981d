/*
 * Shows a wearing tip as a pop-up with a title and an optional image that Glide loads from
 * imageUrl. Both its back and finish buttons close the whole host activity, not just this pop-up.
 */
package com.norsavo.user.Activity.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavo.user.R;
import com.zaaach.citypicker.view.BasePopFragment;

public class PairTipFragment extends BasePopFragment {
    public ImageView deviceImage;
    public View rootView;
    public String imageUrl;

    public PairTipFragment() {
    }

    public PairTipFragment(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    private void onBackClicked(View v) {
        getActivity().finish();
    }

    private void onFinishClicked(View v) {
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated only once per instance, and not attached to the container, because the
            // framework adds the returned view itself.
            rootView = inflater.inflate(R.layout.user_fragment_pair_tip, container, false);
        }
        TextView titleTip = rootView.findViewById(R.id.titleTv);
        titleTip.setText(getString(R.string.user_wear_tip));
        deviceImage = rootView.findViewById(R.id.deviceIv);
        // TextUtils.isEmpty is true for both null and "", so the default constructor leaves the
        // image view untouched.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(getActivity()).load(imageUrl).into(deviceImage);
        }
        rootView.findViewById(R.id.backIv).setOnClickListener(this::onBackClicked);
        rootView.findViewById(R.id.finishTv).setOnClickListener(this::onFinishClicked);
        setupRootView(rootView);
        return rootView;
    }
}
