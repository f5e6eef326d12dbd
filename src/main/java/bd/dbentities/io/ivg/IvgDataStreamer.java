/*
 * Serves one sample's records out of an indexed IVG data file, either whole or from an indexed
 * genome position, always preceded by that entry's field layout header. The read methods first
 * find the sample's entry and copy its layout into memory. They then join that layout to a
 * channel-backed stream of the data through CompositeInputStream. The lengths of the last layout
 * and data read are kept in fields, so streamLength, and the get methods built on it, reflect only
 * the most recent readRegion or readAll call on this instance.
 */
package bd.dbentities.io.ivg;

import bd.common.io.InputStreamStreamable;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;

import legacy.bd.nexus.io.indexed.IvgDataFile;
import legacy.bd.util.DetailedWrapperException;

public class IvgDataStreamer {
  private static int DEFAULT_INDEX_SPACING = 100000;
  private static final String VALUE = "Value", CHANNEL = "Channel";
  private static final int INT = 0, FLOAT = 1;
  
  private IvgDataFile df;
  /**
   * Byte length of the layout header most recently re-encoded by layoutByteArrayStream.
   */
  private int layoutLength;
  /**
   * Bytes from the last position opened by getInputAt to the end of the file, narrowed to int;
   * readAll then removes the layout part.
   */
  private int dataLength;
  
  public IvgDataStreamer(File file) throws IOException {
    df = new IvgDataFile(file);
  }
  
  /**
   * Opens a buffered data stream at an absolute file position and, as a side effect, records how
   * many bytes remain after that position.
   */
  private DataInputStream getInputAt(long position) throws IOException {
    FileChannel chan = df.getChannelAt(position);
    dataLength = (int) (df.length() - position);
    return new DataInputStream(new BufferedInputStream(Channels.newInputStream(chan)));
  }
    
  /**
   * Meaningful only after a read call, since it sums the two lengths that call set.
   */
  public int streamLength() {
    return layoutLength + dataLength;
  }
  
  /**
   * Reads the count-prefixed list of header and type pairs and writes it back in the same format,
   * so the returned bytes and layoutLength match what was consumed; for one field "Value" of type
   * 0 that is 4 + 2 + 5 + 4 = 15 bytes.
   */
  private ByteArrayInputStream layoutByteArrayStream(DataInput in) throws IOException {
    int count = in.readInt();
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(byteStream);
    out.writeInt(count);
    for(int i = 0; i < count; i++) {
      String fieldHeader = in.readUTF();
      int fieldType = in.readInt();
      out.writeUTF(fieldHeader);
      out.writeInt(fieldType);
    }
    out.close();
    byte[] bytes = byteStream.toByteArray();
    layoutLength = bytes.length;
    return new ByteArrayInputStream(bytes);
  }
  
  /**
   * Returns null when the sample has no entry or the chromosome index lies past the index table;
   * I/O failures surface as RuntimeException.
   */
  public InputStream readRegion(String samplePrefix, int chrIndex, int position) throws IOException {
    try {
      long entryPos = df.getEntryPosition(samplePrefix);
      if(entryPos < 0) return null;
      // The layout must be read before the region is opened, because the region's getInputAt call
      // overwrites dataLength with the bytes from the region start, and that is the value
      // streamLength then reports.
      ByteArrayInputStream layout = layoutByteArrayStream(getInputAt(entryPos));
      InputStream region = getIndex(samplePrefix).readRegion(chrIndex, position);
      if(region == null) return null;
      return new BufferedInputStream(new CompositeInputStream(layout, region));
    } catch(IOException ex) {
      throw new RuntimeException(ex);
    }
  }
  
  /**
   * The length passed along is read from the fields that readRegion has just set.
   */
  public InputStreamStreamable getRegion(String samplePrefix, int chrIndex, int position) throws IOException {
    InputStream dataStream = readRegion(samplePrefix, chrIndex, position);
    return new InputStreamStreamable(dataStream, streamLength());
  }

  /**
   * Streams the sample's layout followed by everything after it up to the end of the file, reusing
   * the same input once its layout part has been consumed.
   */
  public InputStream readAll(String samplePrefix) throws IOException {
    InputStream dataStream = null;
    try {
      long entryPos = df.getEntryPosition(samplePrefix);
      if(entryPos < 0) return null;
      DataInputStream inStream = getInputAt(entryPos);
      ByteArrayInputStream layout = layoutByteArrayStream(inStream);
      // dataLength was counted from the entry position, so it already spans the layout bytes.
      dataLength -= layoutLength;
      dataStream = new CompositeInputStream(layout, inStream);
    } catch(IOException ex) {
      throw new RuntimeException(ex);
    }
    return dataStream;
  }
  
  public InputStreamStreamable getAll(String samplePrefix) throws IOException {
    InputStream dataStream = readAll(samplePrefix);
    return new InputStreamStreamable(dataStream, streamLength());
  }
  
  /**
   * Joins two streams byte by byte; only the single-byte read is overridden, so bulk reads
   * inherited from InputStream fall back to repeated calls of it.
   */
  private static class CompositeInputStream extends InputStream {
    private final InputStream first, second;
    private boolean firstDone = false;
    private CompositeInputStream(InputStream first, InputStream second) {
      this.first = first;
      this.second = second;
    }
    
    @Override
    public int read() throws IOException {
      if(!firstDone) {
        int read = first.read();
        if(read == -1) {
          // The first stream is closed as soon as it reports its end, and the second stream's
          // first byte is returned in the same call, so no -1 appears between the two.
          first.close();
          firstDone = true;
          return second.read();
        } else {
          return read;
        }
      } else {
        return second.read();
      }
    }
    
    @Override
    public void close() throws IOException {
      first.close();
      second.close();
    }
  }

  /**
   * Loads the position index stored under the sample prefix with "#index" appended. Any I/O
   * failure is rethrown with the sample and file path, and the stream is closed either way, with
   * close errors ignored.
   */
  private LocalGenomeIndex getIndex(String samplePrefix) {
    String indexPath = samplePrefix + "#index";
    DataInputStream in = null;
    try {
      FileChannel chan = df.getChannelAt(indexPath);
      in = new DataInputStream(new BufferedInputStream(Channels.newInputStream(chan)));
      // the layout header precedes the index data and is skipped
      new IvgRecordDataLayout(in);
      // Number of coordinates covered by each index slot.
      int spacing = in.readInt();
      long[][] positions = read2DLongArray(in);
      return new LocalGenomeIndex(spacing, positions);
    } catch(IOException ex) {
      throw new DetailedWrapperException("getting " + samplePrefix + " from " + df.getFilePath(), ex);
    } finally {
      try {
        if(in != null) in.close();
      } catch (IOException ex) {}
    }
  }
  
  private class LocalGenomeIndex {
    private final int spacing;
    private final long[][] positions;
    private LocalGenomeIndex(int spacing, long[][] positions) {
      this.positions = positions;
      this.spacing = spacing;
    }
    /**
     * Clamps the request: a negative chromosome restarts at chromosome 0, coordinate 0; a negative
     * coordinate becomes 0; a chromosome past the table yields null.
     */
    private InputStream readRegion(int chrIndex, int coord) throws IOException {
      if(chrIndex < 0) {
        chrIndex = 0;
        coord = 0;
      }
      if(coord < 0) {
        coord = 0;
      }
      if(chrIndex >= positions.length) return null;
      // The slot is coord / spacing, capped at the chromosome's last slot; with spacing 100000,
      // coord 250000 gives slot 2, or slot 1 if the chromosome has only two.
      int index = Math.min(positions[chrIndex].length - 1, Math.max(0, coord / spacing));
      return getInputAt(positions[chrIndex][index]);
    }
  }
  
  /**
   * All row lengths are read first, then each row's longs in order; a negative count or length is
   * rejected as corrupted.
   */
  private long[][] read2DLongArray(DataInput in) throws IOException {
    int count = in.readInt();
    if(count < 0) throw new IllegalArgumentException("corrupted");
    long[][] result = new long[count][];
    for(int i = 0; i < count; i++) {
      int len = in.readInt();
      if(len < 0) throw new IllegalArgumentException("corrupted");
      result[i] = new long[len];
    }
    for(int i = 0; i < result.length; i++) {
      for(int j = 0; j < result[i].length; j++) {
        result[i][j] = in.readLong();
      }
    }
    return result;
  }
}
