/**
 * A queue of ListItems in the order they were added. The items and an end marker form a ring, so
 * every linked item has a non-null next and prev, as ListItem.unlink needs.
 */
class LinkedQueue
{
  private final ListItem end = new ListItem();

  LinkedQueue()
  {
    end.next = end;
    end.prev = end;
  }

  void add(ListItem item)
  {
    item.prev = end.prev;
    item.next = end;
    end.prev.next = item;
    end.prev = item;
  }

  // first and next return null past the last item
  ListItem first()
  {
    return next(end);
  }

  ListItem next(ListItem item)
  {
    return item.next == end ? null : item.next;
  }

  void remove(ListItem item)
  {
    item.unlink();
  }
}
