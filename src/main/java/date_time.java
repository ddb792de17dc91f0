import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds a date to the hour, with each part kept as a string.
 */
public class date_time {
    /*
     * year stores the year (e.g. "2011")
     */
    public String year;

    /*
     * month stores the month (e.g. "10" for October)
     */
    public String month;

    /*
     * day stores the numerical day of the month
     */
    public String day;

    /*
     * hour stores the hour in the current day (24 hour format)
     */
    public String hour;

    /*
     * default constructor
     * <ul>
     * <li>pre: none
     * <li>post: leaves all time values unset
     * </ul>
     */
    public date_time() {
    }

    /*
     * constructor which parses a timestamp string of the form
     * "yyyy-mm-dd hh:mm:ss.f"
     */
    public date_time(String in_time) {
	// The groups capture year, month, day and hour. Minutes, seconds and fraction are matched but
	// dropped. For the input "any", the second alternative matches and all four fields are null.
	Pattern time = Pattern
		.compile("^(\\d{4})-(\\d{2})-(\\d{2})\\s(\\d{2}):\\d{2}:\\d{2}.\\d+|any$");
	Matcher m = time.matcher(in_time);
	// If nothing matches, group throws IllegalStateException.
	m.find(); // this has to be called to make sure m has something in it.

	this.year = m.group(1);
	this.month = m.group(2);
	this.day = m.group(3);
	this.hour = m.group(4);
    }

    /*
     * constructor which creates date_time using given strings
     * <ul>
     * <li>pre: given strings set to desired date
     * <li>post: sets all time value to input values
     * </ul>
     */
    public date_time(String year_in, String month_in, String day_in,
	    String hour_in) {
	this.year = year_in;
	this.month = month_in;
	this.day = day_in;
	this.hour = hour_in;
    }

    /**
     * Rebuilds the form the parser reads, with minutes and seconds zeroed. For example, "2011",
     * "10", "05", "14" give "2011-10-05 14:00:00.00". All four fields must be set, because concat
     * throws NullPointerException on null.
     */
    public String getString() {
	String return_string = "";
	return_string = return_string.concat(year).concat("-").concat(month);

	return_string = return_string.concat("-").concat(day).concat(" ");
	return_string = return_string.concat(hour).concat(":00:00.00");

	return return_string;
    }

}
