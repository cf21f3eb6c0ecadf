/*
 * Starts allegro.Allegro on the Siemens profile and checks that the exit command stops it within
 * 200 ms.
 */
package allegro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import org.junit.Test;

public class ExitTest {
  @Test
  public void exitEndsTheMidlet() throws Exception {
    Phone.start("allegro.Allegro", "--device", Phone.SIEMENS);
    assertTrue(Phone.isRunning());
    Phone.command("exit");
    Thread.sleep(200);
    assertFalse(Phone.isRunning());
  }
}
