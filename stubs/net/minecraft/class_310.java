/*
 * Holds the current screen, a task queue that each tick drains and a network handler given four
 * commands, and shows them in a Swing window at twice GUI size.
 */
package net.minecraft;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Stand-in for Minecraft 1.20.1's MinecraftClient: the current screen, tasks queued for the client
 * thread and run on each tick, and a plain window (GUI scale 2) with a chat line. On start it joins a
 * stand-in world whose server offers a few commands; there is no server.
 */
public class class_310 {
    private static final int GUI_WIDTH = 480, GUI_HEIGHT = 360, SCALE = 2;
    private static class_310 instance;

    public class_437 field_1755;
    public final File field_1697;
    public final class_327 field_1772 = new class_327();

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_634 networkHandler = new class_634();

    public class_310(File runDirectory) {
        instance    = this;
        field_1697  = runDirectory;
        networkHandler.method_11145(new class_2641(List.of("help", "say", "tell", "time")));
    }

    public static class_310 method_1551() { return instance; }

    /**
     * This is never null here, unlike the game, which gives null while no world is joined.
     */
    public class_634 method_1562() { return networkHandler; }

    public String method_1515() { return "1.20.1"; }

    public void execute(Runnable task) { tasks.add(task); }

    /** The client tick: runs the queued tasks. */
    public void method_1574() {
        // This only drains the queue; the game's tick also ticks the current screen and the world.
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void method_1507(class_437 screen) {
        // The old screen gets no removed call, and null just leaves no screen, whereas the game
        // calls removed on the old one and may show the title screen for null.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Draws the current screen, or the stand-in world when there is none, at GUI size. */
    public BufferedImage render(int mouseX, int mouseY) {
        BufferedImage image = new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        class_332 ctx = new class_332(image);
        if (field_1755 != null) {
            field_1755.method_25394(ctx, mouseX, mouseY, 0);
        } else {
            ctx.method_25294(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF3A5F2A);
            ctx.method_25300(field_1772, "Stand-in world: type a command in the chat line below",
                GUI_WIDTH / 2, GUI_HEIGHT / 2, 0xFFFFFFFF);
        }
        return image;
    }

    // ── Window ────────────────────────────────────────────────────────────────

    /** Opens the window and ticks 20 times a second on the Swing thread, the client thread. */
    public void run() {
        SwingUtilities.invokeLater(() -> {
            Point mouse = new Point();
            JPanel view = new JPanel() {
                @Override
                protected void paintComponent(Graphics g) {
                    g.drawImage(render(mouse.x, mouse.y), 0, 0, GUI_WIDTH * SCALE, GUI_HEIGHT * SCALE, null);
                }
            };
            view.setPreferredSize(new Dimension(GUI_WIDTH * SCALE, GUI_HEIGHT * SCALE));
            MouseAdapter mouseInput = new MouseAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) { mouse.setLocation(e.getX() / SCALE, e.getY() / SCALE); }

                @Override
                public void mousePressed(MouseEvent e) {
                    if (field_1755 != null) field_1755.method_25402(e.getX() / (double) SCALE, e.getY() / (double) SCALE, e.getButton() - 1);
                }

                @Override
                public void mouseWheelMoved(MouseWheelEvent e) {
                    if (field_1755 != null) field_1755.method_25401(e.getX() / (double) SCALE, e.getY() / (double) SCALE, -e.getPreciseWheelRotation());
                }
            };
            view.addMouseListener(mouseInput);
            view.addMouseMotionListener(mouseInput);
            view.addMouseWheelListener(mouseInput);

            JLabel suggestions = new JLabel("Tab lists the commands");
            JTextField chat = new JTextField();
            chat.setFocusTraversalKeysEnabled(false);
            chat.addActionListener(e -> {
                String line = chat.getText();
                chat.setText("");
                if (line.startsWith("/")) networkHandler.method_45730(line.substring(1));
            });
            chat.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() != KeyEvent.VK_TAB || !chat.getText().startsWith("/")) return;
                    List<String> matches = networkHandler.method_2886().getRoot().getChildren().stream()
                        .map(node -> "/" + node.getName()).filter(name -> name.startsWith(chat.getText()))
                        .collect(Collectors.toList());
                    if (matches.size() == 1) chat.setText(matches.get(0));
                    suggestions.setText(String.join("   ", matches));
                }
            });

            JPanel chatLine = new JPanel(new BorderLayout());
            chatLine.add(suggestions, BorderLayout.NORTH);
            chatLine.add(chat, BorderLayout.SOUTH);
            JFrame frame = new JFrame("Minecraft 1.20.1 (stand-in)");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(view, BorderLayout.CENTER);
            frame.add(chatLine, BorderLayout.SOUTH);
            frame.pack();
            frame.setVisible(true);
            chat.requestFocusInWindow();
            new Timer(50, e -> {
                method_1574();
                view.repaint();
            }).start();
        });
    }
}
