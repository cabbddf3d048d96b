/*
 * Item that records its host and a text label on top of BaseItem.
 */
package unnamed;

public final class LabeledHostItem extends BaseItem {
  public final ItemHost host;
  public final String label;

  public LabeledHostItem(ItemHost host, String str, MathUtils mathUtils) {
    super();
    this.host = host;
    this.label = str;
  }
}
