package login

import app.config.ConfigLoginInfo

/** The page a web login section shows, and how its login form is filled. */
class WebLoginContent(@JvmField val url: String, @JvmField val loginInfo: ConfigLoginInfo)
