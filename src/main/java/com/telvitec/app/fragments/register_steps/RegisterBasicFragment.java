/*
 * Sets up the form of the first signup step. onCreateView inflates the layout, binds the three
 * view fields to it through ButterKnife, fills the state spinner from a string array and attaches
 * a date mask to the birthdate input.
 */
package com.telvitec.app.fragments.register_steps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.stepstone.stepper.Step;
import com.telvitec.app.R;
import com.telvitec.app.support.InputMask;

/**
 * First registration step: the user's state and birthdate.
 */
public class RegisterBasicFragment extends Fragment implements Step {
    /**
     * Filled in onCreateView; the view fields are null until ButterKnife.bind has run on the
     * inflated root.
     */
    @BindView(R.id.register_state)
    AppCompatSpinner stateInput;
    @BindView(R.id.register_birthdate_field)
    TextInputLayout birthdateField;
    @BindView(R.id.register_birthdate_input)
    TextInputEditText birthdateInput;

    public static RegisterBasicFragment newInstance() {
        return new RegisterBasicFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_basic, container, false);
        ButterKnife.bind(this, rootView);

        // Each entry of the state_array resource becomes one spinner item, drawn with the
        // simple_spinner_item layout.
        stateInput.setAdapter(ArrayAdapter.createFromResource(getContext(), R.array.state_array, R.layout.simple_spinner_item));
        // The mask pattern has two, two and four digit slots, the dd/MM/yyyy shape that
        // ProfileModel.formBirthdateToAPI parses.
        birthdateInput.addTextChangedListener(InputMask.mask(birthdateInput, "##/##/####"));

        return rootView;
    }
}
