package ai.meldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ai.meldavex.campaign.Campaign;
import ai.meldavex.campaign.CampaignType;
import ai.meldavex.campaign.Condition;
import ai.meldavex.campaign.ConditionType;
import ai.meldavex.campaign.ConditionValueOperator;
import ai.meldavex.campaign.ConditionValueType;

import java.util.List;
import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CampaignsTest extends GrowTestSupport {
    /**
     * One notification campaign with a single AttributeChange condition: score >= 10, threshold 2,
     * trigger delay 60.
     */
    static final String TRIGGERED_NOTIFICATION = "{\"start\": 0, \"end\": 4102444800000, \"id\": \"c1\", \"type\": 2,"
            + " \"contents\": {\"grow\": {\"id\": \"c1\", \"notification\": {\"title\": \"Hello\", \"body\": \"World\"}}},"
            + " \"trigger\": {\"delay\": 60, \"conditions\": [{\"name\": \"score\", \"type\": \"AttributeChange\","
            + " \"valueType\": \"number\", \"valueOperator\": \">=\", \"values\": [\"10\"], \"threshold\": 2}]}}";

    @BeforeClass
    public static void serveCampaigns() {
        // The second entry has nothing but an id; the test expects it to be dropped, leaving one
        // campaign.
        server.setCampaigns("[" + TRIGGERED_NOTIFICATION + ", {\"id\": \"broken\"}]");
    }

    @Test
    public void campaignsAndTheirConditionsAreReadFromTheServer() throws Exception {
        startProgram();
        Supplier<List<Campaign>> campaigns = () -> GrowKt.getMainManager().getCampaignManager().getCampaigns();
        // Campaigns are read in the background, so the test polls until any appear.
        await(() -> !campaigns.get().isEmpty());

        List<Campaign> list = campaigns.get();
        assertEquals(1, list.size());
        Campaign campaign = list.get(0);
        assertEquals(CampaignType.NOTIFICATION, campaign.getType());
        assertEquals("Hello", campaign.getContents().getGrow().getNotification().getTitle());
        assertEquals(60, campaign.getTrigger().getDelay());
        Condition condition = campaign.getTrigger().getConditions().get(0);
        assertEquals(ConditionType.ATTRIBUTE_CHANGE, condition.getType());
        assertEquals(ConditionValueType.NUMBER, condition.getValueType());
        assertEquals(ConditionValueOperator.GREATER_OR_EQUAL, condition.getValueOperator());
        // The condition counts as reached once its threshold of 2 is hit.
        assertTrue(condition.isReached(2));
    }
}
