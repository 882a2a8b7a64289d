/*
 * Decides whether an incoming custom, application, campaign, privacy or location event, attribute
 * change or device-info report counts toward a campaign condition, and whether a tally has reached
 * its threshold. shouldIncrementCount picks a comparator by valueType, then matches name and key
 * for the condition type and tests the value against any entry of values with valueOperator.
 * isAppVersionMatches compares the running app version with each listed version through SemVer.
 * The class holds no state beyond its constructor fields.
 */
package ai.meldavex.campaign

import ai.meldavex.attribute.AttributeManager
import ai.meldavex.util.getAppVersion
import android.content.Context
import java.util.Date
import kotlinx.serialization.Serializable

@Serializable
internal data class Condition(
    /**
     * Used as the filter if it's an event condition.
     * For device info, it's used as the name of the field.
     * */
    val name: String,
    val type: ConditionType,
    /**
     * A secondary filter if it's an event condition.
     */
    val key: String? = null,

    val values: List<String?>? = null,
    val valueType: ConditionValueType? = null,
    val valueOperator: ConditionValueOperator? = null,
    /**
     * If null then the condition is reached if it happens at least once.
     * */
    val threshold: Int? = null,
) {
    /**
     * Uses lexicographic String order, so "10" sorts before "9". A null reference never matches,
     * and a null or other operator falls back to equality.
     */
    private fun checkValueString(v: Any, c: String?): Boolean {
        if (c == null) return false
        val v = v as String
        val result = v.compareTo(c)
        return when (valueOperator) {
            ConditionValueOperator.GREATER_OR_EQUAL -> result >= 0
            ConditionValueOperator.LESS_OR_EQUAL -> result <= 0
            ConditionValueOperator.GREATER -> result > 0
            ConditionValueOperator.LESS -> result < 0
            else -> result == 0
        }
    }

    /**
     * Parses both strings with SemVer and returns its ordering, where a positive result means v1
     * is the greater version.
     */
    private fun compareAppVersions(v1: String, v2: String): Int {
        val semVer1 = SemVer.parse(v1)
        val semVer2 = SemVer.parse(v2)
        return semVer1.compareTo(semVer2)
    }

    /**
     * Only a DEVICE_INFO condition named AppVersion with values and an operator can match. It is
     * true if the current version satisfies the operator against any non-null entry, e.g. current
     * 2.1.0 with GREATER_OR_EQUAL and ["2.0.0"] gives true.
     */
    fun isAppVersionMatches(context: Context): Boolean {
        if (values == null) return false
        if (valueOperator == null) return false
        if (type != ConditionType.DEVICE_INFO) return false
        if (name != "AppVersion") return false
        val currentVersion = context.getAppVersion()
        return values.any {
            if (it == null) return@any false
            val result = compareAppVersions(currentVersion, it)
            when (valueOperator) {
                ConditionValueOperator.GREATER_OR_EQUAL -> result >= 0
                ConditionValueOperator.LESS_OR_EQUAL -> result <= 0
                ConditionValueOperator.GREATER -> result > 0
                ConditionValueOperator.LESS -> result < 0
                else -> result == 0 // matches
            }
        }
    }

    /**
     * With threshold 3 a value of 2 gives false. With a null threshold a value of 1 gives true.
     */
    fun isReached(value: Int): Boolean {
        val checkNumber = threshold ?: 1 // If it's null it means we need to check if it happens at least once
        return value >= checkNumber
    }

    /**
     * Returns false early when the type differs or when a non-null value has the wrong runtime
     * class for valueType. A null value passes that class check.
     */
    fun shouldIncrementCount(
        name: String,
        type: ConditionType,
        key: String? = null,
        value: Any? = null,
    ): Boolean {
        if (this.type != type) return false
        // The result is null only when both valueType and values are null, which means any value
        // is accepted.
        val checkValue: ((v: Any, c: String?) -> Boolean)? = when (valueType) {
            ConditionValueType.BOOLEAN -> {
                if (value != null && value !is Boolean) {
                    return false
                }
                { v, c -> if (c == null) false else (v as Boolean) == c.toBoolean() }
            }

            ConditionValueType.NUMBER -> {
                if (value != null && value !is Number) {
                    return false
                }
                { v, c -> checkValueNumber(v, c) }
            }

            ConditionValueType.DATE -> {
                if (value != null && value !is Date) {
                    return false
                }
                { v, c -> checkValueDate(v, c) }
            }

            ConditionValueType.STRING -> {
                if (value != null && value !is String) {
                    return false
                }
                { v, c -> checkValueString(v, c) }
            }


            // With no valueType but listed values, the values are compared as strings.
            null -> {
                if (values == null) null
                else {
                    if (value != null && value !is String) {
                        return false
                    }
                    { v, c -> checkValueString(v, c) }
                }
            }
        }

        return when (this.type) {
            ConditionType.CUSTOM_EVENT,
            ConditionType.APPLICATION_EVENT,
            ConditionType.CAMPAIGN_EVENT,
            ConditionType.PRIVACY_EVENT,
            ConditionType.LOCATION_EVENT,
            -> {
                // The key is only checked when this condition sets one. When a comparator exists,
                // a null incoming value fails.
                this.name == name && (this.key == null || this.key == key) && when {
                    checkValue == null -> true
                    value == null -> false
                    else -> values?.any { checkValue(value, it) } ?: false
                }
            }

            ConditionType.ATTRIBUTE_CHANGE -> {
                this.name == name && when {
                    checkValue == null -> true
                    // A null value, such as a cleared attribute, matches only if values lists
                    // null.
                    value == null -> values?.contains(null) ?: false
                    else -> values?.any { checkValue(value, it) } ?: false
                }
            }

            // Device info ignores key and value and matches on name alone.
            ConditionType.DEVICE_INFO -> {
                this.name == name
            }
        }
    }

    private fun checkValueDate(v: Any, c: String?): Boolean {
        if (c == null) return false
        val v = v as Date
        // The reference string is parsed with the shared AttributeManager.DATE_FORMAT before the
        // Date ordering is applied.
        val result = v.compareTo(AttributeManager.DATE_FORMAT.parse(c))
        return when (valueOperator) {
            ConditionValueOperator.GREATER_OR_EQUAL -> result >= 0
            ConditionValueOperator.LESS_OR_EQUAL -> result <= 0
            ConditionValueOperator.GREATER -> result > 0
            ConditionValueOperator.LESS -> result < 0
            else -> result == 0
        }
    }

    private fun checkValueNumber(v: Any, c: String?): Boolean {
        if (c == null) return false
        val v = (v as Number).toDouble()
        val c = c.toDouble()
        return when (valueOperator) {
            ConditionValueOperator.GREATER_OR_EQUAL -> v >= c
            ConditionValueOperator.LESS_OR_EQUAL -> v <= c
            ConditionValueOperator.GREATER -> v > c
            ConditionValueOperator.LESS -> v < c
            else -> v == c // EQUAL
        }
    }

}
