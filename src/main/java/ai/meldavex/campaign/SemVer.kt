package ai.meldavex.campaign

/** A dotted version such as "2.10.1"; a missing or non-numeric part counts as 0. */
internal class SemVer(private val parts: List<Int>) : Comparable<SemVer> {
    override fun compareTo(other: SemVer): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val result = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
            if (result != 0) return result
        }
        return 0
    }

    companion object {
        /**
         * Each part keeps only its leading digits. "2.10.1-beta" gives [2, 10, 1], "v3" gives [0],
         * and "1.2" compares equal to "1.2.0".
         */
        fun parse(version: String) = SemVer(version.split('.').map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 })
    }
}
