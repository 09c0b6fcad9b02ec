// Stand-in for the material-stepper library (com.stepstone.stepper), which no registry here serves;
// a step's title and button labels. The stand-in draws no stepper, so they are not kept.
package com.stepstone.stepper.viewmodel;

import android.content.Context;

public class StepViewModel {

    private StepViewModel() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setTitle(CharSequence title) {
            return this;
        }

        public Builder setEndButtonLabel(CharSequence endButtonLabel) {
            return this;
        }

        public Builder setBackButtonLabel(CharSequence backButtonLabel) {
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel();
        }
    }
}
