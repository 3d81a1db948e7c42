/*
 * Models one node of a simulated card file tree and carries out the file operations that card
 * commands need: reads and updates on a transparent `data` string, and reads, updates, appends and
 * searches on a `records` array. Each public record or binary operation first uses Guava checks
 * for programming errors, such as a wrong file kind or structure or a bad argument. It then
 * rejects any file whose lifeCycle is not ACTIVATED and reports card-level problems as
 * ApduException status words. Record numbers are 1-based and pass through toRecordIndex, which for
 * cyclic files rotates by currentRecord, the state that appends move. RecordIterator supplies the
 * visiting order for both search methods, and toTlv encodes the file's control parameters as a
 * nested BER-TLV template.
 */
package io.vsim.card.file;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;
import static io.vsim.card.apdu.StatusWord.NOT_ALLOWED_CONDITIONS;
import static io.vsim.card.apdu.StatusWord.WARNING_EOF_REACHED;
import static io.vsim.card.apdu.StatusWord.WRONG_PARAMS_DATA;
import static io.vsim.card.apdu.StatusWord.WRONG_PARAMS_NO_MEMORY;
import static io.vsim.card.apdu.StatusWord.WRONG_PARAMS_P1P2;
import static io.vsim.card.apdu.StatusWord.WRONG_PARAMS_RECORD_NOT_FOUND;

import com.google.common.primitives.Ints;

import io.vsim.card.apdu.ApduException;
import io.vsim.card.util.BerTlv;
import io.vsim.card.util.OctetString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A file of the card file system: a DF, or an EF with transparent,
 * linear fixed or cyclic structure.
 */
public abstract class CardFile {
  public short fileId;
  public int kind;
  public int sharing;
  public CardFile parent;
  public List<CardFile> children;
  /**
   * Starts as ACTIVATED, so a newly built file passes the lifecycle check of every operation until
   * lock or deactivate changes it.
   */
  protected int lifeCycle = LifeCycle.ACTIVATED;
  public int structure;
  /**
   * Encoded by toTlv shifted left three bits; toTlv rejects values of 31 or more, and 0 gives an
   * empty 0x88 value.
   */
  public byte sfi;
  public CommandHandler access;
  /**
   * Used only when structure is TRANSPARENT; records is used only by LINEAR_FIXED and CYCLIC
   * files.
   */
  public OctetString data;
  public OctetString[] records;
  public OctetString dfName;
  public OctetString proprietary;

  /**
   * 非共享文件的事务是否已开启
   */
  private boolean inTransaction;

  public CardFile() {
    this.inTransaction = false;
    this.children = new ArrayList<>();
    this.currentRecord = 0;
  }

  /**
   * 当前记录号由上一操作决定
   */
  private int currentRecord;

  private int dataLength() {
    // Binary offsets and the encoded file size use at most two octets, so the data must stay below
    // 65536 octets.
    checkState(data.length() < 65536);
    return data.length();
  }

  private OctetString loadRecord(int recordNumber) {
    final int recordIndex = toRecordIndex(recordNumber);
    final OctetString r = records[recordIndex];
    // Records may be stored shorter than the longest one, so the record is passed to pad with 0xff
    // and the gap to recordLength(). Record-level reads therefore work with one common length.
    return r.pad((byte) 0xff, recordLength() - r.length());
  }

  public final void endTransaction() {
    // Only not-shareable files track a transaction; for other files begin and end do nothing.
    if (sharing == FileAccess.NOT_SHAREABLE) {
      inTransaction = false;
    }
  }

  private int toRecordIndex(int recordNumber) {
    // An out-of-range number raises IllegalArgumentException, so public callers test
    // getRecordCount() first to report a status word instead.
    checkArgument(recordNumber > 0
            && recordNumber <= getRecordCount());
    switch (structure) {
      case FileSecurity.LINEAR_FIXED:
        return recordNumber - 1;
      case FileSecurity.CYCLIC:
        /*
         * In cyclic file, record 1 is the last written one, located at
         * index currentRecord.
         */
        return ((currentRecord + recordNumber) - 1) % getRecordCount();
      default:
        throw new IllegalStateException(
                "Must be record based EF file");
    }
  }

  /**
   * @param recordNumber record number
   * @param length       number of octets to read
   * @return records data from record
   * @throws ApduException
   */
  public final OctetString readRecord(int recordNumber, int length)
          throws ApduException {
    checkArgument(recordNumber > 0 && length >= 0);
    checkState(kind == FileType2.EF &&
            (structure == FileSecurity.LINEAR_FIXED ||
                    structure == FileSecurity.CYCLIC));
    if (lifeCycle != LifeCycle.ACTIVATED) {
      throw new ApduException(NOT_ALLOWED_CONDITIONS);
    }

    // Checked before loadRecord so the card gets RECORD_NOT_FOUND rather than the
    // IllegalArgumentException from toRecordIndex.
    if (recordNumber > getRecordCount()) {
      throw new ApduException(
              WRONG_PARAMS_RECORD_NOT_FOUND);
    }

    // The limit is the longest record length, because every loaded record is brought to that
    // common length.
    if (length > recordLength()) {
      throw new ApduException(WARNING_EOF_REACHED);
    }

    final OctetString r = loadRecord(recordNumber);
    // A length of zero asks for the whole loaded record.
    if (length > 0) {
      return r.substring(0, length);
    } else {
      return r.length() > 256 ? r.substring(0, 256) : r;
    }
  }

  /**
   * 尝试设置当前记录到last updated record
   *
   * @param data octets to append
   * @return if data could be appended and this <code>CardFile</code>
   * updated
   * @throws ApduException
   */
  public final boolean appendCyclicRecord(OctetString data)
          throws ApduException {
    checkState(kind == FileType2.EF &&
            structure == FileSecurity.CYCLIC);
    if (lifeCycle != LifeCycle.ACTIVATED) {
      throw new ApduException(NOT_ALLOWED_CONDITIONS);
    }

    // Record 1 maps to index currentRecord, the most recently written slot.
    final OctetString oldestRecord = loadRecord(1);
    final OctetString newRecord = oldestRecord.add(data);
    // If the result of add is longer than the loaded record, nothing is stored and the caller is
    // told by false.
    if (newRecord.length() > oldestRecord.length()) {
      return false;
    }

    // For cyclic files, toRecordIndex(count) is (currentRecord+count-1)%count, one slot back. With
    // 4 records and currentRecord 0 it becomes 3. The new record then becomes record 1, and every
    // older record's number goes up by one.
    currentRecord = toRecordIndex(getRecordCount());
    records[currentRecord] = newRecord;
    return true;
  }

  /**
   * @param offset offset to start reading
   * @param length number of octets to read
   * @return data from query segment
   * @throws ApduException
   */
  public final OctetString readBinary(int offset, int length)
          throws ApduException {
    checkArgument(offset >= 0 && length >= 0);
    checkState(kind == FileType2.EF
            && structure == FileSecurity.TRANSPARENT);
    if (lifeCycle != LifeCycle.ACTIVATED) {
      throw new ApduException(NOT_ALLOWED_CONDITIONS);
    }

    // An offset equal to the data length is accepted and yields an empty result.
    if (offset > dataLength()) {
      throw new ApduException(
              WRONG_PARAMS_P1P2);
    }

    final int size = offset + length;
    // Example: with 10 octets of data, offset 8 and length 4 give size 12, which is over 10, so an
    // end-of-file warning is thrown.
    if (size > dataLength()) {
      throw new ApduException(WARNING_EOF_REACHED);
    }

    if (length > 0) {
      return data.substring(offset, size);
    } else {
      // A zero length reads to the end of the data, capped at 256 octets. With 300 octets and
      // offset 10, octets 10 to 265 are returned.
      final int fileSize = dataLength() - offset;
      return (fileSize > 256 ? data.substring(offset,
              offset + 256) : data.substring(offset));
    }
  }

  /**
   * 启动非共享文件的事务
   *
   * @throws ApduException
   */
  public final void beginTransaction() throws ApduException {
    // A second begin without an intervening endTransaction fails with NOT_ALLOWED_CONDITIONS.
    if (sharing == FileAccess.NOT_SHAREABLE) {
      if (inTransaction) {
        throw new ApduException(NOT_ALLOWED_CONDITIONS);
      } else {
        inTransaction = true;
      }
    }
  }

  /**
   * 记录查询根据第一次出现时记录号列表
   *
   * @param recordNumber record number
   * @param forward      true if searching forward
   * @param pattern      pattern to match
   * @return list of record number whose first occurrence starts with
   * pattern
   * @throws ApduException
   */
  public final List<Integer> searchRecords(int recordNumber
          , boolean forward, byte patternIndication
          , OctetString pattern) throws ApduException {
    checkArgument(recordNumber > 0);
    checkState(kind == FileType2.EF &&
            (structure == FileSecurity.LINEAR_FIXED ||
                    structure == FileSecurity.CYCLIC));
    if (lifeCycle != LifeCycle.ACTIVATED) {
      throw new ApduException(NOT_ALLOWED_CONDITIONS);
    }

    if (recordNumber > getRecordCount()) {
      throw new ApduException(
              WRONG_PARAMS_RECORD_NOT_FOUND);
    }

    // Results follow the iterator's order. A record matches when it contains the patternIndication
    // octet and the tail starting at its first occurrence contains the pattern.
    final List<Integer> result = new ArrayList<>();
    final RecordIterator iterator =
            new RecordIterator(recordNumber, forward);
    while (iterator.hasNext()) {
      final Integer n = iterator.nextRecord();
      final OctetString r = loadRecord(n);
      final int start = r.indexOf(patternIndication);
      if (start != -1) {
        final OctetString substring = r.substring(start);
        if (substring.contains(pattern)) {
          result.add(n);
        }
      }
    }
    return result;
  }

  /**
   * 更新文件特定记录
   *
   * @param recordNumber record number
   * @param newData      octets to update
   * @throws ApduException
   */
  public final void updateRecord(int recordNumber,
                                 OctetString newData) throws ApduException {
    checkArgument(recordNumber > 0);
    checkState(kind == FileType2.EF
            && structure == FileSecurity.LINEAR_FIXED);
    if (lifeCycle != LifeCycle.ACTIVATED) {
      throw new ApduException(NOT_ALLOWED_CONDITIONS);
    }

    if (recordNumber > getRecordCount()) {
      throw new ApduException(
              WRONG_PARAMS_RECORD_NOT_FOUND);
    }

    // Records are kept below 256 octets, the same limit setRecords enforces.
    if (newData.length() >= 256) {
      throw new ApduException(
              WRONG_PARAMS_NO_MEMORY);
    }

    // The data is stored as given, without padding. A shorter record is later padded by
    // loadRecord, and a longer one raises recordLength for all records.
    records[toRecordIndex(recordNumber)] = newData;
  }

  /**
   * 记录查询根据记录内offset之下出现的模式选取记录号
   *
   * @param recordNumber record number
   * @param forward      true if searching forward
   * @param offset       offset to start seach
   * @param searchString string to match
   * @return list of record number whose first occurrence starts at
   * offset and matches search string
   * @throws ApduException
   */
  public final List<Integer> searchRecordsAtOffset(int recordNumber
          , boolean forward, int offset, OctetString searchString)
          throws ApduException {
    checkArgument(recordNumber > 0 && offset >= 0);
    checkState(kind == FileType2.EF && (structure
            == FileSecurity.LINEAR_FIXED || structure == FileSecurity.CYCLIC));
    if (lifeCycle != LifeCycle.ACTIVATED) {
      throw new ApduException(NOT_ALLOWED_CONDITIONS);
    }

    if (recordNumber > getRecordCount()) {
      throw new ApduException(
              WRONG_PARAMS_RECORD_NOT_FOUND);
    }

    // An offset equal to recordLength leaves an empty tail, so only an empty searchString can
    // match.
    if (offset > recordLength()) {
      throw new ApduException(
              WRONG_PARAMS_DATA);
    }

    final List<Integer> result = new ArrayList<>();
    final RecordIterator iterator =
            new RecordIterator(recordNumber, forward);
    while (iterator.hasNext()) {
      final Integer n = iterator.nextRecord();
      final OctetString r = loadRecord(n);
      // Records are loaded at the common record length, so the tail starts at the same offset in
      // every record.
      if (r.substring(offset).contains(searchString)) {
        result.add(n);
      }
    }
    return result;
  }

  /**
   * Writes the record at the last record number of a linear fixed file.
   *
   * @param recordData record octets
   * @throws ApduException
   */
  public final void appendRecord(OctetString recordData)
          throws ApduException {
    checkState(kind == FileType2.EF
            && structure == FileSecurity.LINEAR_FIXED);
    if (lifeCycle != LifeCycle.ACTIVATED) {
      throw new ApduException(NOT_ALLOWED_CONDITIONS);
    }

    if (recordData.length() >= 256) {
      throw new ApduException(
              WRONG_PARAMS_NO_MEMORY);
    }

    // For linear fixed files this resolves to index count-1. The last record is overwritten and
    // the array never grows.
    currentRecord = toRecordIndex(getRecordCount());
    records[currentRecord] = recordData;
  }

  /**
   * 基于offset更新文件
   *
   * @param offset  offset to start update
   * @param newData octets to update
   * @throws ApduException
   */
  public final void updateBinary(int offset, OctetString newData)
          throws ApduException {
    checkArgument(offset >= 0);
    checkState(kind == FileType2.EF
            && structure == FileSecurity.TRANSPARENT);
    if (lifeCycle != LifeCycle.ACTIVATED) {
      throw new ApduException(NOT_ALLOWED_CONDITIONS);
    }

    if (offset > dataLength()) {
      throw new ApduException(
              WRONG_PARAMS_P1P2);
    }

    // The resulting data must keep a length that fits two octets, matching the limit in setData
    // and dataLength.
    if (newData.length() + offset >= 65536) {
      throw new ApduException(
              WRONG_PARAMS_NO_MEMORY);
    }

    // Builds prefix, new octets, then whatever lies past them. With 10 octets, offset 4 and 3 new
    // octets, the result is octets 0 to 3, the new data, then octets 7 to 9. Writes that reach
    // past the end grow the file.
    final OctetString.Builder builder = OctetString.newBuilder()
            .append(data.substring(0, offset)).append(newData);
    if (newData.length() + offset < dataLength()) {
      final int l = offset + newData.length();
      builder.append(data.substring(l));
    }
    data = builder.build();
  }

  /**
   * @param data file data
   */
  public final void setData(OctetString data) {
    checkArgument(data.length() < 65536);
    this.data = data;
  }

  /**
   * @param records file record
   */
  public final void setRecords(OctetString[] records) {
    // Keeps the count and each record length inside the single-octet fields used by
    // fileDescriptorTlv and by record commands.
    checkState(records.length < 255);
    for (OctetString record : records) {
      checkArgument(record.length() < 256);
    }
    // The array itself is copied, so later changes to the caller's array do not affect this file.
    this.records = Arrays.copyOf(records, records.length);
  }

  private int recordLength() {
    // An empty records array gives length 0.
    int max = 0;
    for (OctetString record : records) {
      if (max < record.length()) {
        max = record.length();
      }
    }
    checkState(max < 256);
    return max;
  }

  private int fileSize() {
    int fileSize = 0;
    // DFs and unknown structures report size 0. Record files report count times the longest
    // record, not the stored octets.
    if (kind == FileType2.EF) {
      switch (structure) {
        case FileSecurity.TRANSPARENT:
          fileSize = dataLength();
          break;
        case FileSecurity.LINEAR_FIXED:
        case FileSecurity.CYCLIC:
          fileSize = getRecordCount() * recordLength();
          break;
      }
    }

    return fileSize;
  }

  private BerTlv fileSizeTlv() {
    // The size fits two octets: data is below 65536, and records give at most 254 × 255 octets.
    return BerTlv.of(0x80, OctetString.of(
            new short[]{(short) fileSize()}));
  }

  private int totalSize() {
    int s = fileSize();
    for (CardFile child : children) {
      // Sums this file and its whole subtree recursively.
      s += child.totalSize();
    }
    return s;
  }

  private BerTlv totalSizeTlv() {
    final byte[] ts = Ints.toByteArray(totalSize());
    int s = 0;
    // Strips leading zero octets but keeps the last one. For example, 300 becomes 01 2C and 0
    // stays 00.
    while (s < ts.length - 1 && ts[s] == 0) {
      ++s;
    }
    final OctetString val = OctetString.of(Arrays
            .copyOfRange(ts, s, ts.length));
    return BerTlv.of(0x81, val);
  }

  private BerTlv fileDescriptorTlv() {
    int b = 0;
    switch (sharing) {
      case FileAccess.SHAREABLE:
        // Only SHAREABLE sets the 0x40 bit; any other sharing value leaves it clear.
        b |= 0x40;
    }

    if (kind != FileType2.EF) {
      // Every non-EF kind gets 0x38; EFs get a structure code of 0x01, 0x02 or 0x06.
      b |= 0x38;
    } else {
      switch (structure) {
        case FileSecurity.TRANSPARENT:
          b |= 0x01;
          break;
        case FileSecurity.LINEAR_FIXED:
          b |= 0x02;
          break;
        case FileSecurity.CYCLIC:
          b |= 0x06;
          break;
      }
    }

    final OctetString.Builder builder = OctetString.newBuilder()
            .append(new byte[]{(byte) b})
            /*File descriptor byte*/
            .append(new byte[]{0x21});
    // Record files append the record length as two octets and the record count as one, after the
    // 0x21 octet.
    if (kind == FileType2.EF &&
            (structure == FileSecurity.LINEAR_FIXED ||
                    structure == FileSecurity.CYCLIC)) {
      /*Linear fixed, cyclic file*/
      builder.append(new short[]{(short) recordLength()})
              .append(new byte[]{(byte) getRecordCount()});
    }
    return BerTlv.of(0x82, builder.build());
  }

  public final void deactivate() throws ApduException {
    // TERMINATED is rejected; every other listed state leaves lifeCycle set to ACTIVATED.
    switch (lifeCycle) {
      case LifeCycle.CREATION:
      case LifeCycle.INITIALISATION:
      case LifeCycle.DEACTIVATED:
      case LifeCycle.ACTIVATED:
        lifeCycle = LifeCycle.ACTIVATED;
        break;
      case LifeCycle.TERMINATED:
        throw new ApduException(NOT_ALLOWED_CONDITIONS);
    }
  }

  public final void lock() throws ApduException {
    // Only ACTIVATED or DEACTIVATED files can move to DEACTIVATED; the remaining listed states
    // fail with NOT_ALLOWED_CONDITIONS.
    switch (lifeCycle) {
      case LifeCycle.DEACTIVATED:
      case LifeCycle.ACTIVATED:
        lifeCycle = LifeCycle.DEACTIVATED;
        break;
      case LifeCycle.CREATION:
      case LifeCycle.INITIALISATION:
      case LifeCycle.TERMINATED:
        throw new ApduException(NOT_ALLOWED_CONDITIONS);
    }
  }

  public final boolean hasParent() {
    return parent != null;
  }

  public final CardFile getParent() {
    checkState(hasParent());
    return parent;
  }

  public final int getRecordCount() {
    checkState(records.length < 255);
    return records.length;
  }

  public final BerTlv nameTlv() {
    // The name must hold between 1 and 16 octets, otherwise IllegalStateException is thrown.
    checkState(dfName.length() > 0 && dfName.length() <= 16);
    return BerTlv.of(0x84, dfName);
  }

  /**
   * Encodes the file control parameters of this file.
   *
   * @return BerTlv directory content
   */
  public final BerTlv toTlv() {
    // Entries are added in a fixed order: 0x82, 0x83 or 0x84, the optional 0xA5, 0x8A, 0x8B, and
    // finally 0xC6 with 0x81 for non-EFs or 0x80 with 0x88 for EFs.
    final List<BerTlv> dirEntry = new ArrayList<>();

    /*File descriptor*/
    BerTlv t = fileDescriptorTlv();
    dirEntry.add(t);

    /*File identifier or DF name*/
    if (kind != FileType2.ADF) {
      // Non-ADF files are identified by fileId, so an unset id of 0 is refused.
      checkState(fileId != 0);
      t = BerTlv.of(0x83, OctetString.of(new short[]{fileId}));
    } else {
      t = nameTlv();
    }
    dirEntry.add(t);

    /*Proprietary information tlv*/
    final int fileType = kind;
    final List<BerTlv> lifeCycleTlv = new ArrayList<>();
    // The MF gets both 0x80 and 0x87 inside 0xA5, other DFs get only 0x87, and EFs get no 0xA5
    // entry.
    if (fileType == FileType2.MF) {
      t = BerTlv.of(0x80, OctetString.of("71"));
      lifeCycleTlv.add(t);
    }

    if (fileType != FileType2.EF) {
      t = BerTlv.of(0x87, OctetString.of("01"));
      lifeCycleTlv.add(t);
    }
    if (!lifeCycleTlv.isEmpty()) {
      t = BerTlv.of(0xa5, lifeCycleTlv);
    } else {
      t = null;
    }
    if (t != null) {
      dirEntry.add(t);
    }

    /*Life cycle status integer*/
    final int status;
    // Any lifeCycle value not listed encodes as 0x00.
    switch (lifeCycle) {
      case LifeCycle.CREATION:
        status = 0x01;
        break;
      case LifeCycle.INITIALISATION:
        status = 0x03;
        break;
      case LifeCycle.DEACTIVATED:
        status = 0x04;
        break;
      case LifeCycle.ACTIVATED:
        status = 0x05;
        break;
      case LifeCycle.TERMINATED:
        status = 0x0c;
        break;
      default:
        status = 0x00;
    }
    dirEntry.add(BerTlv.of(0x8a,
            OctetString.of(new byte[]{(byte) status})));

    // proprietary is encoded as given, so it must be set before toTlv is called.
    dirEntry.add(BerTlv.of(0x8b, proprietary));

    /*DF: 0xc6 template and total size; EF: file size and SFI*/
    if (kind != FileType2.EF) {
      dirEntry.add(BerTlv.of(0xc6,
              OctetString.of("90 01 00 83 01 01")));
      t = totalSizeTlv();
    } else {
      dirEntry.add(fileSizeTlv());

      // Masking with 0xff makes a negative byte fail the check instead of passing it. For example,
      // sfi 5 encodes as 0x28.
      final int s = sfi & 0xff;
      checkState(s < 31);
      final OctetString v = (sfi == 0 ? OctetString.EMPTY :
              OctetString.of(new byte[]{(byte) (sfi << 3)}));
      t = BerTlv.of(0x88, v);
    }
    dirEntry.add(t);

    /*FCP template*/
    return BerTlv.of(0x62, dirEntry);
  }

  /**
   * Yields record numbers starting at the given one, using current == 0 as the end marker. Linear
   * fixed files stop after the last record going forward or after record 1 going back. Cyclic
   * files wrap around and stop on returning to the start, so 3 records from 2 forward give 2, 3,
   * 1.
   */
  public final class RecordIterator
          implements Iterator {
    private final int startRecord;

    private final boolean forward;

    private int current;

    private RecordIterator(int recordNumber, boolean forward) {
      checkArgument(recordNumber > 0 &&
              recordNumber <= getRecordCount());

      startRecord = recordNumber;
      this.forward = forward;
      current = recordNumber;
    }

    /**
     * @return next record number
     */
    public final Integer nextRecord() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      } else {
        int i = current;
        if (forward) {
          ++current;
          // The wrap and the stop test run in this order, so a start of 1 stops only after the
          // wrap brings current back to 1.
          if (structure == FileSecurity.CYCLIC &&
                  current > getRecordCount()) {
            current = 1;
          }
          if (structure == FileSecurity.LINEAR_FIXED &&
                  current > getRecordCount()) {
            current = 0;
          }
          if (structure == FileSecurity.CYCLIC &&
                  current == startRecord) {
            current = 0;
          }
        } else {
          --current;
          if (structure == FileSecurity.CYCLIC &&
                  current <= 0) {
            current = getRecordCount();
          }
          if (structure == FileSecurity.LINEAR_FIXED &&
                  current <= 0) {
            current = 0;
          }
          if (structure == FileSecurity.CYCLIC &&
                  current == startRecord) {
            current = 0;
          }
        }
        return i;
      }
    }

    @Override
    public final boolean hasNext() {
      return (current != 0);
    }

    @Override
    public final Object next() {
      // The raw Iterator type makes next return Object; callers use nextRecord to get the Integer
      // directly.
      return nextRecord();
    }

    @Override
    public final void remove() {
      throw new UnsupportedOperationException();
    }
  }
}
