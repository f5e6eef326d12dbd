/*
 * Holds the ordered field names and integer type codes that describe a record, and reads or writes
 * them as an int count followed by a UTF name and an int type for each field, the same format
 * IvgDataStreamer re-encodes.
 */
package bd.dbentities.io.ivg;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IvgRecordDataLayout {
  
  public String[] fieldHeaders;
  public int[] fieldTypes;
  
  /**
   * Iterates over fieldHeaders, so fieldTypes must be at least as long.
   */
  public void writeLayout(DataOutput out) throws IOException {
    out.writeInt(fieldHeaders.length);
    for(int i = 0; i < fieldHeaders.length; i++) {
      out.writeUTF(fieldHeaders[i]);
      out.writeInt(fieldTypes[i]);
    }
  }

  public IvgRecordDataLayout(String[] fieldHeaders, int[] fieldTypes) {
    this.fieldHeaders = fieldHeaders;
    this.fieldTypes = fieldTypes;
  }

  @Override
  public int hashCode() {
    // Sum of both array hashes, so equal layouts always get equal values.
    return Arrays.hashCode(fieldHeaders) + Arrays.hashCode(fieldTypes);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
        return true;
    if (!(obj instanceof IvgRecordDataLayout))
        return false;
    IvgRecordDataLayout other = (IvgRecordDataLayout) obj;
    // A cheap early reject before the element-wise array comparisons.
    if (hashCode() != other.hashCode())
        return false;
    if (!Arrays.equals(fieldHeaders, other.fieldHeaders)) {
      return false;
    }
    if (!Arrays.equals(fieldTypes, other.fieldTypes))
        return false;
    return true;
  }
  
  /**
   * A negative count makes the array allocation throw NegativeArraySizeException.
   */
  public IvgRecordDataLayout(DataInput in) throws IOException {
    int count = in.readInt();
    fieldHeaders = new String[count];
    fieldTypes = new int[count];
    for(int i = 0; i < count; i++) {
      fieldHeaders[i] = in.readUTF();
      fieldTypes[i] = in.readInt();
    }
  }


}
