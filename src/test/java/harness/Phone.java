package harness;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet the way the host does (MicroEmulator's headless runner, record stores in
 * memory) and drives it as the emulator window would: key codes to the current screen, commands
 * that the MIDlet attached to it, and paints of the current canvas.
 */
public final class Phone {
  /** Default device key codes. */
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
  /** Siemens device key codes (stubs/org/microemu/device/default/siemens.xml). */
  public static final int S_UP = -59, S_DOWN = -60, S_LEFT = -61, S_RIGHT = -62, S_FIRE = -26,
      S_LEFT_SOFT = -1, S_RIGHT_SOFT = -4, S_RED = -12;
  public static final String SIEMENS = "org/microemu/device/default/siemens.xml";

  private static MIDlet midlet;
  private static Image lastPaint;
  private static final StringBuffer output = new StringBuffer();

  private Phone() {
  }

  /** Starts the MIDlet class with the given emulator options; returns once its screen shows. */
  public static MIDlet start(String midletClass, String... options) throws Exception {
    String[] args = new String[options.length + 5];
    args[0] = "--rms";
    args[1] = "memory";
    args[2] = "--appclassloader";
    args[3] = "system";
    System.arraycopy(options, 0, args, 4, options.length);
    args[args.length - 1] = midletClass;
    final PrintStream console = System.out;
    System.setOut(new PrintStream(new OutputStream() {
      public void write(int b) {
        output.append((char) b);
        console.write(b);
      }
    }, true));
    Headless.main(args);
    if (!await(() -> running(midletClass), 5000)) {
      throw new AssertionError(midletClass + " did not start");
    }
    midlet = MIDletBridge.getCurrentMIDlet();
    sync();
    return midlet;
  }

  private static boolean running(String midletClass) {
    MIDlet m = MIDletBridge.getCurrentMIDlet();
    return m != null && m.getClass().getName().equals(midletClass)
        && Display.getDisplay(m).getCurrent() != null;
  }

  /** All that the program printed on standard output since it started. */
  public static String output() {
    return output.toString();
  }

  /** True while the started MIDlet is the one the host runs. */
  public static boolean isRunning() {
    return MIDletBridge.getCurrentMIDlet() == midlet;
  }

  private static DisplayAccess access() {
    return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
  }

  /** Waits until the display has handled every event queued before this call. */
  public static void sync() throws InterruptedException {
    final CountDownLatch done = new CountDownLatch(1);
    Display.getDisplay(midlet).callSerially(new Runnable() {
      public void run() {
        done.countDown();
      }
    });
    if (!done.await(5, TimeUnit.SECONDS)) {
      throw new AssertionError("display events not handled");
    }
  }

  public static Displayable screen() throws InterruptedException {
    sync();
    return Display.getDisplay(midlet).getCurrent();
  }

  /** Presses and releases keys, as a user would one after another. */
  public static void press(int... keys) throws InterruptedException {
    for (int key : keys) {
      access().keyPressed(key);
      access().keyReleased(key);
      sync();
    }
  }

  /** Taps the key the given number of times, the given milliseconds apart. */
  public static void tap(int key, int times, long interval) throws InterruptedException {
    for (int i = 0; i < times; i++) {
      if (i > 0) {
        Thread.sleep(interval);
      }
      press(key);
    }
  }

  /** Saves the beat under the name through "save beat", as both programs offer it. */
  public static void saveBeat(String name) throws Exception {
    command("save beat");
    ((TextBox) screen()).setString(name);
    command("save");
  }

  /** Sends the repeat event of a held key. */
  public static void hold(int key) throws InterruptedException {
    access().keyRepeated(key);
    sync();
  }

  /** Chooses the command with this label on the current screen. */
  public static void command(String label) throws Exception {
    Displayable d = screen();
    Method commands = Displayable.class.getDeclaredMethod("getCommands");
    commands.setAccessible(true);
    Vector all = (Vector) commands.invoke(d);
    for (int i = 0; i < all.size(); i++) {
      Command c = (Command) all.elementAt(i);
      if (c.getLabel().equals(label)) {
        access().commandAction(c, d);
        if (isRunning()) {
          sync();
        }
        return;
      }
    }
    throw new AssertionError("no command \"" + label + "\" on " + d);
  }

  /** Moves the highlight of the current list to the entry. */
  public static List highlight(String entry) throws Exception {
    List list = (List) screen();
    for (int i = 0; i < list.size(); i++) {
      if (list.getString(i).equals(entry)) {
        list.setSelectedIndex(i, true);
        return list;
      }
    }
    throw new AssertionError("no entry " + entry);
  }

  /** Picks an entry of the current implicit list, as the select key does. */
  public static void select(String entry) throws Exception {
    access().commandAction(List.SELECT_COMMAND, highlight(entry));
    sync();
  }

  /** Paints the current canvas and returns the lines of text it drew. */
  public static String paint() throws InterruptedException {
    final Canvas canvas = (Canvas) screen();
    lastPaint = Image.createImage(canvas.getWidth(), canvas.getHeight());
    final StringBuffer text = new StringBuffer();
    final Graphics real = lastPaint.getGraphics();
    Graphics g = new Graphics() {
      public void setColor(int rgb) {
        real.setColor(rgb);
      }

      public void setColor(int r, int gr, int b) {
        real.setColor(r, gr, b);
      }

      public int getColor() {
        return real.getColor();
      }

      public void setFont(Font font) {
        real.setFont(font);
      }

      public Font getFont() {
        return real.getFont();
      }

      public void fillRect(int x, int y, int w, int h) {
        real.fillRect(x, y, w, h);
      }

      public void drawRect(int x, int y, int w, int h) {
        real.drawRect(x, y, w, h);
      }

      public void drawLine(int x1, int y1, int x2, int y2) {
        real.drawLine(x1, y1, x2, y2);
      }

      public void drawImage(Image img, int x, int y, int anchor) {
        real.drawImage(img, x, y, anchor);
      }

      public void drawString(String s, int x, int y, int anchor) {
        text.append(s).append('\n');
        real.drawString(s, x, y, anchor);
      }
    };
    invokePaint(canvas, g);
    return text.toString();
  }

  private static void invokePaint(Canvas canvas, Graphics g) {
    try {
      Method paint = canvas.getClass().getMethod("paint", Graphics.class);
      paint.invoke(canvas, g);
    } catch (java.lang.reflect.InvocationTargetException e) {
      throw new AssertionError(e.getCause());
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** Polls the condition until it holds or the time runs out; returns whether it held. */
  public static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      Thread.sleep(2);
    }
    return true;
  }

  /** Reads a field that the code keeps to itself. */
  public static long field(Object owner, String name) throws Exception {
    java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return ((Number) f.get(owner)).longValue();
  }

  /** Sets a field that the code keeps to itself; with a class as owner, a static field. */
  public static void set(Object owner, String name, Object value) throws Exception {
    Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
    java.lang.reflect.Field f = type.getDeclaredField(name);
    f.setAccessible(true);
    f.set(owner, value);
  }

  /** A media player in the given state that records the names of the methods called on it. */
  public static Player player(final java.util.List<String> calls, final int state) {
    return (Player) Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class<?>[] {Player.class},
        (proxy, method, args) -> {
          calls.add(method.getName());
          return method.getName().equals("getState") ? Integer.valueOf(state) : null;
        });
  }

  /** The colour of a pixel of the last paint. */
  public static int pixel(int x, int y) {
    int[] rgb = new int[1];
    lastPaint.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xFFFFFF;
  }
}
