/*
 * Adds nothing to SupportFragment and inherits its dialog, client and token helpers.
 */
package com.telvitec.app.fragments.support;

public class SupportAuthFragment extends SupportFragment {
}
