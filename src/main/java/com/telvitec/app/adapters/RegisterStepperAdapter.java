/*
 * Supplies the steps of the account-creation stepper from the stepstone library. getCount reports
 * a single step, and createStep builds RegisterBasicFragment for position 0. getViewModel gives
 * each step the title "Criar conta" and custom next and back labels for the first step.
 */
package com.telvitec.app.adapters;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.fragment.app.FragmentManager;

import com.telvitec.app.fragments.register_steps.RegisterBasicFragment;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class RegisterStepperAdapter extends AbstractFragmentStepAdapter {

    public RegisterStepperAdapter(FragmentManager supportFragmentManager, Context context) {
        super(supportFragmentManager, context);
    }

    @Override
    public Step createStep(int position) {
        // Must stay in line with getCount: any position other than 0 throws
        // IllegalArgumentException.
        switch (position) {
            case 0:
                return RegisterBasicFragment.newInstance();
            default:
                throw new IllegalArgumentException("Unsupported position: " + position);
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        //Override this method to set Step title
        StepViewModel.Builder builder = new StepViewModel.Builder(context);
        builder.setTitle("Criar conta");

        //customize button labels
        if(position == 0){
            builder
                    .setEndButtonLabel("Avançar")
                    .setBackButtonLabel("Anterior");
        }

        return builder.create();
    }
}
