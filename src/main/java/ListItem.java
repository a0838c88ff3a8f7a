/**
 * Node of a doubly linked list; unlink splices it out by joining its two neighbours, then clears
 * both links.
 */
class ListItem
{
  ListItem next;
  ListItem prev;

  protected ListItem()
  {
    prev = null;
    next = null;
  }

  void unlink ()
  {
    if ( prev==null && next==null )
    {
      throw new IllegalArgumentException("ListItem: remove item not in a list");
    }
    if ( prev!=null )
    {
      prev.next = next;
    }
    next.prev = prev;
    prev = null;
    next = null;
  }
}
