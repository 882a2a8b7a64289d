package com.welsavel.shoecarnival.sections.account;

/**
 * A screen that signs the member in (the sign-in form, the registration form): once signed in it
 * leaves the back stack, so back from the account does not show the form again, and the account
 * landing follows; a refusal stops the loader and goes to {@link #onSignInRefused}.
 */
public abstract class SignInScreenFragment extends BaseAccountFragment {

    protected final GpAccountCallback signInCallback = new GpAccountCallback() {
        @Override
        public void onSuccess(ResponseApi responseApi) {
            // The loader is stopped on both outcomes, before any navigation.
            navigator.stopLoading();
            // popBackStackImmediate throws once state is saved, and getParentFragmentManager
            // throws when detached. Either way the pop is skipped and the screen stays on the
            // stack, but toAccount still runs.
            if (isAdded() && !getParentFragmentManager().isStateSaved()) {
                getParentFragmentManager().popBackStackImmediate();
            }
            navigator.toAccount();
        }

        @Override
        public void onFailure(ErrorApi errorApi) {
            navigator.stopLoading();
            onSignInRefused(errorApi);
        }
    };

    /** What the screen shows of a refused sign-in (the module has toasted its message already). */
    protected void onSignInRefused(GpAccountCallback.ErrorApi errorApi) {
    }
}
