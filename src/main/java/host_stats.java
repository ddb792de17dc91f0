import java.util.Vector;

/**
 * Holds alert names with their display counts, as parallel vectors that must stay the same length
 * for detailsOn.
 */
public class host_stats {
    
    public Vector<String>src_alerts; //for text display
    public Vector<String>src_alert_counts; 
    public Vector<String>dst_alerts; //for text display
    public Vector<String>dst_alert_counts;
    
    public host_stats(){
        
        src_alerts= new Vector<String>(); //for text display
        src_alert_counts = new Vector<String>(); 
        dst_alerts = new Vector<String>(); //for text display
        dst_alert_counts = new Vector<String>();
        
    }
    
    public void add_dest_stat(String in_alert, String in_count){
        
        dst_alerts.addElement(in_alert); //for text display
        dst_alert_counts.addElement(in_count);
        
    }
    
    public void add_src_stat(String in_alert, String in_count){
        
        src_alerts.addElement(in_alert); //for text display
        src_alert_counts.addElement(in_count);
        
    }
}
