package com.welsavel.sdk.ui;

import androidx.fragment.app.ListFragment;

/**
 * Base of the SDK's list fragments.
 */
public class SdkBaseListFragment extends ListFragment {
}
