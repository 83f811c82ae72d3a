/*
 * Drives the program's main window from the test thread exactly as a user would. Clicks are queued
 * on the event dispatch thread, and the resulting file choosers and message dialogs are then
 * answered by polling for them in `answer`. Each test must call `click`, `choose` and `reply` in
 * the exact order the program opens its dialogs, or `answer` waits on the wrong one and fails. The
 * shared state is the static `window`, the seeded random generator and the log file in the working
 * directory, while each test gets its own temporary folder.
 */
package org.evdanex.decrypthelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Runs each job of the main window as a user would: clicks its buttons and boxes and answers its
 * dialogs. The program is started once, and the tests run in name order, so the first one sees no
 * key loaded.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppTest {

  /**
   * `find` compares button text exactly, so these labels must match the box captions character for
   * character.
   */
  private static final String FORCE = "Existierende Datei überschreiben";
  private static final String SAFE = "Verschlüsselte Datei behalten";
  private static final String LOG = "Fortschritt in Datei schreiben:";

  /**
   * Set once in `startProgram`, and every lookup by button text searches it.
   */
  private static Frame window;

  /**
   * The fixed seed gives the same bytes on each run. Because tests run in name order, each test
   * draws the same slice of the sequence every time.
   */
  private static final Random random = new Random(1);

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @BeforeClass
  public static void startProgram() throws Exception {
    App.main(new String[0]);
    // The window is built on the event dispatch thread, so it exists once this empty task has run.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    // If several showing App frames exist, the last one in the list wins.
    for (Frame frame : Frame.getFrames()) {
      if (frame instanceof App && frame.isShowing()) {
        window = frame;
      }
    }
    assertTrue("The main window is not showing.", window != null);
  }

  @Test
  public void decryptFileRestoresOriginalAndRefusesWithoutKeyOrOverExistingFile() throws Exception {
    File folder = temp.newFolder();
    byte[] key = randomBytes(4096);
    byte[] original = randomBytes(10000);
    File locked = lock(folder, "report.pdf", original, key);
    byte[] lockedBytes = read(locked);

    // This relies on name order: "decryptFile…" sorts before "decryptFolder…", so no key has been
    // loaded yet.
    click("Datei entschlüsseln");
    // Only a message follows, with no file chooser, so the next dialog awaited is the one opened
    // by `loadKey`.
    assertEquals("Kein Schlüssel geladen!", reply(JOptionPane.OK_OPTION));

    loadKey(key);
    assertEquals("Originaldatei 'report.pdf' wiederhergestellt!", decryptFile(locked));
    assertArrayEquals(original, read(new File(folder, "report.pdf")));
    // Decrypting a single file leaves the encrypted copy byte for byte unchanged.
    assertArrayEquals(lockedBytes, read(locked));

    // The second run meets the original it just restored and refuses to replace it.
    assertEquals("Originaldatei 'report.pdf' existiert bereits!", decryptFile(locked));
  }

  @Test
  public void decryptFolderRestoresTreeAsTheOptionsSay() throws Exception {
    File folder = temp.newFolder();
    File subfolder = new File(folder, "sub");
    subfolder.mkdir();
    byte[] key = randomBytes(4096);
    byte[] first = randomBytes(10000);
    byte[] second = randomBytes(1000);
    File lockedFirst = lock(folder, "first.txt", first, key);
    File lockedSecond = lock(subfolder, "second.bin", second, key);
    // This unrelated first.txt blocks restoring "first.txt" until overwriting is allowed.
    File existing = write(new File(folder, "first.txt"), new byte[] {1, 2, 3});
    // A folder in the way, which can be neither deleted nor replaced, makes the rename fail.
    new File(folder, "third.dat/inside").mkdirs();
    lock(folder, "third.dat", randomBytes(5000), key);
    loadKey(key);

    // First pass: no overwriting, keep the encrypted files, write the log. Of the three files only
    // second.bin may be counted.
    setBox(FORCE, false);
    setBox(SAFE, true);
    setBox(LOG, true);
    assertEquals("1 Datei(en) wiederhergestellt!", decryptFolder(folder));
    assertArrayEquals(new byte[] {1, 2, 3}, read(existing));
    assertArrayEquals(second, read(new File(subfolder, "second.bin")));
    // Expected log lines begin with a space, so " OK " and " SKIP " cannot match inside a path.
    String log = lastLoggedRun();
    for (String line : new String[] {"START force[false] safe[true]", "FOLDER " + folder.getAbsolutePath(),
        "FOLDER " + subfolder.getAbsolutePath(), " SKIP first.txt", " OK second.bin", " FINISH"}) {
      assertTrue(log, log.contains(line));
    }

    setBox(FORCE, true);
    setBox(SAFE, false);
    setBox(LOG, false);
    // An error naming third.dat shows before the closing message, so the closing message needs a
    // second reply.
    assertTrue(decryptFolder(folder).contains("'third.dat'"));
    // Two files count here: first.txt is overwritten, and second.bin is overwritten from the first
    // pass.
    assertEquals("2 Datei(en) wiederhergestellt!", reply(JOptionPane.OK_OPTION));
    assertArrayEquals(first, read(existing));
    assertArrayEquals(second, read(new File(subfolder, "second.bin")));
    assertFalse(lockedFirst.exists() || lockedSecond.exists());
    log = lastLoggedRun();
    assertTrue(log, log.contains(" FINISH"));
    // The newest run in the log must hold no per-file lines, because logging was turned off for
    // it.
    assertFalse(log, log.contains(" OK ") || log.contains(" SKIP "));
  }

  @Test
  public void generateKeyRefusesFilesThatGiveNoKey() throws Exception {
    File folder = temp.newFolder();
    byte[] original = randomBytes(10000);
    File locked = lock(folder, "a.doc", original, randomBytes(4096));
    File small = write(new File(folder, "b.doc"), randomBytes(4095));
    File larger = write(new File(folder, "c.doc"), randomBytes(10001));
    // Index 9000 lies past the first 4096 bytes, which the key covers. This changes the tail, so
    // the two files do not match beyond the key.
    original[9000] ^= 1;
    File otherTail = write(new File(folder, "d.doc"), original);

    // 4095 bytes is one short of the minimum. With no original passed, the message right after the
    // first choice is returned.
    assertEquals("Die Datei muss mindestens 4 Kilobyte groß sein!", generateKey(small, null));
    assertEquals("Die Dateien sind unterschiedlich groß!", generateKey(locked, larger));
    assertEquals("Die beiden Dateien sind identisch!", generateKey(locked, locked));
    assertEquals("Der Schlüssel konnte nicht bestimmt werden!", generateKey(locked, otherTail));
    // No refusal may leave a key file behind, so only the four inputs remain.
    assertEquals(4, folder.list().length);
  }

  @Test
  public void generateKeySavesAndLoadsTheKey() throws Exception {
    File folder = temp.newFolder();
    byte[] key = randomBytes(4096);
    byte[] original = randomBytes(10000);
    File locked = lock(folder, "photo.jpg", original, key);
    File originalFile = write(new File(folder, "photo.jpg"), original);
    File keyFile = new File(folder, "saved.key");

    // This message announces the save chooser that `choose` answers next.
    assertEquals("Speicherort für den Schlüssel auswählen.", generateKey(locked, originalFile));
    choose(keyFile);
    assertEquals("Schlüssel wurde erfolgreich angelegt und geladen.", reply(JOptionPane.OK_OPTION));
    // With the original known, each key byte is recovered as locked[i] ^ original[i]. For example,
    // 0x5A ^ 0x13 = 0x49 gives back the key byte that produced 0x5A.
    assertArrayEquals(key, read(keyFile));

    // Deleting the original lets decryption recreate it, which proves that `generateKey` also
    // loaded the key.
    originalFile.delete();
    assertEquals("Originaldatei 'photo.jpg' wiederhergestellt!", decryptFile(locked));
    assertArrayEquals(original, read(originalFile));
  }

  @Test
  public void loadKeyUsesTheKeyAndRefusesOtherSizes() throws Exception {
    File folder = temp.newFolder();
    click("Schlüssel laden");
    // A key one byte short of 4096 must be rejected with a size error.
    choose(write(new File(folder, "short.key"), randomBytes(4095)));
    assertEquals("Der Schlüssel hat eine ungültige Größe!", reply(JOptionPane.OK_OPTION));

    byte[] key = randomBytes(4096);
    byte[] original = randomBytes(5000);
    File locked = lock(folder, "notes.txt", original, key);
    loadKey(key);
    assertEquals("Originaldatei 'notes.txt' wiederhergestellt!", decryptFile(locked));
    assertArrayEquals(original, read(new File(folder, "notes.txt")));
  }

  @Test
  public void optionBoxesAskBeforeRiskySettings() throws Exception {
    // `setBox` skips the confirmation dialog, so each box starts from a known state.
    setBox(SAFE, true);
    setBox(FORCE, false);

    // Clearing SAFE asks first; answering No leaves the box selected.
    click(SAFE);
    assertTrue(reply(JOptionPane.NO_OPTION).startsWith("Nutze diese Option"));
    assertTrue(isSelected(SAFE));
    click(SAFE);
    reply(JOptionPane.YES_OPTION);
    assertFalse(isSelected(SAFE));

    // Setting FORCE asks first; No keeps the box clear and Yes selects it.
    click(FORCE);
    assertTrue(reply(JOptionPane.NO_OPTION).startsWith("Diese Option erstellt"));
    assertFalse(isSelected(FORCE));
    click(FORCE);
    reply(JOptionPane.YES_OPTION);
    assertTrue(isSelected(FORCE));
  }

  private static byte[] randomBytes(int length) {
    byte[] bytes = new byte[length];
    random.nextBytes(bytes);
    return bytes;
  }

  private static File write(File file, byte[] bytes) throws Exception {
    Files.write(file.toPath(), bytes);
    return file;
  }

  private static byte[] read(File file) throws Exception {
    return Files.readAllBytes(file.toPath());
  }

  /**
   * Writes the encrypted copy as the trojan does: the first 4096 bytes XORed with the key, the
   * rest unchanged, named "locked-NAME.abcd".
   */
  private static File lock(File folder, String name, byte[] original, byte[] key) throws Exception {
    // Cloning keeps the caller's array intact so restored files can be compared with it. The min
    // bound means a 1000-byte file with a 4096-byte key has only its 1000 bytes XORed.
    byte[] bytes = original.clone();
    for (int i = 0; i < Math.min(bytes.length, key.length); i++) {
      bytes[i] ^= key[i];
    }
    return write(new File(folder, "locked-" + name + ".abcd"), bytes);
  }

  private void loadKey(byte[] key) throws Exception {
    click("Schlüssel laden");
    // `temp.newFile` makes a fresh key file for each call, inside this test's folder.
    choose(write(temp.newFile(), key));
    assertEquals("Schlüssel wurde erfolgreich geladen.", reply(JOptionPane.OK_OPTION));
  }

  /** Returns the message that ends the job. */
  private static String decryptFile(File locked) throws Exception {
    click("Datei entschlüsseln");
    choose(locked);
    return reply(JOptionPane.OK_OPTION);
  }

  /** Returns the closing message. */
  private static String decryptFolder(File folder) throws Exception {
    click("Ordner entschlüsseln");
    choose(folder);
    // The first message names the folder and is confirmed with OK. The returned message may be an
    // error instead of the total, so callers read on as needed.
    assertTrue(reply(JOptionPane.OK_OPTION).startsWith("Alle Inhalte des Ordners '" + folder.getName() + "'"));
    return reply(JOptionPane.OK_OPTION);
  }

  /** Chooses the encrypted file and, unless null, the original; returns the next message. */
  private static String generateKey(File encrypted, File original) throws Exception {
    click("Schlüssel erzeugen");
    assertEquals("Zunächst die verschlüsselte Datei auswählen.", reply(JOptionPane.OK_OPTION));
    choose(encrypted);
    if (original == null) {
      return reply(JOptionPane.OK_OPTION);
    }
    assertEquals("Jetzt die zugehörige Originaldatei auswählen.", reply(JOptionPane.OK_OPTION));
    choose(original);
    return reply(JOptionPane.OK_OPTION);
  }

  /** Returns what the program logged to DecryptHelper.txt since the last START. */
  private static String lastLoggedRun() throws Exception {
    // The path is relative to the working directory, not the temporary folder. If the log contains
    // no START, `lastIndexOf` gives -1 and `substring` throws.
    String log = new String(read(new File("DecryptHelper.txt")));
    return log.substring(log.lastIndexOf("START"));
  }

  /**
   * Searches depth-first in component order and returns the first exact text match, or null.
   */
  private static AbstractButton find(Container container, String text) {
    for (Component component : container.getComponents()) {
      if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
        return (AbstractButton) component;
      }
      if (component instanceof Container) {
        AbstractButton found = find((Container) component, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Clicks later on the event dispatch thread, since the click waits for the dialogs it opens. */
  private static void click(String text) {
    final AbstractButton button = find(window, text);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
  }

  /** Sets a box without the confirmation that a click asks for. */
  private static void setBox(String text, final boolean selected) throws Exception {
    final AbstractButton box = find(window, text);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        box.setSelected(selected);
      }
    });
  }

  private static boolean isSelected(String text) throws Exception {
    final AbstractButton box = find(window, text);
    // The one-element array carries the value out of the anonymous Runnable, which can only use
    // final locals.
    final boolean[] selected = new boolean[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        selected[0] = box.isSelected();
      }
    });
    return selected[0];
  }

  private static void choose(File file) throws Exception {
    // The option is ignored for choosers. The assertion fails when a message shows up where a
    // chooser was expected.
    assertEquals("JFileChooser", answer(file, JOptionPane.CLOSED_OPTION));
  }

  private static String reply(int option) throws Exception {
    return answer(null, option);
  }

  /**
   * Waits for the program's next dialog and answers it. A file chooser gets the file, or is
   * cancelled when there is none, and "JFileChooser" is returned. A message or confirmation gets
   * the option, and its message is returned.
   */
  private static String answer(final File file, final int option) throws Exception {
    final String[] seen = new String[1];
    // Waits at most 30 seconds, sleeping 50 ms before each look.
    long deadline = System.currentTimeMillis() + 30000;
    while (seen[0] == null) {
      assertTrue("No dialog showed up.", System.currentTimeMillis() < deadline);
      Thread.sleep(50);
      // Dialogs are inspected and answered on the event dispatch thread, where Swing components
      // must be touched.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          for (Window dialog : Window.getWindows()) {
            // Frames and hidden dialogs are skipped. Every showing dialog is answered in one pass,
            // and `seen` keeps the last one.
            if (!(dialog instanceof JDialog) || !dialog.isShowing()) {
              continue;
            }
            // Only the first component of the content pane is examined.
            Component content = ((JDialog) dialog).getContentPane().getComponent(0);
            if (content instanceof JFileChooser) {
              JFileChooser chooser = (JFileChooser) content;
              seen[0] = "JFileChooser";
              if (file == null) {
                chooser.cancelSelection();
              } else {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
              }
            } else if (content instanceof JOptionPane) {
              // A null message becomes the text "null", so the loop still ends. Setting the value
              // closes a dialog built by JOptionPane's show methods.
              seen[0] = String.valueOf(((JOptionPane) content).getMessage());
              ((JOptionPane) content).setValue(option);
            }
          }
        }
      });
    }
    return seen[0];
  }
}
