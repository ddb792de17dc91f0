import java.sql.Timestamp;

/**
 * The filter that filter_window stores and database_link applies while filtering is on. A field
 * left at "any" filters nothing, and a time left at new Timestamp(0) is unset.
 */
public class database_filter {

    /**
     * The port, protocol and priority fields take an operator and a number, such as "=17" or "<3".
     * The addresses are bare.
     */
    public String src_ip = "any";
    public String dst_ip = "any";
    public String src_port = "any";
    public String dst_port = "any";
    public String protocol = "any";
    public String priority = "any";
    public String boolean_mod = "AND"; // joins the two address conditions
    public Timestamp time_start = new Timestamp(0);
    public Timestamp time_finish = new Timestamp(0);
}
