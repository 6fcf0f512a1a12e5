/*
 * Registers a Listener on a private EventBus, posts a font-size event and a view-mode event, and
 * checks that only the font-size handler ran while theme stayed null.
 */
package com.baidu.news.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.common.ui.ThemeMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

public class EventDeliveryTest {

    public static class Listener {
        FontSizeChangedEvent fontSize;
        ThemeEvent theme;

        @Subscribe
        public void onFontSize(FontSizeChangedEvent event) {
            fontSize = event;
        }

        @Subscribe
        public void onTheme(ThemeEvent event) {
            theme = event;
        }
    }

    @Test
    public void postedEventReachesOnlyItsOwnSubscriber() {
        // A new bus instead of the default one, so subscribers registered elsewhere never see
        // these posts.
        EventBus bus = new EventBus();
        Listener listener = new Listener();
        bus.register(listener);
        bus.post(new FontSizeChangedEvent(2));
        bus.post(new ViewModeChangedEvent(ThemeMode.NIGHT));
        bus.unregister(listener);
        // With the default POSTING mode, post calls the handlers on this thread before it returns,
        // so the fields can be read after unregistering.
        assertEquals(2, listener.fontSize.index);
        assertNull(listener.theme);
    }
}
