package com.welsavel.sdk.ui;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the SDK's dialog fragments.
 */
public class SdkBaseDialogFragment extends DialogFragment {
}
