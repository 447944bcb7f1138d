/*
 * Exercises the shared TextTimelineQueue singleton: items added under a window carry their own
 * start and end, the selected item's range can be rewritten, and removing an item shifts the rest
 * down along with their times.
 */
package com.prirorix.imoviemaker.module.edit.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;

import org.junit.Test;

public class TextTimelineQueueTest {

    @Test
    public void keepsStartAndEndPerItemAndDropsARemovedItem() {
        TextTimelineQueue queue = TextTimelineQueue.getInstance();
        // The singleton keeps its items across tests, so it is emptied before use.
        queue.clear();
        queue.setWindow(1000, 9000);
        TextBean first = new TextBean();
        TextBean second = new TextBean();
        queue.addItem(500, first);
        queue.addItem(3000, second);
        // The bean added at 500, which is before the window's 1000, reads back a start of 1000 and
        // the window's end of 9000.
        assertEquals(1000, queue.getTime(0).getStartTime());
        assertEquals(9000, queue.getTime(0).getEndTime());
        assertEquals(3000, queue.getTime(1).getStartTime());
        queue.setSelected(1);
        queue.updateSelectedTime(4000, 6000);
        assertEquals(4000, queue.getTime(1).getStartTime());
        assertEquals(6000, queue.getTime(1).getEndTime());

        // After the removal, index 0 holds the second bean, which still has the 4000 start it got
        // through the selection.
        queue.removeItem(0);
        assertEquals(1, queue.getItems().size());
        assertSame(second, queue.getItems().get(0).getBean());
        assertEquals(4000, queue.getTime(0).getStartTime());
    }
}
