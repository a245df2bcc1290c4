/*
 * Checks that Duration reads "Today HH:MM" and "Tomorrow HH:MM" as minutes from the start of
 * today, writes them back, and rejects any other text with NumberFormatException.
 */
package fi.renvafen.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DurationTest {

	@Test
	void parsesFormatsAndReadsBack() {
		assertEquals(20 * 60, new Duration("Today 20:00").minutes);
		Duration t = new Duration("Tomorrow 01:05");
		// Tomorrow 01:05 is 1440 + 65 = 1505.
		assertEquals(1440 + 65, t.minutes);
		assertEquals("01:05", t.format());
		assertEquals("Tomorrow 01:05", t.toString());
		assertEquals("Today 07:09", new Duration(7 * 60 + 9).toString());
		// 1439 is the last minute of today; the value round-trips through its text.
		assertEquals(1439, new Duration(new Duration(1439).toString()).minutes);
	}

	@Test
	void refusesOtherText() {
		for (String text : new String[] {"20:00", "Yesterday 20:00", "Today 24:00", "Today 20:60", "Today 8 pm"})
			assertThrows(NumberFormatException.class, () -> new Duration(text), text);
	}
}
