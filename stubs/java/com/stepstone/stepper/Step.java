// Stand-in for the material-stepper library (com.stepstone.stepper), which no registry here serves;
// marks a fragment as a page of a stepper.
package com.stepstone.stepper;

public interface Step {
}
