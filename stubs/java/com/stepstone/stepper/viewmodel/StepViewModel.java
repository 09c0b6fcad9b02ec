// Stand-in for the material-stepper library (com.stepstone.stepper), which no registry here serves;
// a step's title and button labels.
package com.stepstone.stepper.viewmodel;

import android.content.Context;

public class StepViewModel {

    private final CharSequence title;
    private final CharSequence endButtonLabel;
    private final CharSequence backButtonLabel;

    private StepViewModel(Builder builder) {
        this.title = builder.title;
        this.endButtonLabel = builder.endButtonLabel;
        this.backButtonLabel = builder.backButtonLabel;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getEndButtonLabel() {
        return endButtonLabel;
    }

    public CharSequence getBackButtonLabel() {
        return backButtonLabel;
    }

    public static class Builder {
        private CharSequence title;
        private CharSequence endButtonLabel;
        private CharSequence backButtonLabel;

        public Builder(Context context) {
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setEndButtonLabel(CharSequence endButtonLabel) {
            this.endButtonLabel = endButtonLabel;
            return this;
        }

        public Builder setBackButtonLabel(CharSequence backButtonLabel) {
            this.backButtonLabel = backButtonLabel;
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(this);
        }
    }
}
