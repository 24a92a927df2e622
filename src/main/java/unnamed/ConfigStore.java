/*
 * Saves name/value settings in the MIDP record store "BloglinesConfiguration", one record per
 * setting stored as the text "#name#value". saveSetting rewrites every record that contains
 * "#name#", and only when none matched does it append a new record through insertSetting. Each
 * method opens and closes the store itself. A RecordStoreException is reported by returning its
 * message, and success returns "".
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ConfigStore {

  private ConfigStore() {
  }

  public static String saveSetting(String setting, String value) {
    System.out.println(new StringBuffer().append("SET ").append(setting).append(" -> ").append(value).toString());
    String error = "";

    try {
      store = RecordStore.openRecordStore("BloglinesConfiguration", true);
      int i = 1;

      // Walks record IDs 1 through getNumRecords(). The match is a substring search, so "#name#"
      // is found anywhere inside a record's text.
      while(i <= store.getNumRecords()) {
        if((new String(store.getRecord(i))).indexOf(new StringBuffer().append("#").append(setting).append("#").toString()) >= 0) {
          error = new StringBuffer().append("#").append(setting).append("#").append(value).toString();
          store.setRecord(i, error.getBytes(), 0, error.getBytes().length);
        }

        i++;
      }

      // The store is closed before insertSetting opens it again, so both methods follow the same
      // open-then-close pattern.
      store.closeRecordStore();
      // error is still "" here only when no record matched.
      if(error == "") {
        insertSetting(setting, value);
      }
    } catch(RecordStoreException e) {
      return e.getMessage();
    }

    return "";
  }

  private static String insertSetting(String settingName, String value) {
    try {
      store = RecordStore.openRecordStore("BloglinesConfiguration", true);
      String insertString = new StringBuffer().append("#").append(settingName).append("#").append(value).toString();
      store.addRecord(insertString.getBytes(), 0, insertString.getBytes().length);
      store.closeRecordStore();
    } catch(RecordStoreException e) {
      return e.getMessage();
    }

    return "";
  }

  /**
   * A shared static handle that each method reassigns when it opens the store.
   */
  private static RecordStore store;
}
