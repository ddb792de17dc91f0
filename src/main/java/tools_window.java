/*
 * Builds and runs the control window of a packet playback program. It is a fixed-size Swing frame
 * whose sliders, check boxes and buttons read and write fields on one shared scanmap3d object and
 * call methods on that object's view3d. The constructor stores the shared object before building
 * the form, because the form needs its limits and current values; it then copies interval, speed
 * and delay back into the sliders and their labels. Dragging a slider only refreshes the number
 * beside it, and releasing the mouse commits the value and asks view3d to update. Playback is
 * steered through the shared flags isrunning, donext, clear_all and filterswitch. The "n of m"
 * count text is rebuilt from packet_num and packet_count after reset, clear, filter changes and
 * stepping back.
 */
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;

// control window
public class tools_window extends javax.swing.JFrame {
    
    /**
     * The shared state object that every handler reads and writes. It must be assigned before
     * initComponents runs, because building the form reads its maxima, current values and state
     * table.
     */
    scanmap3d scanmap_link;
    
    /** Creates new form tools_window */
    public tools_window(scanmap3d in_link) {
        // Assigned first because initComponents dereferences scanmap_link for the state label and
        // the slider ranges; calling initComponents before this line would throw a
        // NullPointerException.
        scanmap_link=in_link;
        
        initComponents ();
        
        // Re-applies the shared values after the form exists. For speed this matters:
        // initComponents leaves the speed slider and its label at the minimum of 10, because its
        // setValue(0) is clamped, until the speed lines below overwrite both.
        intervalSlider.setValue(scanmap_link.interval);
        intervalValue.setText(Integer.toString(scanmap_link.interval));
        
        speedSlider.setValue(scanmap_link.speed);
        speedValue.setText(Integer.toString(scanmap_link.speed));

        delaySlider.setValue(scanmap_link.delay); 
        delayValue.setText(Integer.toString(scanmap_link.delay));
      
    } // constructor
    
    
    /**
     * Replaces the whole text of the read-only world time area. The caller supplies an already
     * formatted string, and nothing here parses or checks it.
     */
    public void setWorldTime(String in_time) {
        worldTime.setText(in_time);
    }

        
    /**
     * Works like setWorldTime but for the packet time area, which starts empty, whereas world time
     * starts with the time the window was built.
     */
    public void setPacketTime(String in_time) {
        packetTime.setText(in_time);
    }
    
    
     /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents () {//GEN-BEGIN:initComponents
        // Every component is created before any is configured, so the listeners wired below may
        // refer to any field; the play handler, for example, touches pauseButton.
        controlPanel = new javax.swing.JPanel();
        countPanel = new javax.swing.JPanel();
        countLabel = new javax.swing.JLabel();
        packetNumber = new javax.swing.JTextPane();
        timePanel = new javax.swing.JPanel();
        packetTimePanel = new javax.swing.JPanel();
        packetTimeLabel = new javax.swing.JLabel();
        processingStateLabel = new javax.swing.JLabel();
        packetTime = new javax.swing.JTextArea();
        worldTimePanel = new javax.swing.JPanel();
        worldTimeLabel = new javax.swing.JLabel();
        worldTime = new javax.swing.JTextArea();
        sliderPanel = new javax.swing.JPanel();
        delayPanel = new javax.swing.JPanel();
        delayLabel = new javax.swing.JLabel();
        delaySlider = new javax.swing.JSlider();
        delayValue = new javax.swing.JLabel();
        speedPanel = new javax.swing.JPanel();
        speedLabel = new javax.swing.JLabel();
        speedSlider = new javax.swing.JSlider();
        speedValue = new javax.swing.JLabel();
        intervalPanel = new javax.swing.JPanel();
        intervalLabel = new javax.swing.JLabel();
        intervalSlider = new javax.swing.JSlider();
        intervalValue = new javax.swing.JLabel();
        switchPanel = new javax.swing.JPanel();
        packetsButton = new javax.swing.JCheckBox();
        linksButton = new javax.swing.JCheckBox();
        byHost = new javax.swing.JCheckBox();
        byPort = new javax.swing.JCheckBox();
        expandAllButton = new javax.swing.JCheckBox();
        filter = new javax.swing.JCheckBox();
        dnslookup = new javax.swing.JCheckBox();
        buttonPanel = new javax.swing.JPanel();
        reverseButton = new javax.swing.JButton();
        playButton = new javax.swing.JButton();
        forwardButton = new javax.swing.JButton();
        stopButton = new javax.swing.JButton();
        pauseButton = new javax.swing.JToggleButton();
        resetButton = new javax.swing.JButton();
        filterButton = new javax.swing.JButton();
        clearButton = new javax.swing.JButton();
        quitButton = new javax.swing.JButton();

        // The frame cannot be resized, and the pack call at the end sizes it to the preferred
        // sizes set below, chiefly the 800 by 170 control panel.
        setTitle("SCANMAP TOOLS WINDOW");
        setName("tool_window");
        setResizable(false);
        // Closing the frame ends the whole JVM through exitForm, the same as the Quit button; it
        // does not just hide this window.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing (java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        getContentPane().setLayout(new java.awt.FlowLayout());

        controlPanel.setBackground(new java.awt.Color(0, 0, 153));
        controlPanel.setMinimumSize(new java.awt.Dimension(800, 170));
        controlPanel.setPreferredSize(new java.awt.Dimension(800, 170));
        countPanel.setMinimumSize(new java.awt.Dimension(200, 70));
        countPanel.setPreferredSize(new java.awt.Dimension(200, 70));
        countPanel.setBackground(new java.awt.Color(0, 0, 153));
        countLabel.setForeground(new java.awt.Color(255, 255, 255));
        countLabel.setText("Count:");

        countPanel.add(countLabel);

        packetNumber.setBackground(new java.awt.Color(0, 0, 153));
        packetNumber.setEditable(false);
        packetNumber.setForeground(new java.awt.Color(255, 255, 255));
        packetNumber.setText("0");
        packetNumber.setMargin(new java.awt.Insets(0, 0, 0, 0));
        packetNumber.setMinimumSize(new java.awt.Dimension(150, 22));
        packetNumber.setPreferredSize(new java.awt.Dimension(150, 16));
        packetNumber.setAutoscrolls(false);
        countPanel.add(packetNumber);

        // Pink is only the starting background; the first update_state call replaces it with the
        // colour from program_state_colour. setOpaque(true) is what lets a JLabel paint its
        // background at all.
        processingStateLabel.setBackground(new java.awt.Color(255, 0, 153));
        processingStateLabel.setForeground(new java.awt.Color(255, 255, 255));
        processingStateLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // The starting text is looked up in program_state_hash by the current program_state, so
        // the label reflects whatever state the shared object holds when the window is built.
        processingStateLabel.setText(scanmap_link.program_state_hash.get(scanmap_link.program_state));
        processingStateLabel.setPreferredSize(new java.awt.Dimension(150, 16));
        processingStateLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        processingStateLabel.setOpaque(true);
        countPanel.add(processingStateLabel);

        controlPanel.add(countPanel);

        // In this BorderLayout world time goes NORTH and packet time CENTER, so on screen world
        // time sits above packet time, the reverse of the order they are built in.
        timePanel.setLayout(new java.awt.BorderLayout());

        timePanel.setBackground(new java.awt.Color(0, 0, 153));
        packetTimePanel.setBackground(new java.awt.Color(0, 0, 153));
        packetTimeLabel.setForeground(new java.awt.Color(255, 255, 255));
        packetTimeLabel.setText("packet time:");

        packetTimePanel.add(packetTimeLabel);

        packetTime.setEditable(false);
        packetTime.setPreferredSize(new java.awt.Dimension(170, 16));
        packetTimePanel.add(packetTime);

        timePanel.add(packetTimePanel, java.awt.BorderLayout.CENTER);

        worldTimePanel.setBackground(new java.awt.Color(0, 0, 153));
        worldTimeLabel.setForeground(new java.awt.Color(255, 255, 255));
        worldTimeLabel.setText("world time:");

        worldTimePanel.add(worldTimeLabel);

        worldTime.setEditable(false);
        worldTime.setMinimumSize(new java.awt.Dimension(150, 16));
        worldTime.setPreferredSize(new java.awt.Dimension(170, 16));
        // Shows the time the window was built, in Timestamp's yyyy-mm-dd hh:mm:ss.fffffffff form,
        // until setWorldTime replaces it.
        Timestamp newtime = new Timestamp(System.currentTimeMillis());
        worldTime.setText(newtime.toString());
        worldTimePanel.add(worldTime);

        timePanel.add(worldTimePanel, java.awt.BorderLayout.NORTH);

        controlPanel.add(timePanel);

        // In this BorderLayout speed goes NORTH, delay CENTER and interval SOUTH, so on screen the
        // order is duration, delay, interval.
        sliderPanel.setLayout(new java.awt.BorderLayout());

        sliderPanel.setBackground(new java.awt.Color(0, 0, 153));
        sliderPanel.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        sliderPanel.setMinimumSize(new java.awt.Dimension(300, 82));
        sliderPanel.setPreferredSize(new java.awt.Dimension(300, 82));
        delayPanel.setBackground(new java.awt.Color(0, 0, 153));
        delayLabel.setBackground(new java.awt.Color(0, 0, 153));
        delayLabel.setForeground(new java.awt.Color(255, 255, 255));
        delayLabel.setText("packet delay:");

        delayPanel.add(delayLabel);

        delaySlider.setBackground(new java.awt.Color(0, 0, 153));
        delaySlider.setMajorTickSpacing(100);
        // The maximum is raised before the value is applied. A JSlider's default range is 0 to
        // 100, so applying a delay of, say, 250 first would clamp it to 100.
        delaySlider.setMaximum(scanmap_link.delay_max);
        delaySlider.setMinorTickSpacing(50);
        delaySlider.setValue(scanmap_link.delay);
        delaySlider.setPreferredSize(new java.awt.Dimension(100, 16));
        delaySlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased (java.awt.event.MouseEvent evt) {
                delaySliderMouseReleased(evt);
            }
        });
        delaySlider.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged (java.awt.event.MouseEvent evt) {
                delaySliderMouseDragged(evt);
            }
        });

        delayPanel.add(delaySlider);

        delayValue.setBackground(new java.awt.Color(0, 0, 153));
        delayValue.setForeground(new java.awt.Color(255, 255, 255));
        delayValue.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // The label is read back from the slider after any clamping, so it matches the knob
        // position rather than the raw shared value.
        delayValue.setText(Integer.toString(delaySlider.getValue()));
        delayValue.setPreferredSize(new java.awt.Dimension(50, 16));
        delayValue.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        delayPanel.add(delayValue);

        sliderPanel.add(delayPanel, java.awt.BorderLayout.CENTER);

        speedPanel.setBackground(new java.awt.Color(0, 0, 153));
        speedLabel.setBackground(new java.awt.Color(0, 0, 153));
        speedLabel.setForeground(new java.awt.Color(255, 255, 255));
        speedLabel.setText("packet duration:");

        speedPanel.add(speedLabel);

        speedSlider.setBackground(new java.awt.Color(0, 0, 153));
        speedSlider.setMajorTickSpacing(100);
        // With the minimum set to 10, the later setValue(0) is clamped up to 10. The slider and
        // its label therefore start at 10 until the constructor writes scanmap_link.speed into
        // both.
        speedSlider.setMinimum(10);
        speedSlider.setMaximum(scanmap_link.speed_max);
        speedSlider.setMinorTickSpacing(2);
        speedSlider.setValue(0);
        speedSlider.setPreferredSize(new java.awt.Dimension(100, 16));
        speedSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased (java.awt.event.MouseEvent evt) {
                speedSliderMouseReleased(evt);
            }
        });
        speedSlider.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged (java.awt.event.MouseEvent evt) {
                speedSliderMouseDragged(evt);
            }
        });

        speedPanel.add(speedSlider);

        speedValue.setBackground(new java.awt.Color(0, 0, 153));
        speedValue.setForeground(new java.awt.Color(255, 255, 255));
        speedValue.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        speedValue.setText(Integer.toString(speedSlider.getValue()));
        speedValue.setPreferredSize(new java.awt.Dimension(50, 16));
        speedValue.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        speedPanel.add(speedValue);

        sliderPanel.add(speedPanel, java.awt.BorderLayout.NORTH);

        intervalPanel.setBackground(new java.awt.Color(0, 0, 153));
        intervalLabel.setBackground(new java.awt.Color(0, 0, 153));
        intervalLabel.setForeground(new java.awt.Color(255, 255, 255));
        intervalLabel.setText("packet interval");

        intervalPanel.add(intervalLabel);

        intervalSlider.setBackground(new java.awt.Color(0, 0, 153));
        intervalSlider.setMajorTickSpacing(100);
        // As with delay, the maximum is set before the value, so interval values above the default
        // 100 survive.
        intervalSlider.setMaximum(scanmap_link.interval_max);
        intervalSlider.setMinorTickSpacing(50);
        intervalSlider.setValue(scanmap_link.interval);
        intervalSlider.setPreferredSize(new java.awt.Dimension(100, 16));
        intervalSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased (java.awt.event.MouseEvent evt) {
                intervalSliderMouseReleased(evt);
            }
        });
        intervalSlider.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged (java.awt.event.MouseEvent evt) {
                intervalSliderMouseDragged(evt);
            }
        });

        intervalPanel.add(intervalSlider);

        intervalValue.setBackground(new java.awt.Color(0, 0, 153));
        intervalValue.setForeground(new java.awt.Color(255, 255, 255));
        intervalValue.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // Unlike the other two value labels, this one reads scanmap_link.interval directly. It
        // equals the slider value unless the slider clamped the interval into its range.
        intervalValue.setText(Integer.toString(scanmap_link.interval));
        intervalValue.setPreferredSize(new java.awt.Dimension(50, 16));
        intervalValue.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        intervalPanel.add(intervalValue);

        sliderPanel.add(intervalPanel, java.awt.BorderLayout.SOUTH);

        controlPanel.add(sliderPanel);

        switchPanel.setBackground(new java.awt.Color(0, 0, 153));
        packetsButton.setBackground(new java.awt.Color(0, 0, 153));
        packetsButton.setForeground(new java.awt.Color(255, 255, 255));
        // setSelected runs before the item listener is added, so these initial states call nothing
        // on view3d. Packets and Links start checked, and the other switches start unchecked.
        packetsButton.setSelected(true);
        packetsButton.setText("Packets");
        // An item listener fires on both selection and deselection, so the handler must check
        // isSelected to tell which way the box went.
        packetsButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged (java.awt.event.ItemEvent evt) {
                packetsButtonItemStateChanged(evt);
            }
        });

        switchPanel.add(packetsButton);

        linksButton.setBackground(new java.awt.Color(0, 0, 153));
        linksButton.setForeground(new java.awt.Color(255, 255, 255));
        linksButton.setSelected(true);
        linksButton.setText("Links");
        linksButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged (java.awt.event.ItemEvent evt) {
                linksButtonItemStateChanged(evt);
            }
        });

        switchPanel.add(linksButton);

        byHost.setBackground(new java.awt.Color(0, 0, 153));
        byHost.setForeground(new java.awt.Color(255, 255, 255));
        byHost.setText("byHost");
        byHost.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged (java.awt.event.ItemEvent evt) {
                byHostItemStateChanged(evt);
            }
        });

        switchPanel.add(byHost);

        expandAllButton.setBackground(new java.awt.Color(0, 0, 153));
        expandAllButton.setForeground(new java.awt.Color(255, 255, 255));
        // The check box field is named expandAllButton but is labelled expandPorts; its handler
        // calls view3d's expandPorts methods.
        expandAllButton.setText("expandPorts");
        expandAllButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged (java.awt.event.ItemEvent evt) {
                expandAllItemStateChanged(evt);
            }
        });

        switchPanel.add(expandAllButton);

        byPort.setBackground(new java.awt.Color(0, 0, 153));
        byPort.setForeground(new java.awt.Color(255, 255, 255));
        byPort.setText("byPort");
        byPort.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged (java.awt.event.ItemEvent evt) {
                byPortItemStateChanged(evt);
            }
        });

        switchPanel.add(byPort);

        filter.setBackground(new java.awt.Color(0, 0, 153));
        filter.setForeground(new java.awt.Color(255, 255, 255));
        filter.setText("filtering");
        // Toggling filtering in either direction rewinds and clears playback; see
        // filterItemStateChanged.
        filter.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged (java.awt.event.ItemEvent evt) {
                filterItemStateChanged(evt);
            }
        });

        switchPanel.add(filter);

        dnslookup.setBackground(new java.awt.Color(0, 0, 153));
        dnslookup.setForeground(new java.awt.Color(255, 255, 255));
        dnslookup.setText("dnslookup");
        dnslookup.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged (java.awt.event.ItemEvent evt) {
                dnslookupItemStateChanged(evt);
            }
        });

        switchPanel.add(dnslookup);

        controlPanel.add(switchPanel);

        buttonPanel.setBackground(new java.awt.Color(0, 0, 153));
        reverseButton.setText("previous");
        reverseButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // The push buttons react through mouseClicked, which Swing fires only when press and
        // release happen on the button without the pointer moving between them.
        reverseButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked (java.awt.event.MouseEvent evt) {
                reverseButtonMouseClicked(evt);
            }
        });

        buttonPanel.add(reverseButton);

        playButton.setText("play");
        playButton.setMargin(new java.awt.Insets(0, 2, 0, 2));
        playButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked (java.awt.event.MouseEvent evt) {
                playButtonMouseClicked(evt);
            }
        });

        buttonPanel.add(playButton);

        forwardButton.setText("next");
        forwardButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        forwardButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked (java.awt.event.MouseEvent evt) {
                forwardButtonMouseClicked(evt);
            }
        });

        buttonPanel.add(forwardButton);

        stopButton.setText("Stop");
        stopButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        stopButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked (java.awt.event.MouseEvent evt) {
                stopButtonMouseClicked(evt);
            }
        });

        buttonPanel.add(stopButton);

        pauseButton.setText("Pause");
        pauseButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // The item listener drives both view3d and isrunning, also on a programmatic
        // setSelected, as in the play handler.
        pauseButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged (java.awt.event.ItemEvent evt) {
                pauseButtonItemStateChanged(evt);
            }
        });

        buttonPanel.add(pauseButton);

        resetButton.setText("Reset");
        resetButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        resetButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked (java.awt.event.MouseEvent evt) {
                resetButtonMouseClicked(evt);
            }
        });

        buttonPanel.add(resetButton);

        filterButton.setText("Define Filter");
        filterButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        filterButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked (java.awt.event.MouseEvent evt) {
                filterButtonMouseClicked(evt);
            }
        });

        buttonPanel.add(filterButton);

        clearButton.setText("Clear All");
        clearButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        clearButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked (java.awt.event.MouseEvent evt) {
                clearButtonMouseClicked(evt);
            }
        });

        buttonPanel.add(clearButton);

        quitButton.setText("Quit");
        quitButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        quitButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked (java.awt.event.MouseEvent evt) {
                quitButtonMouseClicked(evt);
            }
        });

        buttonPanel.add(quitButton);

        controlPanel.add(buttonPanel);

        getContentPane().add(controlPanel);

        // pack computes the frame size from the preferred sizes; because the frame is not
        // resizable, that size is final.
        pack();
    }//GEN-END:initComponents

    
    /**
     * Looks up both the label text and the colour by the same state key, then stores the key on
     * the shared object. The reset, clear and filter handlers all pass 0.
     */
    public void update_state(int in_state) 
    {
        processingStateLabel.setText(scanmap_link.program_state_hash.get(in_state));
        processingStateLabel.setBackground(scanmap_link.program_state_colour.get(in_state));
        scanmap_link.program_state=in_state;
    }
            
    
    private void dnslookupItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_dnslookupItemStateChanged
        // Flips the shared flag on each item event instead of reading the check box. A check box
        // fires one event per change, so each click flips the flag once, and the flag stays in
        // step with the box only if both started equal.
        if (scanmap_link.dnslookup==true) scanmap_link.dnslookup=false;
        else scanmap_link.dnslookup=true;
    }//GEN-LAST:event_dnslookupItemStateChanged

    private void resetButtonMouseClicked(MouseEvent evt) {//GEN-FIRST:event_resetButtonMouseClicked
        // Stops playback and rewinds to the first packet. Unlike Clear All, it neither clears the
        // view nor raises clear_all.
        scanmap_link.isrunning=false;
        scanmap_link.packet_num=0;
        update_state(0);
        String packet_text;
        // packet_num is zero-based, so the display adds one: with packet_num 0 and packet_count
        // 250, the text reads "1 of 250".
        packet_text=Integer.toString(scanmap_link.packet_num+1);
        packet_text=packet_text.concat(" of ");
        packet_text=packet_text.concat(Integer.toString(scanmap_link.packet_count));        
        packetNumber.setText(packet_text);
    }//GEN-LAST:event_resetButtonMouseClicked

    /**
     * Selecting the toggle stops playback and pauses the view. Deselecting it resumes both.
     */
    private void pauseButtonItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_pauseButtonItemStateChanged
        if (pauseButton.isSelected()) {
            scanmap_link.isrunning=false;
            scanmap_link.view3d.pause();
        } else {
            scanmap_link.isrunning=true;
            scanmap_link.view3d.play();
        }        
    }//GEN-LAST:event_pauseButtonItemStateChanged

    private void clearButtonMouseClicked(MouseEvent evt) {//GEN-FIRST:event_clearButtonMouseClicked
        // Clears the 3D view first, then rewinds and stops. clear_all is raised last, and nothing
        // in this window lowers it again.
        scanmap_link.view3d.clearAll();
        scanmap_link.packet_num=0;
        update_state(0);
        scanmap_link.isrunning=false;
        String packet_text;
        packet_text=Integer.toString(scanmap_link.packet_num+1);
        packet_text=packet_text.concat(" of ");
        packet_text=packet_text.concat(Integer.toString(scanmap_link.packet_count));        
        packetNumber.setText(packet_text);
        scanmap_link.clear_all=true;
        // Console trace only; it has no effect on state.
        System.out.println("Clearall Clicked");
    }//GEN-LAST:event_clearButtonMouseClicked

    private void packetsButtonItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_packetsButtonItemStateChanged
        // Two independent ifs test the current selection, so exactly one of packetsoff and
        // packetson runs per event. The links, byHost, expandPorts and byPort handlers below
        // follow the same pattern.
        if (packetsButton.isSelected()==false) scanmap_link.view3d.packetsoff();
        if (packetsButton.isSelected()) scanmap_link.view3d.packetson();
    }//GEN-LAST:event_packetsButtonItemStateChanged

    private void linksButtonItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_linksButtonItemStateChanged
        if (linksButton.isSelected()==false) scanmap_link.view3d.linksoff();
        if (linksButton.isSelected()) scanmap_link.view3d.linkson();
    }//GEN-LAST:event_linksButtonItemStateChanged

    private void byHostItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_byHostItemStateChanged
        if (byHost.isSelected()==false) scanmap_link.view3d.byHostOff();
        if (byHost.isSelected()) scanmap_link.view3d.byHostOn();
    }//GEN-LAST:event_byHostItemStateChanged

    private void expandAllItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_expandAllItemStateChanged
        if (expandAllButton.isSelected()==false) scanmap_link.view3d.expandPortsOff();
        if (expandAllButton.isSelected()) scanmap_link.view3d.expandPortsOn();
    }//GEN-LAST:event_expandAllItemStateChanged

    private void byPortItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_byPortItemStateChanged
        if (byPort.isSelected()==false) scanmap_link.view3d.byPortOff();
        if (byPort.isSelected()) scanmap_link.view3d.byPortOn();
    }//GEN-LAST:event_byPortItemStateChanged

    private void filterItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_filterItemStateChanged
       // In both branches filterswitch is written before packetDatabase.packetcount() is called;
       // packet_num then rewinds to 0 and packet_list is emptied. The branches differ only in the
       // flag's value.
       if (filter.isSelected()) {scanmap_link.filterswitch=true; scanmap_link.packet_num=0; scanmap_link.packet_count=scanmap_link.packetDatabase.packetcount(); scanmap_link.packet_list.clear();}
       if (filter.isSelected()==false) {scanmap_link.filterswitch=false; scanmap_link.packet_num=0; scanmap_link.packet_count = scanmap_link.packetDatabase.packetcount(); scanmap_link.packet_list.clear();}
       // After either branch, the view is cleared, state 0 is shown, playback stops, clear_all is
       // raised and the count text is rebuilt, the same sequence as Clear All. If packetcount()
       // returned 40, the label reads "1 of 40".
       scanmap_link.view3d.clearAll();
       update_state(0);
       scanmap_link.isrunning=false;
       scanmap_link.clear_all=true;
       String packet_text;
       packet_text=Integer.toString(scanmap_link.packet_num+1);
       packet_text=packet_text.concat(" of ");
       packet_text=packet_text.concat(Integer.toString(scanmap_link.packet_count));        
       packetNumber.setText(packet_text);
        
    }//GEN-LAST:event_filterItemStateChanged

    private void quitButtonMouseClicked(MouseEvent evt) {//GEN-FIRST:event_quitButtonMouseClicked
        // Ends the JVM immediately with status 0; nothing in this handler closes the view or the
        // packet database first.
        System.exit(0);
    }//GEN-LAST:event_quitButtonMouseClicked

    private void filterButtonMouseClicked(MouseEvent evt) {//GEN-FIRST:event_filterButtonMouseClicked
        
        // Each click builds and shows a new filter_window. No reference is kept, so several can be
        // open at once.
        filter_window newfilter = new filter_window();
        newfilter.setVisible(true);
        
    }//GEN-LAST:event_filterButtonMouseClicked

    private void speedSliderMouseReleased(MouseEvent evt) {//GEN-FIRST:event_speedSliderMouseReleased
        // Only a mouse release commits the value: dragging just updates the number label, so the
        // shared speed and updateAlpha change once per drag rather than on every step.
        scanmap_link.speed=speedSlider.getValue();
        scanmap_link.view3d.updateAlpha();
    }//GEN-LAST:event_speedSliderMouseReleased

    private void intervalSliderMouseReleased(MouseEvent evt) {//GEN-FIRST:event_intervalSliderMouseReleased
        // Commits the interval on mouse release and lets view3d recompute from it, as the speed
        // and delay handlers do.
        scanmap_link.interval=intervalSlider.getValue();
        scanmap_link.view3d.updateAlpha();
    }//GEN-LAST:event_intervalSliderMouseReleased

    private void delaySliderMouseReleased(MouseEvent evt) {//GEN-FIRST:event_delaySliderMouseReleased
        // Commits the delay on mouse release; the value is already bounded by delay_max through
        // the slider's range.
        scanmap_link.delay=delaySlider.getValue();
        scanmap_link.view3d.updateAlpha();
    }//GEN-LAST:event_delaySliderMouseReleased

    private void intervalSliderMouseDragged(MouseEvent evt) {//GEN-FIRST:event_intervalSliderMouseDragged
        // Display only: scanmap_link.interval keeps its old value until the mouse is released.
        intervalValue.setText(Integer.toString(intervalSlider.getValue()));
    }//GEN-LAST:event_intervalSliderMouseDragged

    private void delaySliderMouseDragged(MouseEvent evt) {//GEN-FIRST:event_delaySliderMouseDragged
        delayValue.setText(Integer.toString(delaySlider.getValue()));                
    }//GEN-LAST:event_delaySliderMouseDragged

    private void speedSliderMouseDragged(MouseEvent evt) {//GEN-FIRST:event_speedSliderMouseDragged
        speedValue.setText(Integer.toString(speedSlider.getValue()));                
    }//GEN-LAST:event_speedSliderMouseDragged

    private void stopButtonMouseClicked(MouseEvent evt) {//GEN-FIRST:event_stopButtonMouseClicked
       // Only clears isrunning. Unlike Pause, it does not call view3d.pause or select the pause
       // toggle, so Play or a deselect of Pause is needed to resume.
       scanmap_link.isrunning=false;        
    }//GEN-LAST:event_stopButtonMouseClicked

    private void forwardButtonMouseClicked(MouseEvent evt) {//GEN-FIRST:event_forwardButtonMouseClicked
      
        // The guard compares against the database's packet_count field, not
        // scanmap_link.packet_count; once packet_num reaches it, clicks do nothing. The handler
        // does not advance packet_num or update the count text; donext only asks for one more
        // packet.
        if (scanmap_link.packet_num < scanmap_link.packetDatabase.packet_count) {
            scanmap_link.donext =true;
        }
    }//GEN-LAST:event_forwardButtonMouseClicked

    private void playButtonMouseClicked(MouseEvent evt) {//GEN-FIRST:event_playButtonMouseClicked
        // Deselecting the toggle fires its item listener, which already sets isrunning and calls
        // view3d.play. The next two lines repeat that, so Play also starts playback when the
        // toggle was not selected.
        if(pauseButton.isSelected()) pauseButton.setSelected(false);
        scanmap_link.isrunning=true;
        scanmap_link.view3d.play();
        }//GEN-LAST:event_playButtonMouseClicked

    /**
     * packet_num is the index of the next packet to draw, so it steps back two, past the packet on
     * screen, and not below 0. From 5 (packet 4 on screen) it goes to 3, and packet 3 is drawn;
     * at the first packet the first packet is drawn again.
     */
    private void reverseButtonMouseClicked(MouseEvent evt) {//GEN-FIRST:event_reverseButtonMouseClicked
        String packet_text;


            scanmap_link.packet_num = Math.max(0, scanmap_link.packet_num - 2);

        // The text shows the rewound index plus one; stepping back from packet_num 5 with 250
        // packets shows "4 of 250".
        packet_text=Integer.toString(scanmap_link.packet_num+1);
        packet_text=packet_text.concat(" of ");
        packet_text=packet_text.concat(Integer.toString(scanmap_link.packet_count));
        packetNumber.setText(packet_text);
        // donext requests a single packet starting from the rewound packet_num, which makes the
        // packet chosen above appear.
        scanmap_link.donext=true;
    }//GEN-LAST:event_reverseButtonMouseClicked

    
    /** Exit the Application */
    private void exitForm(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_exitForm
        // Runs when the window is closing and ends the JVM, just as the Quit button does.
        System.exit (0);
    }//GEN-LAST:event_exitForm

    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton clearButton;
    private javax.swing.JLabel speedLabel;
    private javax.swing.JPanel timePanel;
    /**
     * Public, so the area can also be written directly instead of only through setWorldTime.
     */
    public javax.swing.JTextArea worldTime;
    private javax.swing.JPanel worldTimePanel;
    private javax.swing.JLabel countLabel;
    private javax.swing.JPanel controlPanel;
    private javax.swing.JLabel delayLabel;
    private javax.swing.JLabel processingStateLabel;
    private javax.swing.JLabel intervalValue;
    private javax.swing.JSlider delaySlider;
    private javax.swing.JButton playButton;
    private javax.swing.JLabel worldTimeLabel;
    private javax.swing.JPanel delayPanel;
    private javax.swing.JButton stopButton;
    /**
     * Public static: each new tools_window overwrites this shared reference when its
     * initComponents runs, and the same holds for the other static check boxes.
     */
    public static javax.swing.JCheckBox dnslookup;
    private javax.swing.JPanel packetTimePanel;
    private javax.swing.JPanel intervalPanel;
    private javax.swing.JPanel speedPanel;
    private javax.swing.JButton reverseButton;
    public static javax.swing.JCheckBox byPort;
    public static javax.swing.JCheckBox filter;
    private javax.swing.JSlider speedSlider;
    private javax.swing.JToggleButton pauseButton;
    public javax.swing.JTextArea packetTime;
    private javax.swing.JButton quitButton;
    private javax.swing.JLabel intervalLabel;
    public static javax.swing.JCheckBox linksButton;
    private javax.swing.JSlider intervalSlider;
    private javax.swing.JLabel packetTimeLabel;
    private javax.swing.JButton forwardButton;
    public static javax.swing.JCheckBox byHost;
    private javax.swing.JLabel speedValue;
    private javax.swing.JLabel delayValue;
    private javax.swing.JButton resetButton;
    private javax.swing.JButton filterButton;
    /**
     * Holds the "n of m" count text; it starts as "0" until a reset, clear, filter change or step
     * back rebuilds it.
     */
    public javax.swing.JTextPane packetNumber;
    private javax.swing.JPanel buttonPanel;
    public static javax.swing.JCheckBox packetsButton;
    public static javax.swing.JCheckBox expandAllButton;
    private javax.swing.JPanel sliderPanel;
    private javax.swing.JPanel switchPanel;
    private javax.swing.JPanel countPanel;
    // End of variables declaration//GEN-END:variables
    
}
