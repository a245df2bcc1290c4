/*
 * Stand-in for the outside MainFrame class that hosts an applet run on its own. Written for this
 * project from how RenvaFen calls it; it is not that library. The applet's code base comes from
 * the system property "codebase" (default http://localhost:8080/, where the highscore server
 * stand-in listens).
 */
package fi.beans.mainframe;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

public class MainFrame extends Frame implements AppletStub {

  private final Applet applet;

  /**
   * Adds the applet, then runs its init and start. Closing the window stops and destroys it and
   * ends the program.
   */
  public MainFrame(Applet applet, int width, int height) {
    this.applet = applet;
    applet.setStub(this);
    setLayout(new BorderLayout());
    add(applet, BorderLayout.CENTER);
    setSize(width, height);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        MainFrame.this.applet.stop();
        MainFrame.this.applet.destroy();
        System.exit(0);
      }
    });
    applet.init();
    applet.start();
  }

  public boolean isActive() {
    return true;
  }

  public URL getDocumentBase() {
    return getCodeBase();
  }

  public URL getCodeBase() {
    try {
      return new URL(System.getProperty("codebase", "http://localhost:8080/"));
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public String getParameter(String name) {
    return null;
  }

  public AppletContext getAppletContext() {
    return null;
  }

  public void appletResize(int width, int height) {
    setSize(width, height);
  }
}
