/*
 * Checks RoundCodec and RoundExecutionCodec reading the dashboard's JSON into Round and
 * RoundExecution and writing them back. The round trips show that nothing is lost. These are plain
 * JUnit tests with no Android runtime.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import es.zaltaren.rounds.model.Round;
import es.zaltaren.rounds.model.RoundExecution;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/** Rounds and executions read from and written back to the dashboard's JSON. */
public class RoundCodecsTest {

    @Test
    public void roundKeepsItsWindowDefaultsAndCustomFields() throws Exception {
        Round round = RoundCodec.fromJson("{\"id\":\"r1\",\"organization_id\":\"1\",\"name\":\"Night\","
                + "\"description\":null,\"start\":\"22:00:00\",\"end\":\"06:30:00\","
                + "\"custom_fields\":{\"zone\":\"A\"}}");

        assertEquals("Night", round.getName());
        // The JSON carries no dwell time, so this 5 is the codec's default.
        assertEquals(5L, round.getDwellTime());
        assertEquals("A", round.getCustomFields().get("zone"));
        // Formatted in the JVM's default zone and still equal to the JSON text, so a round's end
        // time of day is read as local clock time.
        assertEquals("06:30:00", new SimpleDateFormat("HH:mm:ss").format(round.getEnd().getDate()));
        // Writing and reading back gives a Round that equals the first.
        assertEquals(round, RoundCodec.fromJson(RoundCodec.toJson(round)));
        // Empty input gives null rather than throwing.
        assertNull(RoundCodec.fromJson(""));
    }

    @Test
    public void executionTimesAreUtcWithoutZone() throws Exception {
        RoundExecution execution = RoundExecutionCodec.fromJson(
                "{\"id\":\"e9\",\"user_id\":\"u-101\",\"round_id\":\"r1\",\"start\":\"2024-03-01T10:15:00.000\"}");

        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("e9", execution.getExecutionIdentifier());
        // The start has no zone in the JSON; formatting it in UTC shows the same clock time, so
        // the codec reads it as UTC.
        assertEquals("2024-03-01 10:15", utc.format(execution.getStart().getDate()));
        assertNull(execution.getEnd());
        // toJson writes an absent end as null. Once that member is removed, the output equals the
        // input text, field order included.
        assertEquals("{\"id\":\"e9\",\"user_id\":\"u-101\",\"round_id\":\"r1\",\"start\":\"2024-03-01T10:15:00.000\"}",
                RoundExecutionCodec.toJson(execution).replace(",\"end\":null", ""));
    }
}
