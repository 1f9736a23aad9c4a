/*
 * Keeps two parallel three-entry tables and persists both in one RMS record store: name entries
 * keyed by values above 9999, and scores with their names. Each record is an int followed by a UTF
 * string. loadRecords() tells the tables apart by that int, so scores must stay at or below 9999
 * to read back as scores. insertScore() rewrites the whole store: sort, place the new entry, sort
 * again, delete every record, then write the name entries and then the score entries.
 */
package HellFire;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// 排行榜数据管理。负责排行榜和名字记录的持久化、加载、排序和清理。
public class HighScoreStore {

  private RecordStore store = null; // RMS记录存储对象
  /**
   * Created with tracking on, so clearRecords() also sees records added after construction.
   */
  protected RecordEnumeration enumerator = null; // 记录枚举器，用于遍历存储记录

  /**
   * Array sizes and all loops in insertScore() and sortScores() use this; loadRecords() stops at a
   * literal 3 per table.
   */
  int capacity = 3; // 排行榜容量（保留前3名）

  int[] recordIds = new int[capacity]; // 名字记录的标记值（大于9999）
  String[] recordNames = new String[capacity]; // 名字记录对应的玩家名

  int[] scores = new int[capacity]; // 排行榜分数
  String[] scoreNames = new String[capacity]; // 排行榜分数对应的玩家名

  /**
   * 构造函数: 初始化记录存储、枚举器和默认排行榜/名字记录。
   */
  public HighScoreStore() {

    // If opening the store throws, the default tables below are never filled and store stays null.
    try {

      // 打开或创建RMS记录存储"roundball"
      store = RecordStore.openRecordStore("roundball", true);
      // 获取所有记录的枚举器（保持更新）
      enumerator = store.enumerateRecords(null, null, true);

      // 初始化名字记录
      recordIds[0] = 10004;
      recordNames[0] = "--------";

      recordIds[1] = 10003;
      recordNames[1] = "--------";

      recordIds[2] = 10002;
      recordNames[2] = "--------";

      // 初始化排行榜分数记录（100、60、1分）
      scores[0] = 100;
      scoreNames[0] = "玩家";

      scores[1] = 60;
      scoreNames[1] = "玩家";

      scores[2] = 1;
      scoreNames[2] = "玩家";

    } catch (RecordStoreException ex) {

      ex.printStackTrace();
    }

  }

  /**
   * 保存一条记录到RMS
   * @param id 记录ID
   * @param name 记录对应的玩家名
   */
  public void saveRecord(int id, String name) {

    // 使用字节数组输出流和数据输出流序列化数据
    ByteArrayOutputStream recordStream = new ByteArrayOutputStream();
    // Record layout is writeInt(id) then writeUTF(name); loadRecords() reads them back in the same
    // order.
    DataOutputStream outputStream = new DataOutputStream(recordStream);
    byte[] recordData;

    try {

      outputStream.writeInt(id);
      outputStream.writeUTF(name);

    } catch (IOException ex) {
      // Ignore
    }

    // 提取字节数组并保存到RMS
    recordData = recordStream.toByteArray();

    try {

      // addRecord always appends a new record under a fresh id, which is why insertScore() clears
      // the store before writing.
      store.addRecord(recordData, 0, recordData.length);

    } catch (RecordStoreException ex) {

      System.out.println(ex);
      ex.printStackTrace();
    }

  }

  /**
   * 插入新分数到排行榜或更新名字记录。
   * @param name 玩家名字
   * @param score 新分数或记录值
   * @param mode 0=名字记录, 其他=分数
   */
  public void insertScore(String name, int score, int mode) {

    // 对现有分数进行降序排序
    sortScores();

    // 如果是名字记录（mode=0）
    if (mode == 0) {

      // 依次将旧记录前移，新名字放到最后一个
      recordNames[0] = recordNames[1];
      // Name entries shift up: the entry at index 0 is dropped, ids 10004..10002 are re-stamped,
      // and the new name goes last.
      recordIds[0] = 10004;

      recordNames[1] = recordNames[2];
      recordIds[1] = 10003;

      recordNames[2] = name;
      recordIds[2] = 10002;

    } else {

      // 如果是分数，将新分数直接更新到排行榜最低分位置
      scoreNames[2] = name;
      // The new score replaces the lowest of the three after the first sort, and the second sort
      // moves it into rank; e.g. 100, 60, 1 with 75 becomes 100, 60, 75, then 100, 75, 60.
      scores[2] = score;

    }

    // 再次排序，确保分数降序排列
    sortScores();

    // 清空RMS中的旧记录
    clearRecords();

    // 保存更新后的名字记录和分数记录到RMS
    for (int i = 0; i < capacity; i++) {
      // Writes six records in total, the three name entries followed by the three scores.
      saveRecord(recordIds[i], recordNames[i]);

    }

    for (int i = 0; i < capacity; i++) {

      saveRecord(scores[i], scoreNames[i]);

    }

  }

  /**
   * 按分数或记录值降序排序排行榜和名字记录。
   */
  public void sortScores() {

    int i = 0, j = 0;
    int current;
    String currName = null;

    // 冒泡排序（降序）
    for (i = 0; i < capacity; i++) {
      // Each pass sorts both tables together, each by its own int; only a strict < swaps, so equal
      // values keep their order.
      for (j = 0; j < capacity - 1 - i; j++) {

        if (scores[j] < scores[j + 1]) {

          current = scores[j];
          currName = scoreNames[j];

          scores[j] = scores[j + 1];
          scoreNames[j] = scoreNames[j + 1];
          scores[j + 1] = current;
          scoreNames[j + 1] = currName;

        }

        if (recordIds[j] < recordIds[j + 1]) {

          current = recordIds[j];
          currName = recordNames[j];

          recordIds[j] = recordIds[j + 1];
          recordNames[j] = recordNames[j + 1];
          recordIds[j + 1] = current;
          recordNames[j + 1] = currName;

        }

      }

    }

  }

  /**
   * 删除所有RMS中的记录。
   */
  public void clearRecords() {

    try {

      // 从后往前遍历所有记录并删除
      enumerator.reset();
      // After reset(), walking backwards visits every record once, and each id is read before that
      // record is deleted.
      while (enumerator.hasPreviousElement()) {

        int id = enumerator.previousRecordId();
        store.deleteRecord(id);

      }

    } catch (RecordStoreException ex) {

      System.out.println(ex);
      ex.printStackTrace();

    }

  }

  /**
   * 从RMS加载所有记录到相应数组。
   */
  public void loadRecords() {

    try {

      int id,
       j = 0, i = 0;
      String name;
      DataInputStream in;
      byte[] data;
      ByteArrayInputStream bin;

      // Uses a fresh enumeration, destroyed below, so the shared enumerator's position is left
      // alone.
      RecordEnumeration e = store.enumerateRecords(null, null, true);

      // 从末尾向前遍历所有记录
      e.reset();
      while (e.hasPreviousElement()) {

        id = e.previousRecordId();
        data = store.getRecord(id);
        bin = new ByteArrayInputStream(data);
        in = new DataInputStream(bin);

        try {

          // 读取记录值和名字
          id = in.readInt(); // records
          name = in.readUTF(); // user name

          // Values above 9999 fill the name table and the rest fill the score table; once a table
          // holds three entries, further records of that kind are skipped.
          if (name != null) {

             // 根据值的范围区分名字记录和分数记录
            if (id > 9999) {

              // 读取名字记录
              if (j < 3) {
                recordNames[j] = name;
                recordIds[j] = id;
                j++; // record index
              }

            } else {

              // 读取分数记录
              if (i < 3) {
                scores[i] = id; // scores
                scoreNames[i] = name; // names
                i++;
              }

            }

          }

        } catch (EOFException eof) {

          // A truncated record is logged and skipped, and the loop moves on to the next one.
          System.out.println(eof);
          eof.printStackTrace();

        }

      }
      // Afterwards sortScores() restores descending order, since RMS enumeration without a
      // comparator has no set order; on an empty store the constructor's defaults remain.
      e.destroy();

    } catch (RecordStoreException ex) {

      System.out.println(ex);
      ex.printStackTrace();

    } catch (IOException ex) {

      System.out.println(ex);
      ex.printStackTrace();

    }

    // 每次加载后都进行排序，保证数据有序
    sortScores();
  }

}
