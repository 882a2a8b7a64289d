package app.js.injection;

import app.asset.AssetReader;
import app.auth.CredentialsStore;
import app.auth.LoginStateHandler;
import app.client.LoggedInStateCheck;
import app.config.AppConfig;
import app.config.AuthSelectorsFirstStage;
import app.config.AuthSelectorsSecondStage;
import app.config.ConfigLoginInfo;
import app.config.BroadcastRegistration;
import app.config.LoggedInScriptCheck;
import app.config.ScriptCheck;
import app.config.UrlLoginCheck;
import app.login.LoginChecks;
import app.text.NetworkUtils;
import app.webview.CompositeHandler;
import app.webview3.AlwaysAllowInterceptor;
import app.webview3.BiometricsStarterClient;
import app.webview3.LoginEndInterceptor;
import biometric.ConnectivityListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

/**
 * Builds the script injections for login detection, login stages and interface setup. The static
 * helpers read only the config, while the instance methods also use the injected repositories.
 */
public final class InjectionFactory {
    public final AssetReader assetsLoader;
    public final LoginStateHandler sessionStateRepository;
    public final CredentialsStore loginInfoRepository;
    public final ConnectivityListener biometricsManager;
    public final BiometricsStarterClient biometricsStarterClient;

    public final ArrayList<String> jsFiles = new ArrayList<>();
    public final ArrayList<String> cssFiles = new ArrayList<>();

    public InjectionFactory(
            AssetReader assetsLoader,
            LoginStateHandler sessionStateRepository,
            CredentialsStore loginInfoRepository,
            ConnectivityListener biometricsManager,
            BiometricsStarterClient biometricsStarterClient
    ) {
        this.assetsLoader = assetsLoader;
        this.sessionStateRepository = sessionStateRepository;
        this.loginInfoRepository = loginInfoRepository;
        this.biometricsManager = biometricsManager;
        this.biometricsStarterClient = biometricsStarterClient;
    }

    /**
     * The style id is the fixed prefix, plus "-" and the uuid only when the uuid is non-empty;
     * uuid "a1" appends "-a1". The id check makes repeated Continuous runs add the style once per
     * document.
     */
    public static JsInjectionTyped cssInjection(String uuid, String css) {
        String idName = "SampleVendor-added-CSS" + (!uuid.isEmpty() ? "-" + uuid : "");
        return new JsInjectionTyped("\n" +
                "            if (!document.querySelector('#" + idName + "')) {\n" +
                "                var style = document.createElement('style');\n" +
                "                style.type = 'text/css';\n" +
                "                style.setAttribute('id', '" + idName + "');\n" +
                "                style.innerHTML = `" + NetworkUtils.escape(css) + "`;\n" +
                "                var firstElementChild = document.firstElementChild;\n" +
                "                if(firstElementChild){\n" +
                "                    firstElementChild.appendChild(style);\n" +
                "                }\n" +
                "            }\n" +
                "        ", LoadPhase.Continuous);
    }

    /**
     * Returns NoOpInjection when there is no login config or no state check. A script check yields
     * a StaticScriptInjection and a URL check yields a LocationInjection. Any other non-null state
     * type throws.
     */
    public static JsInjection createInjection(AppConfig config, LoginStateHandler handler) {
        JsInjection loggedInCheckInjection = NoOpInjection.INSTANCE;
        BroadcastRegistration loginConfig = config.login;
        if (loginConfig != null) {
            LoggedInStateCheck state = loginConfig.buildContent();
            if (state instanceof LoggedInScriptCheck) {
                ScriptCheck scriptCheck = ((LoggedInScriptCheck) state).scriptCheck;
                // An empty configured script falls back to the generic login-state call.
                String script = scriptCheck.script.length() == 0
                        ? "FABuild.internal.login.genericLoginState();"
                        : scriptCheck.script;
                loggedInCheckInjection = new StaticScriptInjection(script, handler);
            } else if (state instanceof UrlLoginCheck) {
                UrlLoginCheck check = (UrlLoginCheck) state;
                // The success check supplies the first script and the logout check the second.
                loggedInCheckInjection = new LocationInjection(check.loginSuccessCheck.toRegex(),
                        check.logoutCheck.toRegex(), handler);
            } else if (state != null) {
                throw new NoWhenBranchMatchedException();
            }
        }
        return loggedInCheckInjection;
    }

    /**
     * Always returns exactly two entries: the first stage at index 0 and the second stage at index
     * 1. A stage that does not apply is NoOpInjection, so the positions never shift.
     */
    public static ArrayList<JsInjection> loginInjections(AppConfig config) {
        ArrayList<JsInjection> loginInjections = new ArrayList<>();
        BroadcastRegistration loginConfig = config.login;
        boolean hasLoginForm = loginConfig != null && loginConfig.createState() != null && loginConfig.createState().isFormDetectionEnabled;

        JsInjection firstInjection = NoOpInjection.INSTANCE;
        if (hasLoginForm) {
            // Throws IllegalArgumentException when the first-stage selectors are only partly
            // filled in.
            String firstStageScript = firstStageScript(loginConfig.createState());
            JsInjectionSingleShot onSubmit = new JsInjectionSingleShot("window.FABuild.internal.addLoginSubmitListener()");
            firstInjection = new AlwaysAllowInterceptor(firstStageScript, onSubmit);
        }
        loginInjections.add(firstInjection);

        JsInjection secondInjection = NoOpInjection.INSTANCE;
        String secondStageScript = null;

        if (loginConfig != null && loginConfig.createState() != null) {
            secondStageScript = secondStageScript(loginConfig.createState());
        }

        // Null means the config has no second-stage selectors.
        if (secondStageScript != null) {
            // if there is a second stage login.
            JsInjectionSingleShot onSubmit = new JsInjectionSingleShot("window.FABuild.internal.addLoginSubmitListener()");
            secondInjection = new AlwaysAllowInterceptor(secondStageScript, onSubmit);
        }

        loginInjections.add(secondInjection);

        return loginInjections;
    }

    /**
     * Without first-stage selectors this returns the generic element finder; otherwise the
     * selectors are validated first.
     */
    public static String firstStageScript(ConfigLoginInfo loginInfo) {
        AuthSelectorsFirstStage selectors = loginInfo.authSelectorsFirstStage;
        return getFirstStageSelectors(selectors);
    }

    private static String getFirstStageSelectors(AuthSelectorsFirstStage selectors) {
        if (selectors == null) {
            return "window.FABuild.internal.findLoginElements();";
        }

        String passwordFieldSelector = selectors.passwordFieldSelector;
        // form and submit button are required, plus the login field, the password field or both
        if (selectors.formSelector.isEmpty()
                || (selectors.usernameFieldSelector.isEmpty()
                && (passwordFieldSelector == null || passwordFieldSelector.isEmpty()))
                || selectors.submitButtonSelector.isEmpty()) {
            throw new IllegalArgumentException(
                    "Config has partial selectors for the first stage login. Form, submit button, login/password/both are required."
            );
        }
        String formSelector = selectors.formSelector;
        String usernameFieldSelector = selectors.usernameFieldSelector;
        String submitButtonSelector = selectors.submitButtonSelector;

        // Argument order is form, username, password, submit button.
        String fullScript = "\n" +
                "            window.FABuild.internal.findLoginElementsFromSelectors(" +
                "\"" + formSelector + "\", " +
                "\"" + usernameFieldSelector + "\", " +
                "\"" + passwordFieldSelector + "\", " +
                "\"" + submitButtonSelector + "\")\n" +
                "        ";
        return StringsKt.trimIndent(fullScript);
    }

    public static String secondStageScript(ConfigLoginInfo loginInfo) {
        AuthSelectorsSecondStage selectors = loginInfo.authSelectorsSecondStage;
        return getSecondStageSelectors(selectors);
    }

    /**
     * Returns null when there are no second-stage selectors; callers take that to mean there is no
     * second stage.
     */
    private static String getSecondStageSelectors(AuthSelectorsSecondStage selectors) {
        if (selectors == null) {
            return null;
        }

        String formSelector = selectors.formSelector;
        String passwordFieldSelector = selectors.passwordFieldSelector;
        String submitButtonSelector = selectors.submitButtonSelector;

        String fullScript = "\n" +
                "                 window.FABuild.internal.findLoginElementsFromSelectors(" +
                "\"" + formSelector + "\", " +
                "null" + ", " +
                "\"" + passwordFieldSelector + "\", " +
                "\"" + submitButtonSelector + "\")\n" +
                "         ";
        return StringsKt.trimIndent(fullScript);
    }

    /**
     * Returns an empty list when login is disabled. Otherwise the first stage is always present
     * and the second stage is added only when second-stage selectors exist. Each stage gets its
     * own single-shot handler bound to loginInfoRepository.
     */
    public List<JsInjection> loginStageInjections(AppConfig config) {
        BroadcastRegistration loginConfig = config.login;
        boolean isLoginEnabled = loginConfig != null && LoginChecks.isEnabled(loginConfig);
        if (!isLoginEnabled) {
            // Every disabled call returns the same shared instance.
            return (List<JsInjection>) (List<?>) EmptyList.INSTANCE;
        }

        ArrayList<JsInjection> loginStageInjections = new ArrayList<>();

        // Throws on partial first-stage selectors, so nothing is added in that case.
        String firstStageScript = firstStageScript(loginConfig.createState());
        loginConfig.createState();

        CompositeHandler loginSuccessHandler = new CompositeHandler(6, loginInfoRepository);
        JsInjectionSingleShot onSubmit = new JsInjectionSingleShot(loginSuccessHandler);
        LoginEndInterceptor firstStageInjection = new LoginEndInterceptor(firstStageScript, onSubmit, loginInfoRepository);
        loginStageInjections.add(firstStageInjection);

        String secondStageScript = null;
        if (loginConfig.createState().authSelectorsSecondStage != null) {
            secondStageScript = secondStageScript(loginConfig.createState());
        }

        if (secondStageScript != null) {
            JsInjectionSingleShot onSecondStageSubmit = null;
            if (loginConfig.createState().authSelectorsSecondStage != null) {
                CompositeHandler loginEndHandler = new CompositeHandler(6, loginInfoRepository);
                onSecondStageSubmit = new JsInjectionSingleShot(loginEndHandler);
            }
            JsInjection secondStageInjection = new LoginEndInterceptor(secondStageScript, onSecondStageSubmit, loginInfoRepository);
            loginStageInjections.add(secondStageInjection);
        }

        return loginStageInjections;
    }

    public JsInjectionTyped interfaceInjection() {
        // The asset is read again on every call. The script is tied to the Start phase of a load.
        String script = assetsLoader.readAsset("interface.js");
        return new JsInjectionTyped(script, LoadPhase.Start);
    }

    /**
     * Same as interfaceInjection, using the login-state asset.
     */
    public JsInjectionTyped interfaceLoginStateInjection() {
        String script = assetsLoader.readAsset("interface_login_state.js");
        return new JsInjectionTyped(script, LoadPhase.Start);
    }
}
