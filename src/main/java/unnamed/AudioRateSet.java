/*
 * Holds a fixed table of four sample rates on a PayloadReader, plus a count and two flags that
 * callers set.
 */
package unnamed;

public final class AudioRateSet extends PayloadReader {

  public static final int[] SAMPLE_RATES = {5512, 11025, 22050, 44100};

  public int count;
  public boolean flagA;
  public boolean flagB;

  public AudioRateSet(Object obj) {
    super(obj);
  }
}
