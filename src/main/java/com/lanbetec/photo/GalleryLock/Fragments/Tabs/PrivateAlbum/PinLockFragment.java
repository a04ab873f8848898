/*
 * Takes a PIN and, depending on the mode in its arguments, either checks it against the saved
 * "PASSWORD" preference or saves it as the new one. A correct or newly saved PIN makes the
 * listener show the private album. In "newpassword" mode with no security question set, it opens
 * SecurityQuestion and saves nothing. Only "password" mode shows the forgot-password link, which
 * opens ForgotPassword.
 */
package com.lanbetec.photo.GalleryLock.Fragments.Tabs.PrivateAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lanbetec.photo.GalleryLock.Interfaces.FragmentChange;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Utils.PreferencesUtils;
import com.lanbetec.photo.GalleryLock.Utils.Utils;
import com.lanbetec.photo.GalleryLock.security.ForgotPassword;
import com.lanbetec.photo.GalleryLock.security.SecurityQuestion;

/**
 * The PIN screen. Mode "password" checks the PIN against "PASSWORD"; "newpassword" and
 * "forgotpassword" save the typed PIN. On success the listener is asked to show the private album.
 */
public class PinLockFragment extends Fragment {

    /**
     * Set only by newInstance and not kept in the arguments, so a fragment rebuilt by the system
     * has no listener.
     */
    private FragmentChange listener;
    private String mode;
    private EditText edtPin;

    /**
     * newInstance is the only way a listener gets set, so the fragment must be made through it.
     */
    public static PinLockFragment newInstance(FragmentChange listener, String mode) {
        PinLockFragment fragment = new PinLockFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_lock, container, false);
        // Read here, since SubmitPin and the forgot link both depend on it.
        mode = getArguments().getString("mode");
        edtPin = view.findViewById(R.id.edt_pin);
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitPin();
            }
        });
        // The forgot-password link is shown only when a PIN is being checked.
        if (mode.equals("password")) {
            View txtForgot = view.findViewById(R.id.txt_forgot_password);
            txtForgot.setVisibility(View.VISIBLE);
            txtForgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ForgotPassword.class));
                }
            });
        }
        return view;
    }

    private void SubmitPin() {
        String pin = edtPin.getText().toString();
        // An empty entry is turned away in every mode, so an empty PIN is never saved or matched.
        if (pin.length() == 0) {
            Toast.makeText(getActivity(), R.string.empty_pin_msg, Toast.LENGTH_LONG).show();
        } else if (mode.equals("password")) {
            // The typed PIN must equal the stored text exactly.
            if (pin.equals(PreferencesUtils.getValueFromPreference(getActivity(), String.class, "PASSWORD", ""))) {
                // Asks the host to swap in the private album fragment, with the index and tag
                // PrivateAlbumMain defines.
                listener.OnFragmentChange(PrivateAlbumMain.PRIVATEALBUMFRAGMENT, PrivateAlbumMain.PRIVATEALBUM_FRAGMENTTAG, "");
            } else {
                Toast.makeText(getActivity(), R.string.wrong_pin_msg, Toast.LENGTH_LONG).show();
            }
        } else if (mode.equals("newpassword") && !(boolean) PreferencesUtils.getValueFromPreference(getActivity(), Boolean.class, Utils.ISSECURITYQUESTTIONSET, false)) {
            // ForgotPassword needs a question to ask, so the question is set before any PIN.
            startActivity(new Intent(getActivity(), SecurityQuestion.class));
        } else {
            // Reached for "forgotpassword", for "newpassword" once the question is set, and for
            // any other mode. It overwrites any PIN saved before.
            PreferencesUtils.saveToPreference(getActivity(), "PASSWORD", pin);
            listener.OnFragmentChange(PrivateAlbumMain.PRIVATEALBUMFRAGMENT, PrivateAlbumMain.PRIVATEALBUM_FRAGMENTTAG, "");
        }
    }
}
