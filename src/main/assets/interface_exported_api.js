// Exported API: the FABuild namespace that pages may use; the app itself calls nothing in it.
window.FABuild = window.FABuild || {};
