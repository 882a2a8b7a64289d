package ai.meldavex.campaign;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConditionTest {
    /**
     * Every condition here is named "score", so each call must pass that name to match. The last
     * constructor argument is always null.
     */
    private static Condition condition(ConditionType type, String key, List<String> values, ConditionValueType valueType, ConditionValueOperator operator) {
        return new Condition("score", type, key, values, valueType, operator, null);
    }

    @Test
    public void numbersAreComparedWithTheOperator() {
        List<String> five = Collections.singletonList("5.0");
        ConditionType event = ConditionType.CUSTOM_EVENT;
        // The event value is compared with the condition's value 5.0 by the operator: 5 >= 5
        // holds, 5 > 5 does not, and 4.5 < 5 holds.
        assertTrue(condition(event, null, five, ConditionValueType.NUMBER, ConditionValueOperator.GREATER_OR_EQUAL).shouldIncrementCount("score", event, null, 5));
        assertFalse(condition(event, null, five, ConditionValueType.NUMBER, ConditionValueOperator.GREATER).shouldIncrementCount("score", event, null, 5));
        assertTrue(condition(event, null, five, ConditionValueType.NUMBER, ConditionValueOperator.LESS).shouldIncrementCount("score", event, null, 4.5));
        // With no operator, a number equal to the condition's value counts.
        assertTrue(condition(event, null, five, ConditionValueType.NUMBER, null).shouldIncrementCount("score", event, null, 5));
        // A value of another type than the condition's is not counted.
        assertFalse(condition(event, null, five, ConditionValueType.NUMBER, null).shouldIncrementCount("score", event, null, "5"));
    }

    @Test
    public void stringsCompareAsTextAndDatesInTheAttributeFormat() {
        ConditionType event = ConditionType.CUSTOM_EVENT;
        // STRING values compare as text. "10" sorts before "9" because '1' < '9', so LESS holds
        // although 10 > 9 as numbers.
        assertTrue(condition(event, null, Collections.singletonList("9"), ConditionValueType.STRING, ConditionValueOperator.LESS).shouldIncrementCount("score", event, null, "10"));
        // The condition value is a date written with the attribute manager's DATE_FORMAT. The
        // event Date at 2,000,000 ms lies after 1,000,000 ms, so GREATER holds and LESS_OR_EQUAL
        // does not.
        String date = ai.meldavex.attribute.AttributeManager.Companion.getDATE_FORMAT().format(new Date(1000000));
        assertTrue(condition(event, null, Collections.singletonList(date), ConditionValueType.DATE, ConditionValueOperator.GREATER).shouldIncrementCount("score", event, null, new Date(2000000)));
        assertFalse(condition(event, null, Collections.singletonList(date), ConditionValueType.DATE, ConditionValueOperator.LESS_OR_EQUAL).shouldIncrementCount("score", event, null, new Date(2000000)));
    }

    @Test
    public void eventsMatchOnTypeNameAndKey() {
        ConditionType event = ConditionType.CAMPAIGN_EVENT;
        // A condition without a key matches any key of its type, and a keyed one matches only its
        // key. Both the name and the type passed in must equal the condition's.
        Condition anyKey = condition(event, null, null, null, null);
        Condition keyed = condition(event, "c1", null, null, null);
        assertTrue(anyKey.shouldIncrementCount("score", event, "c2", null));
        assertTrue(keyed.shouldIncrementCount("score", event, "c1", null));
        assertFalse(keyed.shouldIncrementCount("score", event, "c2", null));
        assertFalse(anyKey.shouldIncrementCount("other", event, null, null));
        assertFalse(anyKey.shouldIncrementCount("score", ConditionType.CUSTOM_EVENT, null, null));
        // One counted event reaches this condition, and none does not.
        assertTrue(anyKey.isReached(1));
        assertFalse(anyKey.isReached(0));
    }

    @Test
    public void aClearedAttributeMatchesOnlyANullValue() {
        ConditionType change = ConditionType.ATTRIBUTE_CHANGE;
        // A null value, as from a cleared attribute, matches only when the values list itself
        // holds null.
        assertTrue(condition(change, null, Arrays.asList("a", null), ConditionValueType.STRING, null).shouldIncrementCount("score", change, null, null));
        assertFalse(condition(change, null, Collections.singletonList("a"), ConditionValueType.STRING, null).shouldIncrementCount("score", change, null, null));
    }

    @Test
    public void appVersionIsComparedPartByPart() {
        Application context = RuntimeEnvironment.getApplication();
        ConditionType device = ConditionType.DEVICE_INFO;
        // DEVICE_INFO conditions named "AppVersion" compare the manifest's version name with the
        // listed version, using the operator.
        Condition atLeast = new Condition("AppVersion", device, null, Collections.singletonList("4.6.1"), null, ConditionValueOperator.GREATER_OR_EQUAL, null);
        Condition below = new Condition("AppVersion", device, null, Collections.singletonList("4.6.1"), null, ConditionValueOperator.LESS, null);
        // The manifest's version name is 4.6.0.
        assertFalse(atLeast.isAppVersionMatches(context));
        assertTrue(below.isAppVersionMatches(context));
        // Parts compare as numbers: 10 > 9 in the second part decides, before the third part is
        // reached.
        assertTrue(SemVer.Companion.parse("1.10").compareTo(SemVer.Companion.parse("1.9.5")) > 0);
    }
}
