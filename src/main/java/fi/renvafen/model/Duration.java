package fi.renvafen.model;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A time of the game, in minutes from today 00:00. Tomorrow's times add 1440, so "Tomorrow 01:00"
 * is 1500.
 */
public final class Duration implements Serializable {

    private static final Pattern TEXT = Pattern.compile("(Today|Tomorrow) ([01]?[0-9]|2[0-3]):([0-5][0-9])");

    public int minutes;

    public Duration() {
    }

    public Duration(int minutes) {
        this.minutes = minutes;
    }

    public Duration(String text) {
        parse(text);
    }

    /**
     * Reads "Today HH:MM" or "Tomorrow HH:MM"; any other text throws NumberFormatException.
     */
    public final void parse(String text) {
        Matcher m = TEXT.matcher(text.trim());
        if (!m.matches()) {
            throw new NumberFormatException("Not a game time: " + text);
        }
        minutes = (m.group(1).equals("Tomorrow") ? 1440 : 0)
                + 60 * Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(3));
    }

    /**
     * The time of day as HH:MM, without the day.
     */
    public final String format() {
        int ofDay = minutes % 1440;
        return String.format("%02d:%02d", ofDay / 60, ofDay % 60);
    }

    /**
     * The text that parse reads back.
     */
    public final String toString() {
        return (minutes >= 1440 ? "Tomorrow " : "Today ") + format();
    }
}
