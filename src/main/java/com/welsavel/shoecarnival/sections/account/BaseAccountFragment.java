/*
 * Base for the account screens: it gives subclasses shared handles to the module registry, account
 * module, account service, navigator and toolbar service, taken when the fragment is built. Each
 * resume records a "Sign In" screen view, and start and stop are passed to the New Relic state
 * monitor. It also declares the callbacks a host implements for sign-in, password reset and
 * account creation, and can show or hide the inbox menu icon.
 */
package com.welsavel.shoecarnival.sections.account;

import androidx.fragment.app.Fragment;
import android.view.View;

import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiManager;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

@Instrumented
public class BaseAccountFragment extends Fragment implements TraceFieldInterface {

    public Trace _nr_trace;

    protected CpaApiManager cpaApi = CpaApiManager.getInstance();
    protected Navigator navigator = Navigator.INSTANCE;
    /**
     * Looked up and cast from the module registry when the fragment is built.
     */
    protected AccountModuleApi accountModuleApi = (AccountModuleApi) cpaApi.getModule(AccountModuleApi.class);
    protected AccountService accountService = AccountService.getInstance();
    protected AppToolBarService appToolBarService = AppToolBarService.getInstance();


    public interface Listener {
        void loginClicked(String email, String password);
        void forgotPassClicked();
        void createAccountClicked();
    }

    public interface AccountCreateController{
        void createAccount(LoginManager.AccountProfile accountProfile);
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        this._nr_trace = trace;
    }

    @Override
    public void onResume() {
        super.onResume();
        Metrics.trackSection("Sign In");
    }

    /**
     * GONE rather than INVISIBLE, so a hidden icon takes no space in the menu bar.
     */
    protected void showInboxIcon(boolean show){
        int visibility = show ? View.VISIBLE : View.GONE;
        Navigator.navigate().getIcon(R.id.inboxMenuIcon).setVisibility(visibility);
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
