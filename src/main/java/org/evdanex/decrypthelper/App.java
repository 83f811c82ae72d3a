/*
 * Recovers files whose first 4096 bytes were XORed with one fixed 4096-byte key, using a Swing
 * window with four actions and three options. The key is derived by XORing an encrypted file with
 * its known original, then saved to a key file, or it is loaded from such a file into the shared
 * key field. A key must be present before the file and folder actions run. Those actions pick
 * files named locked-<name>.<four lowercase letters>, optionally copy them first (safe mode), XOR
 * their head in place and rename them to <name>. Progress goes to a log file and exceptions to a
 * second file.
 */
package org.evdanex.decrypthelper;

import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class App extends JFrame {

  /**
   * Shared by all actions; the constructor attaches two file handlers and disables parent
   * handlers, so records reach only those files.
   */
  private static final Logger log = Logger.getLogger("org.evdanex.decrypthelper");
  
  /**
   * logDate, logObject and logFormat are reused by the progress formatter for every record,
   * producing "date time message" followed by the platform line separator.
   */
  private final Date logDate = new Date();
  private final Object[] logObject = new Object[2];
  private final MessageFormat logFormat = new MessageFormat("{0,date} {0,time} {1}" + System.getProperty("line.separator"));

  /**
   * Stays null until a key is generated or loaded; both decrypt actions refuse to run while it is
   * null. When set, it holds 4096 bytes.
   */
  private byte[] key;

  /**
   * Last directory used by any chooser, so the next dialog starts there.
   */
  private File currentDirectory;

  /**
   * The three checkboxes are read during each run, so their state at that moment decides logging,
   * overwriting and copying.
   */
  private JCheckBox logBox;

  private JCheckBox safeBox;

  private JCheckBox forceBox;

  private App() {
    super("DecryptHelper 0.5.3");
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    
    try {
      Handler handler;
      
      // Relative path, so the file lands in the working directory; receives INFO and above,
      // formatted by the reusable fields.
      handler = new FileHandler("DecryptHelper.txt");
      handler.setLevel(Level.INFO);
      handler.setFormatter(new Formatter() {
        @Override
        public String format(LogRecord record) {
          logDate.setTime(record.getMillis());
          logObject[0] = logDate;
          logObject[1] = formatMessage(record);
          return logFormat.format(logObject);
        }
      });
      log.addHandler(handler);

      // Receives only SEVERE records, which carry the exception stack traces logged by the
      // actions.
      handler = new FileHandler("DecryptException.txt");
      handler.setLevel(Level.SEVERE);
      handler.setFormatter(new SimpleFormatter());
      log.addHandler(handler);
      
      // If a handler cannot be created, the catch below swallows the error and the window opens
      // anyway. Records then go only to handlers already added, plus the parent handlers if this
      // line was not reached.
      log.setUseParentHandlers(false);
    } catch (IOException ex) {
    }
    
    // Zero rows with two columns lets the grid grow as components are added, so the add order
    // below fixes each cell.
    getContentPane().setLayout(new GridLayout(0, 2));

    getContentPane().add(new JButton(new GenerateKeyAction()));
    getContentPane().add(new JButton(new OpenKeyAction()));
    getContentPane().add(new JButton(new DecryptFileAction()));
    getContentPane().add(new JButton(new DecryptFolderAction()));

    logBox = new JCheckBox("Fortschritt in Datei schreiben:");
    // Progress logging and safe mode start enabled; overwriting starts disabled.
    logBox.setSelected(true);
    getContentPane().add(logBox);
    getContentPane().add(new JLabel("DecryptHelper.txt"));
    
    forceBox = new JCheckBox(new ForceToggleAction());
    getContentPane().add(forceBox);

    safeBox = new JCheckBox(new SafeToggleAction());
    safeBox.setSelected(true);
    getContentPane().add(safeBox);
    
    // Two empty labels fill one grid row as a spacer.
    getContentPane().add(new JLabel());
    getContentPane().add(new JLabel());
    
    getContentPane().add(new JLabel("von Erika Muster", JLabel.CENTER));
    JLabel clickLabel = new JLabel("<html>veröffentlicht im <a href=''>trojaner-board.de</a></html>", JLabel.CENTER);
    // Opens the system browser when clicked; any failure, such as a missing Desktop, is ignored.
    clickLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        try {
          Desktop.getDesktop().browse(new URI("http://decrypthelper.example/redirectToLatestPost/"));
        } catch (Exception ex) {
        }
      }
    });
    getContentPane().add(clickLabel);
    
    pack();
  }

  /**
   * Derives the key from an encrypted file and its original. XOR of both equals the key, because
   * encryption XORed plaintext with key, e.g. 0x5A ^ 0x41 = 0x1B.
   */
  class GenerateKeyAction extends AbstractAction {

    public GenerateKeyAction() {
      super("Schlüssel erzeugen");
    }

    public void actionPerformed(ActionEvent e) {
      JOptionPane.showMessageDialog(getParent(), "Zunächst die verschlüsselte Datei auswählen.", "Anleitung", JOptionPane.INFORMATION_MESSAGE);

      JFileChooser chooser = new JFileChooser();
      if (currentDirectory != null) {
        chooser.setCurrentDirectory(currentDirectory);
      }
      chooser.setDialogTitle("Verschlüsselte Datei auswählen");
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      if (chooser.showOpenDialog(getParent()) != JFileChooser.APPROVE_OPTION) {
        return;
      }
      currentDirectory = chooser.getCurrentDirectory();
      File encrypted = chooser.getSelectedFile();
      // The key covers 4096 bytes, so a shorter file cannot supply all of it.
      if (encrypted.length() < 4096) {
        JOptionPane.showMessageDialog(getParent(), "Die Datei muss mindestens 4 Kilobyte groß sein!", "Fehler", JOptionPane.ERROR_MESSAGE);
        return;
      }


      JOptionPane.showMessageDialog(getParent(), "Jetzt die zugehörige Originaldatei auswählen.", "Anleitung", JOptionPane.INFORMATION_MESSAGE);

      chooser.setDialogTitle("Originaldatei auswählen");
      if (chooser.showOpenDialog(getParent()) != JFileChooser.APPROVE_OPTION) {
        return;
      }
      currentDirectory = chooser.getCurrentDirectory();
      File original = chooser.getSelectedFile();
      if (encrypted.length() != original.length()) {
        JOptionPane.showMessageDialog(getParent(), "Die Dateien sind unterschiedlich groß!", "Fehler", JOptionPane.ERROR_MESSAGE);
        return;
      }

      // Inside the action this disables the action itself, and with it the button, while both
      // files are read.
      setEnabled(false);

      byte[] tmpKey = new byte[4096];
      try (InputStream encryptedStream = new BufferedInputStream(new FileInputStream(encrypted));
           InputStream originalStream = new BufferedInputStream(new FileInputStream(original))) {

        byte xor;
        boolean identical = true;
        int pos = 0;
        // Positions 0 to 4095 fill tmpKey. Beyond that, both files must agree byte for byte, or
        // the difference cannot come from the key and the run aborts.
        while (encryptedStream.available() > 0) {
          xor = (byte) (encryptedStream.read() ^ originalStream.read());
          if (pos < tmpKey.length) {
            // Stays true only if every byte in the key range was equal, which would yield an
            // all-zero key.
            if (identical && xor != 0) {
              identical = false;
            }
            tmpKey[pos++] = xor;
          } else if (xor != 0) {
            JOptionPane.showMessageDialog(getParent(), "Der Schlüssel konnte nicht bestimmt werden!", "Fehler", JOptionPane.ERROR_MESSAGE);
            setEnabled(true);
            return;
          }
        }

        // Reached only when the tail matched too, so the only remaining failure is identical
        // files.
        if (identical) {
          JOptionPane.showMessageDialog(getParent(), "Die beiden Dateien sind identisch!", "Fehler", JOptionPane.ERROR_MESSAGE);
          setEnabled(true);
          return;
        }
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(getParent(), ex, "Fehler", JOptionPane.ERROR_MESSAGE);
        log.log(Level.SEVERE, "EXCEPTION", ex);
        setEnabled(true);
        return;
      }
      
      setEnabled(true);

      JOptionPane.showMessageDialog(getParent(), "Speicherort für den Schlüssel auswählen.", "Anleitung", JOptionPane.INFORMATION_MESSAGE);

      chooser.setDialogTitle("Speicherort auswählen");
      // Proposes decrypt.key in the last directory.
      chooser.setSelectedFile(new File("decrypt.key"));
      if (chooser.showSaveDialog(getParent()) != JFileChooser.APPROVE_OPTION) {
        return;
      }
      try {
        currentDirectory = chooser.getCurrentDirectory();
        OutputStream keyStream = new BufferedOutputStream(new FileOutputStream(chooser.getSelectedFile()));
        keyStream.write(tmpKey);
        keyStream.flush();
        keyStream.close();
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(getParent(), ex, "Fehler", JOptionPane.ERROR_MESSAGE);
        log.log(Level.SEVERE, "EXCEPTION", ex);
        return;
      }

      // The key becomes active only after the file was written; a failed save leaves the previous
      // key in place.
      key = tmpKey.clone();
      JOptionPane.showMessageDialog(getParent(), "Schlüssel wurde erfolgreich angelegt und geladen.", "Information", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  class OpenKeyAction extends AbstractAction {

    public OpenKeyAction() {
      super("Schlüssel laden");
    }

    public void actionPerformed(ActionEvent e) {
      JFileChooser chooser = new JFileChooser();
      if (currentDirectory != null) {
        chooser.setCurrentDirectory(currentDirectory);
      }
      chooser.setDialogTitle("Schlüssel auswählen");
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      if (chooser.showOpenDialog(getParent()) != JFileChooser.APPROVE_OPTION) {
        return;
      }
      currentDirectory = chooser.getCurrentDirectory();
      File keyFile = chooser.getSelectedFile();
      // Only exactly 4096 bytes is accepted, the size the generate action writes.
      if (keyFile.length() != 4096) {
        JOptionPane.showMessageDialog(getParent(), "Der Schlüssel hat eine ungültige Größe!", "Fehler", JOptionPane.ERROR_MESSAGE);
        return;
      }

      try (InputStream keyStream = new BufferedInputStream(new FileInputStream(keyFile))) {
        key = new byte[4096];
        keyStream.read(key);
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(getParent(), ex, "Fehler", JOptionPane.ERROR_MESSAGE);
        log.log(Level.SEVERE, "EXCEPTION", ex);
        return;
      }

      JOptionPane.showMessageDialog(getParent(), "Schlüssel wurde erfolgreich geladen.", "Information", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  class DecryptFileAction extends AbstractAction {

    public DecryptFileAction() {
      super("Datei entschlüsseln");
    }

    public void actionPerformed(ActionEvent e) {
      if (key == null) {
        JOptionPane.showMessageDialog(getParent(), "Kein Schlüssel geladen!", "Fehler", JOptionPane.ERROR_MESSAGE);
        return;
      }

      JFileChooser chooser = new JFileChooser();
      if (currentDirectory != null) {
        chooser.setCurrentDirectory(currentDirectory);
      }
      chooser.setDialogTitle("Verschlüsselte Datei auswählen");
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      // Only names matching the locked pattern are offered.
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.setFileFilter(new LockedFileFilter());
      if (chooser.showOpenDialog(getParent()) != JFileChooser.APPROVE_OPTION) {
        return;
      }
      currentDirectory = chooser.getCurrentDirectory();
      File encrypted = chooser.getSelectedFile();
      // The single-file action has no overwrite option, so an existing target always stops it.
      File original = originalFile(encrypted);
      if (original.exists()) {
        JOptionPane.showMessageDialog(getParent(), "Originaldatei '" + original.getName() + "' existiert bereits!", "Fehler", JOptionPane.ERROR_MESSAGE);
        return;
      }

      try {
        // decrypt has already shown and logged its own failure, so a false result just ends the
        // action.
        if (!decrypt(encrypted, original)) {
          return;
        }
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(getParent(), ex, "Fehler", JOptionPane.ERROR_MESSAGE);
        log.log(Level.SEVERE, "EXCEPTION", ex);
        return;
      }

      JOptionPane.showMessageDialog(getParent(), "Originaldatei '" + original.getName() + "' wiederhergestellt!", "Information", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  class DecryptFolderAction extends AbstractAction {

    public DecryptFolderAction() {
      super("Ordner entschlüsseln");
    }

    public void actionPerformed(ActionEvent e) {
      if (key == null) {
        JOptionPane.showMessageDialog(getParent(), "Kein Schlüssel geladen!", "Fehler", JOptionPane.ERROR_MESSAGE);
        return;
      }

      JFileChooser chooser = new JFileChooser();
      if (currentDirectory != null) {
        // Starts one level above the last folder so that the folder appears among its siblings; at
        // a root there is no parent.
        if (currentDirectory.getParentFile() != null) {
          chooser.setCurrentDirectory(currentDirectory.getParentFile());
        } else {
          chooser.setCurrentDirectory(currentDirectory);
        }
      }
      chooser.setDialogTitle("Ordner auswählen");
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (chooser.showOpenDialog(getParent()) != JFileChooser.APPROVE_OPTION) {
        return;
      }
      currentDirectory = chooser.getSelectedFile();
      if (JOptionPane.showConfirmDialog(getParent(),
                                        "Alle Inhalte des Ordners '" + chooser.getSelectedFile().getName()
                                        + "' werden bearbeitet.\n\nSoll der Vorgang gestartet werden?\nDies kann eine Weile dauern.",
                                        "Es kann los gehen!",
                                        JOptionPane.OK_CANCEL_OPTION,
                                        JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
        return;
      }

      // Disables this action while the whole tree is processed synchronously inside the event
      // handler.
      setEnabled(false);
      // Always logged, whatever logBox says, as are FOLDER, EMPTY and FINISH; only OK and SKIP
      // depend on it.
      log.log(Level.INFO, "START force[{0}] safe[{1}]", new Object[]{forceBox.isSelected(), safeBox.isSelected()});
      int count = decryptRecursive(chooser.getSelectedFile());
      log.log(Level.INFO, "FINISH");
      setEnabled(true);

      JOptionPane.showMessageDialog(getParent(), count + " Datei(en) wiederhergestellt!", "Information", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Unticking asks for confirmation, and any answer but Yes ticks the box again. Ticking needs no
   * confirmation.
   */
  class SafeToggleAction extends AbstractAction {

    public SafeToggleAction() {
      super("Verschlüsselte Datei behalten");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (!safeBox.isSelected()) {
        if (JOptionPane.showConfirmDialog(getParent(),
                                          "Nutze diese Option nur wenn du mit Sicherheitskopien arbeitest.\nGeht etwas schief sind deine Dateien verloren!\n\nMöchtest du wirklich das Risiko eingehen?",
                                          " *** WARNUNG *** ",
                                          JOptionPane.YES_NO_OPTION,
                                          JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
          safeBox.setSelected(true);
        }
      }
    }
  }

  /**
   * Ticking asks for confirmation, and any answer but Yes unticks the box again.
   */
  class ForceToggleAction extends AbstractAction {

    public ForceToggleAction() {
      super("Existierende Datei überschreiben");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (forceBox.isSelected()) {
        if (JOptionPane.showConfirmDialog(getParent(),
                                          "Diese Option erstellt und entschlüsselt Dateien neu,\n"
                                          + "obwohl bereits eine mit dem ursprünglichen Namen existiert.\n"
                                          + "(z. B. aus einem vorangegangenen Entschlüsselungsdurchlauf)\n\n"
                                          + "Sollen bereits existierende Dateien wirklich überschrieben werden?",
                                          " *** WARNUNG *** ",
                                          JOptionPane.YES_NO_OPTION,
                                          JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
          forceBox.setSelected(false);
        }
      }
    }
  }

  /**
   * Drops the 7-character "locked-" prefix and the 5-character dot-plus-four-letters suffix, e.g.
   * locked-report.pdf.abcd becomes report.pdf in the same folder. Callers pass only names matched
   * by the locked pattern.
   */
  private File originalFile(File encrypted) {
    return new File(encrypted.getParent() + File.separator + encrypted.getName().substring(7, encrypted.getName().length() - 5));
  }

  /**
   * Depth first: the folder's own files are handled, then each subfolder in listFiles order. The
   * result is the sum of restored files.
   */
  private int decryptRecursive(File folder) {
    int count = decryptFolder(folder);
    File[] files = folder.listFiles();
    // Null when the path is not a readable directory, so only the folder's own count is returned.
    if (files == null) {
      return count;
    }

    for (File file : files) {
      if (file.isDirectory()) {
        count += decryptRecursive(file);
      }
    }

    return count;
  }

  private int decryptFolder(File folder) {
    int count = 0;
    // A missing or unlistable folder is logged as EMPTY and counts zero.
    if (!folder.exists() || folder.listFiles() == null) {
      log.log(Level.INFO, "EMPTY {0}", folder.getAbsolutePath());
      return count;
    }

    log.log(Level.INFO, "FOLDER {0}", folder.getAbsolutePath());
    for (File encrypted : folder.listFiles(new LockedFilenameFilter())) {
      File original = originalFile(encrypted);
      // Without force, an existing target is skipped. With force, it is deleted first so the later
      // rename does not meet it.
      if (original.exists()) {
        if (!forceBox.isSelected()) {
          if (logBox.isSelected()) {
            log.log(Level.INFO, "SKIP {0}", original.getName());
          }
          continue;
        }

        original.delete();
      }

      // Only successful restores count. A failure opens a modal error dialog, and the run waits
      // until the dialog is dismissed.
      if (decrypt(encrypted, original)) {
        ++count;
      }
    }

    return count;
  }

  /**
   * Returns whether the original was restored. A failure has already been shown and logged.
   */
  private boolean decrypt(File encrypted, File original) {
    try {
      // Safe mode decrypts a copy, so the encrypted file stays untouched. The copy is created in
      // the same folder as the encrypted file, and the rename then happens within that folder. The
      // temp prefix is the encrypted name, since File.createTempFile rejects one shorter than three
      // characters.
      if (safeBox.isSelected()) {
        File backup = File.createTempFile(encrypted.getName(), null, encrypted.getParentFile());
        copy(encrypted, backup);
        encrypted = backup;
      }

      // In safe mode the temporary copy is transformed and renamed. Otherwise the user's encrypted
      // file itself is changed and ends up under the original name.
      decryptFast(key, encrypted, original);

      if (logBox.isSelected()) {
        log.log(Level.INFO, "OK {0}", original.getName());
      }
      return true;
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(getParent(), ex, "Fehler", JOptionPane.ERROR_MESSAGE);
      log.log(Level.SEVERE, "EXCEPTION", ex);
      return false;
    }
  }

  /**
   * Creates a copy of a single file.
   * 
   * @param encrypted The source file
   * @param backup The target file
   * @throws java.io.IOException
   */
  private void copy(File encrypted, File backup) throws IOException {
    // Both channels are closed by try-with-resources, even if a transfer throws.
    try (FileChannel in = (new FileInputStream(encrypted)).getChannel();
         FileChannel out = (new FileOutputStream(backup)).getChannel()) {
      // Each transferTo call moves at most 67,076,096 bytes (64 MiB minus 32 KiB). A
      // 200,000,000-byte file therefore needs at least three calls, and the loop advances by
      // whatever each call returns.
      final int maxCount = (64 * 1024 * 1024) - (32 * 1024);
      final long size = in.size();
      long position = 0;
      while (position < size) {
        position += in.transferTo(position, maxCount, out);
      }
    }
  }

  /**
   * XORs the first 4096 bytes of the file in place with the key
   * and renames it to the original name.
   * 
   * @param key The XOR key for the first 4096 bytes
   * @param encrypted The encrypted input file (source)
   * @param original The decrypted output file (target)
   * @throws java.io.IOException
   */
  private void decryptFast(byte[] key, File encrypted, File original) throws IOException {
    // Works in place. Only the first 4096 bytes are XORed and the rest of the file is left
    // unchanged. A file shorter than 4096 bytes uses only the first `length` key bytes, and an
    // empty file, whose read returns -1, none.
    try (FileChannel channel = (new RandomAccessFile(encrypted, "rw")).getChannel()) {
      // The heap buffer's backing array is XORed directly; read fills it from index 0.
      ByteBuffer buffer = ByteBuffer.allocate(4096);
      final int length = Math.max(channel.read(buffer), 0);
      for (int i = 0; i < length; i++) {
        // XOR undoes itself: encrypted 0x5A with key 0x1B gives back 0x41.
        buffer.array()[i] ^= key[i];
      }

      // Limits the buffer to the bytes actually read and writes them back at file offset 0, so the
      // file length does not change.
      buffer.position(0);
      buffer.limit(length);
      channel.position(0);
      channel.write(buffer);
    }

    // After the rename the decrypted data carries the original name. In safe mode the renamed file
    // is the temporary copy, not the user's encrypted file. A failed rename leaves the decrypted
    // data under the name it had.
    if (!encrypted.renameTo(original)) {
      throw new IOException("'" + encrypted.getName() + "' konnte nicht in '" + original.getName() + "' umbenannt werden!");
    }
  }

  /**
   * Used by the folder run; it accepts names starting with locked- and ending in a dot plus
   * exactly four lowercase letters, e.g. locked-a.jpg.wxyz but not locked-a.jpg.
   */
  private static class LockedFilenameFilter implements FilenameFilter {

    private static Pattern pattern = Pattern.compile("^locked-.*\\.[a-z]{4}$");

    @Override
    public boolean accept(File dir, String name) {
      if (pattern.matcher(name).matches()) {
        return true;
      }

      return false;
    }
  }

  /**
   * Same pattern as the folder filter, applied to the chooser in the single-file action.
   */
  private static class LockedFileFilter extends FileFilter {

    private static Pattern pattern = Pattern.compile("^locked-.*\\.[a-z]{4}$");

    @Override
    public String getDescription() {
      return "Verschlüsselte Datei";
    }

    @Override
    public boolean accept(File f) {
      if (pattern.matcher(f.getName()).matches()) {
        return true;
      }

      return false;
    }
  }

  /**
   * Builds and shows the window on the Swing event thread via invokeLater.
   */
  public static void main(String[] args) {
    Runnable gui = new Runnable() {

      public void run() {
        new App().setVisible(true);
      }
    };
    SwingUtilities.invokeLater(gui);
  }
}
