/*
 * A Swing test window for an interactive SSH2 shell session. logon builds the SSH2ShellSession
 * with this frame as its WireListener and starts a thread that copies the session's output bytes
 * into the upper text area, while every packet the session reports is dumped by PacketPrinter into
 * the lower pane, black for incoming and blue for outgoing. Pressing Enter in the bottom field
 * sends that line plus CRLF to the session. main parses the command line, builds the frame, logs
 * on, then shows the window.
 */
package com.solbevex.core.net.ssh2;

import com.solbevex.core.logging.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

    public class Tester extends JFrame implements Runnable, WireListener
    {
        /**
         * Receives the shell's output from run, one byte at a time.
         */
        JTextArea outputTA;
        /**
         * Backing document of wirePane; both packet callbacks append to its end.
         */
        DefaultStyledDocument doc;
        JTextPane wirePane;
        JTextField inputField;
        JScrollPane sp1, sp2;
        Style blackStyle;
        Style blueStyle;
        
        /**
         * Null until logon runs; run and send dereference it, so neither works before logon.
         */
        SSH2ShellSession client;
        Thread outputListener;
        
        public Tester() throws IOException
        {
            super("SSH2 TestApp");
            
            setBackground(Color.lightGray);

            Font font = new Font("Courier", Font.PLAIN, 11);
            outputTA = new JTextArea(40, 40);
            outputTA.setEditable(false);
            outputTA.setFont(font);

            StyleContext sc = new StyleContext();
            doc = new DefaultStyledDocument(sc);
            // Styles must exist before packet callbacks fire, since those insert text with
            // blackStyle and blueStyle.
            createStyles(sc);
            wirePane = new JTextPane(doc);
            wirePane.setBackground(Color.white);
            wirePane.setFont(font);
            wirePane.setEditable(false);
            
            inputField = new JTextField();
            
            sp1 = new JScrollPane(outputTA);
            sp2 = new JScrollPane(wirePane);
            JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sp1, sp2);

            getContentPane().add(sp, BorderLayout.CENTER);
            getContentPane().add(inputField, BorderLayout.SOUTH);
            
            // Enter in the field fires actionPerformed, which forwards the typed line through
            // send.
            inputField.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    send();
                }
            });
        }
        
        private void createStyles(StyleContext sc)
        {
            blackStyle = sc.addStyle(null, null);
            StyleConstants.setForeground(blackStyle, Color.black);
            
            blueStyle = sc.addStyle(null, null);
            StyleConstants.setForeground(blueStyle, Color.blue);
        }
        
        public void logon(String host, int port, String username, String password, String identityFilename) throws IOException
        {
            client = new SSH2ShellSession(host, port, username, password, identityFilename, this);
            
            // The reader thread runs this frame's run method, so shell output is read off the
            // caller's thread.
            outputListener = new Thread(this);
            outputListener.start();
        }
        
        public void run()
        {
            try
            {
                InputStream in = client.getInputStream();
                // Loops until end of stream, an interrupt seen between reads, or an IOException;
                // an interrupt is only noticed after the current read returns.
                for (;;)
                {
                    if (Thread.currentThread().isInterrupted())
                        return;

                    int c = in.read();
                    if (c < 0)
                        return;

                    // Each byte is decoded on its own with the default charset and appended as a
                    // one-byte string.
                    outputTA.append(new String(new byte[] { (byte) c }));
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Runs however the loop ends, so per-thread logger cleanup happens on end of
                // stream, interrupt or error.
                Logger.cleanupForThread();
            }
        }

    public void packetRead(SSH2ShellSession source, int seq, byte[] packet)
    {
        try
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            PacketPrinter p = new PacketPrinter(pw);
            // The header names the direction and sequence number; PacketPrinter writes it and the
            // packet into the StringWriter.
            p.print("incoming seq=" + seq + ", source=" + source, packet);
            // Flush before reading sw so text buffered in the PrintWriter reaches the string.
            pw.flush();
            // Inserted at the current end, so entries stay in arrival order; any exception is
            // printed and that packet is missing from the log.
            doc.insertString(doc.getLength(), sw.toString(), blackStyle);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void packetWrite(SSH2ShellSession source, int seq, byte[] packet)
    {
        try
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            PacketPrinter p = new PacketPrinter(pw);
            p.print("outgoing seq=" + seq + ", source=" + source, packet);
            pw.flush();
            // Differs from packetRead only in the header word and the blue style.
            doc.insertString(doc.getLength(), sw.toString(), blueStyle);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
        
        
        private void add(Component c,
            int x, int y, int width, int height, double weightx, double weighty, 
            int anchor, int fill)
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = x;
            gbc.gridy = y;
            gbc.gridwidth = width;
            gbc.gridheight = height;
            gbc.weightx = weightx;
            gbc.weighty = weighty;
            gbc.anchor = anchor;
            gbc.fill = fill;
            gbc.insets = new Insets(3, 3, 3, 3);
        
            if (c instanceof JTextArea)
                c = new JScrollPane(c);
        
            getContentPane().add(c, gbc);
        }   
        
        private void send()
        {
            try
            {
                OutputStream os = client.getOutputStream(); 
                // CRLF ends the line as a terminal would on Enter; the text is then encoded as
                // ASCII.
                String command = inputField.getText() + "\r\n"; 
                os.write(command.getBytes("ASCII"));
                // Flush pushes the command out at once instead of leaving it in a stream buffer.
                os.flush();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * Takes 3 to 5 arguments. With 3 arguments, no password is given.
         */
        public static void main(String[] args) throws Exception
        {
            // Fewer than three or more than five arguments print usage and exit with status 1.
            if ((args.length != 3) && (args.length != 4) && (args.length != 5))
            {
                System.err.println("Usage: java ssh2.Tester <hostname> <port> <username> <password> <identity file name>");
                System.err.println("       Identity file name is optional and is required only for RSA authentication");
                System.exit(1);
            }

            String hostname = args[0];
            // Overwritten in every branch below, since args[1] is always parsed as the port; a
            // non-numeric port throws NumberFormatException.
            int port = 22;
            String username;
            String password;
            String identityFilename;

            // Four arguments add a password, five add a password and an identity file, three leave
            // both null.
            if (args.length == 4)
            {
                port = Integer.parseInt(args[1]);
                username = args[2];
                password = args[3];
                identityFilename = null;
            }
            else if (args.length == 5)
            {
                port = Integer.parseInt(args[1]);
                username = args[2];
                password = args[3];
                identityFilename = args[4];
            }
            else
            {
                port = Integer.parseInt(args[1]);
                username = args[2];
                password = null;
                identityFilename = null;
            }

            
            Tester t = new Tester();
            // logon runs before the frame is shown, so the session and reader thread start first.
            t.logon(hostname, port, username, password, identityFilename);
            t.setLocation(100, 100);
            t.setSize(800, 600);
            t.setVisible(true);
        }
    }
