package login

/** The page a form login section shows. */
class FormLoginContent(@JvmField val url: String)
