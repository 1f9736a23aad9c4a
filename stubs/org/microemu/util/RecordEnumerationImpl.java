/*
 * Stand-in for MicroEmulator 2.0.4's org.microemu.util.RecordEnumerationImpl, put ahead of the
 * host jar by the build. The host's own class answers hasPreviousElement() false right after
 * creation or reset(), so the game's walks from the end (HighScoreStore.loadRecords and
 * clearRecords, GameCanvas.loadSavedStage) never saw a record. This one follows the MIDP 2.0
 * document: from the start, next gives the first record and previous the last; a kept-updated
 * enumeration follows adds, changes and deletes through a RecordListener.
 */
package org.microemu.util;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordEnumerationImpl implements RecordEnumeration {

  private static final int UNSET = Integer.MIN_VALUE; // state after creation or reset()

  private RecordStoreImpl store;
  private RecordFilter filter;
  private RecordComparator comparator;
  private boolean keepUpdated = false;

  private Vector ids = new Vector(); // record ids, in the order of the enumeration
  // position in half steps: 2*i stands on element i, 2*i+1 lies between i and i+1
  // (the current record was deleted)
  private int pos = UNSET;

  private RecordListener listener = new RecordListener() {

    public void recordAdded(RecordStore recordStore, int recordId) {
      insert(recordId);
    }

    public void recordChanged(RecordStore recordStore, int recordId) {
      remove(recordId);
      insert(recordId);
    }

    public void recordDeleted(RecordStore recordStore, int recordId) {
      remove(recordId);
    }
  };

  public RecordEnumerationImpl(RecordStoreImpl store, RecordFilter filter,
      RecordComparator comparator, boolean keepUpdated) {
    this.store = store;
    this.filter = filter;
    this.comparator = comparator;
    if (keepUpdated) {
      keepUpdated(true);
    } else {
      rebuild();
    }
  }

  public int numRecords() {
    return ids.size();
  }

  public boolean hasNextElement() {
    return pos == UNSET ? ids.size() > 0 : (pos >> 1) + 1 < ids.size();
  }

  public boolean hasPreviousElement() {
    return pos == UNSET ? ids.size() > 0 : pos >= 1;
  }

  public int nextRecordId() throws InvalidRecordIDException {
    return moveTo(pos == UNSET ? 0 : (pos >> 1) + 1);
  }

  public int previousRecordId() throws InvalidRecordIDException {
    return moveTo(pos == UNSET ? ids.size() - 1 : ((pos + 1) >> 1) - 1);
  }

  public byte[] nextRecord() throws RecordStoreException {
    return store.getRecord(nextRecordId());
  }

  public byte[] previousRecord() throws RecordStoreException {
    return store.getRecord(previousRecordId());
  }

  public void reset() {
    pos = UNSET;
  }

  public void rebuild() {
    ids.removeAllElements();
    pos = UNSET;
    for (Enumeration e = store.records.keys(); e.hasMoreElements();) {
      insert(((Integer) e.nextElement()).intValue());
    }
  }

  public void keepUpdated(boolean keepUpdated) {
    if (keepUpdated && !this.keepUpdated) {
      store.addRecordListener(listener);
      rebuild();
    } else if (!keepUpdated) {
      store.removeRecordListener(listener);
    }
    this.keepUpdated = keepUpdated;
  }

  public boolean isKeptUpdated() {
    return keepUpdated;
  }

  public void destroy() {
    store.removeRecordListener(listener);
    ids.removeAllElements();
  }

  private int moveTo(int index) throws InvalidRecordIDException {
    if (index < 0 || index >= ids.size()) {
      throw new InvalidRecordIDException();
    }
    pos = 2 * index;
    return ((Integer) ids.elementAt(index)).intValue();
  }

  // puts a record that the filter accepts at its place: by the comparator, else by record id
  private void insert(int recordId) {
    try {
      byte[] data = store.getRecord(recordId);
      if (filter != null && !filter.matches(data)) {
        return;
      }
      int at = 0;
      while (at < ids.size()) {
        int other = ((Integer) ids.elementAt(at)).intValue();
        if (comparator == null ? recordId < other
            : comparator.compare(data, store.getRecord(other)) == RecordComparator.PRECEDES) {
          break;
        }
        at++;
      }
      ids.insertElementAt(Integer.valueOf(recordId), at);
      if (pos != UNSET && pos >= 2 * at) {
        pos += 2;
      }
    } catch (RecordStoreException e) {
      // the record is gone again
    }
  }

  private void remove(int recordId) {
    int at = ids.indexOf(Integer.valueOf(recordId));
    if (at < 0) {
      return;
    }
    ids.removeElementAt(at);
    if (pos != UNSET && pos > 2 * at) {
      pos -= 2;
    } else if (pos == 2 * at) {
      pos--;
    }
  }

}
