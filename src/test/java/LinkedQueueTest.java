/*
 * Checks LinkedQueue's ring: items come back in the order added, removal from the middle, the head
 * and the last item, adding a removed item again, and that removing an item twice throws
 * IllegalArgumentException.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class LinkedQueueTest
{
	@Test
	public void itemsComeInOrderAndRemovalKeepsTheRestLinked()
	{
		LinkedQueue queue = new LinkedQueue();
		assertNull(queue.first());
		ListItem a = new ListItem(), b = new ListItem(), c = new ListItem();
		queue.add(a);
		queue.add(b);
		queue.add(c);
		queue.remove(b);
		assertSame(a, queue.first());
		assertSame(c, queue.next(a));
		assertNull(queue.next(c));
		queue.remove(a);
		assertSame(c, queue.first());
		queue.remove(c);
		assertNull(queue.first());
		queue.add(b);
		assertSame(b, queue.first());
	}

	@Test(expected = IllegalArgumentException.class)
	public void anItemRemovedTwiceIsRefused()
	{
		LinkedQueue queue = new LinkedQueue();
		ListItem item = new ListItem();
		queue.add(item);
		queue.remove(item);
		// The second unlink of an item already out of the ring must be refused with the exception.
		queue.remove(item);
	}
}
