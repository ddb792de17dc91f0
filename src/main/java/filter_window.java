/*
 * Lets the user edit the shared database filter held in netview.this_scanmap.dbfilter through a
 * Swing window. The constructor builds the widgets and then copies the filter's current values
 * into them. An Apply click reads the text fields, checks them against two regular expressions,
 * and checks that the start time is not after the finish time by comparing the combo boxes'
 * selected indices. Only when every check passes are the values written back to the filter and the
 * window disposed; otherwise a dialog shows one error and the window stays open. Cancel and
 * closing the window dispose it without touching the filter.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Timestamp;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class filter_window extends JFrame {

    /**
     * Every widget field is created and laid out in initComponents, so none is null once the
     * constructor returns.
     */
    private JButton ApplyButton;
    private JButton CancelButton;
    private JLabel DstIPLabel;
    /**
     * Free-text filter values; Apply reads their raw text without trimming, so a leading or
     * trailing space makes the anchored patterns fail.
     */
    private JTextArea DstIPText;
    private JLabel DstPortLabel;
    private JTextArea DstPortText;
    private JLabel PacketEnd;
    private JTextArea PacketEndText;
    private JLabel PacketStart;
    private JTextArea PacketStartText;
    private JLabel Priority;
    private JTextArea PriorityText;
    private JLabel Protocol;
    private JTextArea ProtocolText;
    private JPanel SettingsPanel;
    private JLabel SrcIPLabel;
    private JTextArea SrcIPText;
    private JLabel SrcPortLabel;
    private JTextArea SrcPortText;
    private JLabel TimeTo;
    private JPanel buttonPanel;
    /**
     * Combos ending in _s hold the start time and those ending in _f the finish time; Apply
     * compares them by selected index, so each list must stay in ascending order.
     */
    private JComboBox<String> day_f;
    private JComboBox<String> day_s;
    private JLabel filter_label;
    private JPanel finish_time;
    /**
     * Holds the AND/OR choice that Apply stores in boolean_mod.
     */
    private JComboBox<String> hostList;
    private JComboBox<String> hour_f;
    private JComboBox<String> hour_s;
    private JLabel month_s_label;
    private JLabel day_s_label;
    private JLabel hour_s_label;
    private JLabel month_f_label;
    private JLabel day_f_label;
    private JLabel hour_f_label;
    private JLabel TimeFrom;
    private JPanel title_panel;
    private JPanel main_panel;
    /**
     * Non-editable, borderless field in the button background colour, used as a blank cell so
     * hostList lands in the right-hand grid column.
     */
    private JTextField hostListSpacer;
    private JComboBox<String> month_f;
    private JComboBox<String> month_s;
    private JPanel start_time;
    private JComboBox<String> year_f;
    private JComboBox<String> year_s;


    /**
     * initComponents must run first because initValues writes into the widgets it creates.
     */
    public filter_window() {
        initComponents();
        initValues();
    }

    /**
     * Copies the current filter into the widgets, so reopening the window shows what was last
     * applied.
     */
    private void initValues(){
        SrcIPText.setText(netview.this_scanmap.dbfilter.src_ip);
        DstIPText.setText(netview.this_scanmap.dbfilter.dst_ip);
        hostList.setSelectedItem(netview.this_scanmap.dbfilter.boolean_mod);
        SrcPortText.setText(netview.this_scanmap.dbfilter.src_port);
        DstPortText.setText(netview.this_scanmap.dbfilter.dst_port);
        ProtocolText.setText(netview.this_scanmap.dbfilter.protocol);
        
        // Timestamp(0) is the epoch; a filter time equal to it is treated as unset, and the
        // matching combos keep their first items.
        Timestamp null_time = new Timestamp(0);
        
        // JComboBox.setSelectedItem on a non-editable combo changes the selection only when the
        // value equals a listed item; otherwise the previous selection stays.
        if (!netview.this_scanmap.dbfilter.time_start.equals(null_time)) {
            String start_string = netview.this_scanmap.dbfilter.time_start.toString();
            date_time start_datetime = new date_time(start_string);
            
            year_s.setSelectedItem(start_datetime.year);
            month_s.setSelectedItem(start_datetime.month);
            day_s.setSelectedItem(start_datetime.day);
            hour_s.setSelectedItem(start_datetime.hour);
        }
    
        if (!netview.this_scanmap.dbfilter.time_finish.equals(null_time)) {
            String finish_string = netview.this_scanmap.dbfilter.time_finish.toString();
            date_time finish_datetime = new date_time(finish_string);
            
            year_f.setSelectedItem(finish_datetime.year);
            month_f.setSelectedItem(finish_datetime.month);
            day_f.setSelectedItem(finish_datetime.day);
            hour_f.setSelectedItem(finish_datetime.hour);
        }
        
        // PriorityText is filled last, after the time combos, but it does not depend on them.
        PriorityText.setText(netview.this_scanmap.dbfilter.priority);
    }

    private void initComponents() {

        main_panel = new JPanel();
        title_panel = new JPanel();
        filter_label = new JLabel();
        SettingsPanel = new JPanel();
        SrcIPLabel = new JLabel();
        SrcIPText = new JTextArea();
        hostListSpacer = new JTextField();
        // Only these two strings can reach boolean_mod, because hostList is not editable.
        String[] optionStrings = { "AND", "OR" };
        hostList = new JComboBox<String>(optionStrings);
        DstIPLabel = new JLabel();
        DstIPText = new JTextArea();
        SrcPortLabel = new JLabel();
        SrcPortText = new JTextArea();
        DstPortLabel = new JLabel();
        DstPortText = new JTextArea();
        PacketStart = new JLabel();
        PacketStartText = new JTextArea();
        PacketEnd = new JLabel();
        PacketEndText = new JTextArea();
        Protocol = new JLabel();
        ProtocolText = new JTextArea();
        Priority = new JLabel();
        PriorityText = new JTextArea();
        start_time = new JPanel();
        TimeFrom = new JLabel();
        // "null" is the last entry, index 18, so the order check treats it as later than every
        // real year; selecting it also makes Apply leave the stored time unchanged.
        String[] syearStrings = { "1999", "2000", "2001", "2002", "2003", "2004", "2005", "2006", "2007", "2008", "2009", "2010", "2011", "2012", "2013", "2014", "2015", "2016", "null" };
        year_s = new JComboBox<String>(syearStrings);
        month_s_label = new JLabel();
        String[] smonthStrings = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };
        month_s = new JComboBox<String>(smonthStrings);
        day_s_label = new JLabel();
        // Both day combos start empty; their 01 to 31 models are set during layout below.
        day_s = new JComboBox<String>();
        hour_s_label = new JLabel();
        String[] shourStrings = { "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" };
        hour_s = new JComboBox<String>(shourStrings);
        finish_time = new JPanel();
        TimeTo = new JLabel();
        String[] fyearStrings = { "1999", "2000", "2001", "2002", "2003", "2004", "2005", "2006", "2007", "2008", "2009", "2010", "2011", "2012", "2013", "2014", "2015", "2016", "null" };
        year_f = new JComboBox<String>(fyearStrings);
        month_f_label = new JLabel();
        String[] fmonthStrings = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };
        month_f = new JComboBox<String>(fmonthStrings);
        day_f_label = new JLabel();
        day_f = new JComboBox<String>();
        hour_f_label = new JLabel();
        String[] fhourStrings = { "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" };
        hour_f = new JComboBox<String>(fhourStrings);
        buttonPanel = new JPanel();
        ApplyButton = new JButton();
        CancelButton = new JButton();


        // Closing disposes only this frame; the windowClosing listener also calls dispose, and
        // neither path writes to the filter.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Filter Window");
        setBackground(new Color(51, 51, 255));
        setForeground(Color.blue);
        setName("filter_window"); 
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        getContentPane().setLayout(new FlowLayout());

        main_panel.setPreferredSize(new Dimension(400, 400));
        // Zero vertical gap stacks the title, settings grid, two time rows and buttons tightly
        // within the 400 by 400 panel.
        main_panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        title_panel.setPreferredSize(new Dimension(300, 25));
        filter_label.setBackground(new Color(51, 51, 255));
        filter_label.setForeground(new Color(255, 255, 255));
        filter_label.setHorizontalAlignment(SwingConstants.CENTER);
        filter_label.setText("Database Filter");
        filter_label.setPreferredSize(new Dimension(200, 15));
        filter_label.setHorizontalTextPosition(SwingConstants.CENTER);
        filter_label.setOpaque(true);
        title_panel.add(filter_label);
        main_panel.add(title_panel);
        SettingsPanel.setMinimumSize(new Dimension(190, 200));
        SettingsPanel.setPreferredSize(new Dimension(300, 250));
        // Nine rows of two columns with a 4 pixel vertical gap; the nine label and field pairs
        // added below fill it row by row, left cell first.
        SettingsPanel.setLayout(new GridLayout(9,2, 0, 4));
        SrcIPLabel.setText("Source IP:");
        SettingsPanel.add(SrcIPLabel);
        SrcIPText.setMinimumSize(new Dimension(20, 15));
        SrcIPText.setPreferredSize(new Dimension(20, 15));
        SettingsPanel.add(SrcIPText);
        // Uses the look-and-feel button background so the spacer blends into the panel.
        hostListSpacer.setBackground(UIManager.getDefaults().getColor("Button.background"));
        hostListSpacer.setEditable(false);
        hostListSpacer.setBorder(null);
        SettingsPanel.add(hostListSpacer);
        hostList.setName("hostList");
        hostList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                hostListActionPerformed(evt);
            }
        });
        SettingsPanel.add(hostList);
        DstIPLabel.setText("Destination IP:");
        SettingsPanel.add(DstIPLabel);
        DstIPText.setMinimumSize(new Dimension(20, 15));
        DstIPText.setPreferredSize(new Dimension(20, 15));
        SettingsPanel.add(DstIPText);
        SrcPortLabel.setText("Source Port:");
        SettingsPanel.add(SrcPortLabel);
        SrcPortText.setMinimumSize(new Dimension(20, 15));
        SrcPortText.setPreferredSize(new Dimension(20, 15));
        SettingsPanel.add(SrcPortText);
        DstPortLabel.setText("Destination Port:");
        SettingsPanel.add(DstPortLabel);
        DstPortText.setMinimumSize(new Dimension(20, 15));
        DstPortText.setPreferredSize(new Dimension(20, 15));
        SettingsPanel.add(DstPortText);
        PacketStart.setText("Packet Start:");
        SettingsPanel.add(PacketStart);
        PacketStartText.setMinimumSize(new Dimension(20, 15));
        PacketStartText.setPreferredSize(new Dimension(20, 15));
        SettingsPanel.add(PacketStartText);
        PacketEnd.setText("Packet End:");
        SettingsPanel.add(PacketEnd);
        PacketEndText.setMinimumSize(new Dimension(20, 15));
        PacketEndText.setPreferredSize(new Dimension(20, 15));
        SettingsPanel.add(PacketEndText);
        Protocol.setText("Protocol:");
        SettingsPanel.add(Protocol);
        ProtocolText.setMinimumSize(new Dimension(20, 15));
        ProtocolText.setPreferredSize(new Dimension(20, 15));
        SettingsPanel.add(ProtocolText);
        Priority.setText("Priority:");
        SettingsPanel.add(Priority);
        SettingsPanel.add(PriorityText);
        main_panel.add(SettingsPanel);
        TimeFrom.setText("From Year:");
        start_time.add(TimeFrom);
        start_time.add(year_s);
        month_s_label.setText("Month:");
        start_time.add(month_s_label);
        start_time.add(month_s);
        day_s_label.setText("Day:");
        start_time.add(day_s_label);
        // Every month offers 31 days; no per-month limit is applied here.
        day_s.setModel(new DefaultComboBoxModel<String>(new String[] { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31" }));
        start_time.add(day_s);
        hour_s_label.setText("Hour:");
        start_time.add(hour_s_label);
        start_time.add(hour_s);
        main_panel.add(start_time);
        TimeTo.setText("To Year:");
        finish_time.add(TimeTo);
        // year_fActionPerformed has an empty body, so picking a finish year has no side effect.
        year_f.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                year_fActionPerformed(evt);
            }
        });
        finish_time.add(year_f);
        month_f_label.setText("Month:");
        finish_time.add(month_f_label);
        finish_time.add(month_f);
        day_f_label.setText("Day:");
        finish_time.add(day_f_label);
        day_f.setModel(new DefaultComboBoxModel<String>(new String[] { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31" }));
        finish_time.add(day_f);
        hour_f_label.setText("Hour:");
        finish_time.add(hour_f_label);
        finish_time.add(hour_f);
        main_panel.add(finish_time);
        ApplyButton.setText("Apply");
        ApplyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ApplyButtonActionPerformed(evt);
            }
        });
        // The Apply work runs from this mouse listener; the action listener above calls a handler
        // with an empty body.
        ApplyButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                ApplyButtonMouseClicked(evt);
            }
        });

        buttonPanel.add(ApplyButton);

        CancelButton.setText("Cancel");
        CancelButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                CancelButtonMouseClicked(evt);
            }
        });
        buttonPanel.add(CancelButton);

        main_panel.add(buttonPanel);
        getContentPane().add(main_panel);

        // pack sizes the frame from the preferred sizes set above, and setResizable(false) keeps
        // that size.
        pack();
    }

    private void year_fActionPerformed(ActionEvent evt) {
    }

    /**
     * Validates every field first and commits to the filter only if all checks pass, so a rejected
     * input never leaves the filter half updated.
     */
    private void ApplyButtonMouseClicked(MouseEvent evt) {
        String sip = null;
        String dip = null;
        String bm = null;
        String sport = null;
        String dport = null;
        String pri = null;
        String prot = null;
        String tf = null;
        String ts = null;
        
        // If a read throws, the exception is printed and the variable keeps null.
        try {
            sip = SrcIPText.getText();
            bm = (String) hostList.getSelectedItem();
            dip = DstIPText.getText();
            sport = SrcPortText.getText();
            dport = DstPortText.getText();
            prot = ProtocolText.getText();
            pri = PriorityText.getText();
        } catch (Exception ex) {
            System.out.println(ex);
        }
        
        boolean valid_input = true;
        // Accepts an operator followed by digits, or the word any: "=3", "<=80", "!=6" and "any"
        // match, while "3" and "= 3" do not.
        Pattern intval = Pattern.compile("^(((=|!=|<|<=|>|>=)\\d+)|any)$");
        // Four dot-separated groups of one to three digits, or any; each group is checked only for
        // its digit count, not its numeric range.
        Pattern ip = Pattern.compile("^((\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})|any)$");
        String ErrMessage = null;

        // Each failed check overwrites ErrMessage, so the dialog shows only the last failure in
        // this order: ports, IPs, priority, protocol, then time.
        Matcher m = intval.matcher(sport);
        if (!m.matches()) {
        	valid_input = false;
        	ErrMessage = "Source Port Incorrect (eg. =3,!=3)";
        }

        m = intval.matcher(dport);
        if (!m.matches()) {
        	valid_input = false;
        	ErrMessage = "Dest Port Incorrect (eg. =3,!=3)";
        }

        m = ip.matcher(sip);
        if (!m.matches()) {
        	valid_input = false;
        	ErrMessage = "Source IP Incorrect (eg. 1.1.1.1)";
        }

        m = ip.matcher(dip);
        if (!m.matches()) {
        	valid_input = false;
        	ErrMessage = "Dest IP Incorrect (eg. 1.1.1.1)";
        }

        m = intval.matcher(pri);
        if (!m.matches()) {
        	valid_input = false;
        	ErrMessage = "Priority Incorrect (eg. =3,!=3)";
        }

        m = intval.matcher(prot);
        if (!m.matches()) {
        	valid_input = false;
        	ErrMessage = "Protocol Incorrect (eg. =6,!=1)";
        }
        
        // Indices stand in for values because every list is ascending; for example 2010 is index
        // 11 in the year list.
        int years = year_s.getSelectedIndex();
        int yearf = year_f.getSelectedIndex();
        int months = month_s.getSelectedIndex();
        int monthf = month_f.getSelectedIndex();
        int days = day_s.getSelectedIndex();
        int dayf = day_f.getSelectedIndex();
        int hours = hour_s.getSelectedIndex();
        int hourf = hour_f.getSelectedIndex();
        // Checks cascade from year to hour, comparing a smaller unit only when every larger unit
        // is equal. Example: start 2010-05 and finish 2010-04 give equal years with 4 > 3 month
        // indices, which is an error.
        if (years > yearf) {
            valid_input = false;
            ErrMessage = "Start Time is after Finish Time";
        }
        if ((years == yearf) && (months > monthf)) {
            valid_input = false;
            ErrMessage = "Start Time is after Finish Time";
        }
        if ((years == yearf) && (months == monthf) && (days > dayf)) {
            valid_input = false;
            ErrMessage = "Start Time is after Finish Time";
        }
        if ((years == yearf) && (months == monthf) && (days == dayf) && (hours > hourf)) {
            valid_input = false;
            ErrMessage = "Start Time is after Finish Time";
        }
        
        // All writes to the shared filter happen inside this branch.
        if (valid_input) {
            netview.this_scanmap.dbfilter.src_ip = sip;
            netview.this_scanmap.dbfilter.boolean_mod = bm;
            netview.this_scanmap.dbfilter.dst_ip = dip;
            netview.this_scanmap.dbfilter.src_port = sport;
            netview.this_scanmap.dbfilter.dst_port = dport;
            netview.this_scanmap.dbfilter.protocol = prot;
            
            // Choosing "null" as the year skips the assignment, so time_start keeps its previous
            // value.
            if (year_s.getSelectedItem() != "null") {
            	date_time start_datetime = new date_time((String) 
                        year_s.getSelectedItem(),
                        (String) month_s.getSelectedItem(),
                        (String) day_s.getSelectedItem(),
                        (String) hour_s.getSelectedItem());
                // Timestamp.valueOf accepts only the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
                // throws IllegalArgumentException otherwise, so getString must produce that form.
                netview.this_scanmap.dbfilter.time_start =
                                    Timestamp.valueOf(start_datetime.getString());
            }
            
            // Same rule as for the start time: a "null" finish year leaves time_finish as it was.
            if (year_f.getSelectedItem() != "null"){
            	date_time finish_datetime = new date_time((String)
                        year_f.getSelectedItem(),
                        (String) month_f.getSelectedItem(),
                        (String) day_f.getSelectedItem(),
                        (String) hour_f.getSelectedItem());
    
            	netview.this_scanmap.dbfilter.time_finish = 
                                    Timestamp.valueOf(finish_datetime.getString());
            }
            
            netview.this_scanmap.dbfilter.priority = pri;
        
            // Disposing closes the window only after the filter has been fully updated.
            dispose();
        } else  {
            // A null parent centres the dialog on the screen; this window stays open so the user
            // can correct the input.
            JOptionPane.showMessageDialog(null, ErrMessage);
        }
    }

    /**
     * Disposes without reading any field, so the filter keeps its previous values.
     */
    private void CancelButtonMouseClicked(MouseEvent evt){
        dispose();
    }

    private void ApplyButtonActionPerformed(ActionEvent evt) {

    }

    /**
     * Called on windowClosing; disposes the frame without writing to the filter.
     */
    private void exitForm(WindowEvent evt) {
        dispose();
    }

    private void hostListActionPerformed(ActionEvent evt) {

    }

    /**
     * Takes no arguments; each call opens a new window that loads the current filter values.
     */
    public static void main() {
        new filter_window().setVisible(true);
    }

}
