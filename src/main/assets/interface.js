// Base interface: the login-form helpers that the app's injected snippets call.
window.FABuild = window.FABuild || {};
window.FABuild.internal = window.FABuild.internal || {};
(function (internal) {
    var form = {};

    function find(selector) {
        return selector && selector !== 'null' ? document.querySelector(selector) : null;
    }

    function setValue(field, value) {
        if (field) {
            field.value = value;
            field.dispatchEvent(new Event('input', { bubbles: true }));
            field.dispatchEvent(new Event('change', { bubbles: true }));
        }
    }

    // Each finder returns true when it found a login form, else null.
    internal.findLoginElementsFromSelectors = function (formSelector, usernameSelector, passwordSelector, submitSelector) {
        var found = { form: find(formSelector), username: find(usernameSelector), password: find(passwordSelector), submit: find(submitSelector) };
        if (!found.form || !found.submit || (!found.username && !found.password)) return null;
        form = found;
        return true;
    };

    internal.findLoginElements = function () {
        var password = document.querySelector('input[type=password]');
        if (!password || !password.form) return null;
        var f = password.form;
        form = {
            form: f,
            username: f.querySelector('input[type=email], input[type=text], input:not([type])'),
            password: password,
            submit: f.querySelector('[type=submit], button')
        };
        return true;
    };

    // Remembers what the user submits in the found form.
    internal.addLoginSubmitListener = function () {
        var found = form;
        if (!found.form || found.form.fabuildListening) return;
        found.form.fabuildListening = true;
        found.form.addEventListener('submit', function () {
            internal.submittedLogin = {
                username: found.username ? found.username.value : '',
                password: found.password ? found.password.value : ''
            };
            // The app keeps them when it keeps track of the login.
            var login = window.bryj_login;
            if (login && login.saveCredentials) {
                login.saveCredentials(found.username ? found.username.value : null, found.password ? found.password.value : null);
            }
        });
    };

    internal.fillUsernameInLoginForm = function (value) { setValue(form.username, value); };
    internal.fillPasswordInLoginForm = function (value) { setValue(form.password, value); };

    internal.submitLoginForm = function () {
        if (form.submit) form.submit.click();
        else if (form.form) form.form.submit();
    };
})(window.FABuild.internal);
