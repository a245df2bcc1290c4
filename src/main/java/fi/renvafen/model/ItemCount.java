/*
 * Pairs a junction with a count, which Settlement adds up into per-group totals.
 */
package fi.renvafen.model;

import java.io.Serializable;

public final class ItemCount
    implements Serializable {
    
  Junction item;
  int count;

  public ItemCount() {

  }

  /**
   * Only the to junction is stored as the item; from is not kept.
   */
  public ItemCount(Junction from, Junction to, int num) {
    this.item = to;
    this.count = num;

  }

}
