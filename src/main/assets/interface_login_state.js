// Login-state interface: the generic check used when the config names no login-state script.
window.FABuild = window.FABuild || {};
window.FABuild.internal = window.FABuild.internal || {};
window.FABuild.internal.login = window.FABuild.internal.login || {};
// A page that shows a password field is taken as logged out.
window.FABuild.internal.login.genericLoginState = function () {
    return document.querySelector('input[type=password]') ? 'isNotLoggedIn' : 'isLoggedIn';
};
