package app.download;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class SplashWindow extends JWindow
{
    // A graphical component that knows how to draw and fade the image
    private final FadePanel view;

    private Image image;

    public SplashWindow()
    {
    	view = new FadePanel();
        
        // The image comes from a fixed absolute path. If the file is missing, the panel paints
        // nothing.
        image = new ImageIcon("c:/NetDiskUpload080301.jpg").getImage();
        
        view.setPreferredSize(new Dimension(1021, 731));
        
        
        JPanel panel = new JPanel();
        panel.add(view);
        getContentPane().add(panel);
        
        setSize(1021, 731);
        setLocationRelativeTo(null);

       // Once the window is shown, start the fading process.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowOpened(WindowEvent e)
            {
                // Fading runs on its own thread, so the event thread is not blocked by the sleeps;
                // a daemon, so it does not keep the program running once the window is gone.
                Thread t = new Thread(new FadeRunner());
                t.setDaemon(true);
                t.start();
            }
        });
    }

    public static void main(String[] args)
    {
        SplashWindow s = new SplashWindow();

        // Show the SplashWindow
        s.setVisible(true);
    }

    // Draws the image with the current alpha value.
    class FadePanel extends JComponent
    {
        float alpha;

        @Override
        public void paintComponent(Graphics g)
        {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            g2d.drawImage(image, 0, 0, this);
        }
    }

    // This Runnable repeatedly fades in the image
    class FadeRunner implements Runnable
    {
        public void run()
        {
            try
            {
                // hold it for a half second
                Thread.sleep(500);
                // The loop never ends. Alpha climbs from 0 to 1 in 51 steps of 50 ms each, about
                // 2.5 seconds, then jumps back to 0. Only an interrupt or the program's end stops it.
                while (true)
                {
                    for (int i = 0; i <= 50; i++)
                    {
                        // change the alpha value and wait a bit
                        view.alpha = (float) i / 50;
                         Thread.sleep(50);
                        view.repaint();
                    }
                }
            }
            catch (InterruptedException iex)
            {
            }
        }
    }
}
