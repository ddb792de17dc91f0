/*
 * Holds the fields of one IP packet: addresses, ports, size, protocol, type, flags and timestamp.
 * The full constructor copies each argument into its field, and the no-argument constructor leaves
 * every field at its default.
 */
import java.sql.Timestamp;

public class ip_packet {
    
    public String dst_ip;
    public String src_ip;
    public int src_port;
    public int dst_port;
    public int size;
    public int protocol;
    public int type;
    public Timestamp timestamp;    
    public String flags;
    /**
     * srchost and dsthost link the packet to its host nodes. Neither constructor sets them, so
     * they stay null until other code assigns them.
     */
    public host3d srchost;
    public host3d dsthost;
    
    public ip_packet(){
        
    }
    
    public ip_packet(String dstip, 
                            String srcip,
                            int srcport,
                            int dstport,
                            int insize,                            
                            int inprotocol,
                            int intype,
                            String inflags,
                            Timestamp intime) {
                                    
        dst_ip = dstip;
        src_ip = srcip;
        src_port = srcport;
        dst_port = dstport;
        size = insize;        
        protocol = inprotocol;
        type = intype;
        flags = inflags;
        timestamp = intime;        
    
    }
}
