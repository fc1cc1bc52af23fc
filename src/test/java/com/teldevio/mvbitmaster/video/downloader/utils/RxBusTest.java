/*
 * Checks that RxBus delivers each event only to subscribers of its exact class. A String has no
 * subscriber and reaches neither list.
 */
package com.teldevio.mvbitmaster.video.downloader.utils;

import static org.junit.Assert.assertEquals;

import com.teldevio.mvbitmaster.video.downloader.interfaces.UpdateEvent;
import com.teldevio.mvbitmaster.video.downloader.interfaces.UpdateProfileEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RxBusTest {
    @Test
    public void deliversEachEventOnlyToSubscribersOfItsType() {
        List<Object> updates = new ArrayList<>();
        List<Object> profiles = new ArrayList<>();
        RxBus bus = RxBus.getInstance();
        // Both subscriptions are registered under this test object as their key.
        bus.addSubscription(this, bus.toObservable(UpdateEvent.class).subscribe(updates::add));
        bus.addSubscription(this, bus.toObservable(UpdateProfileEvent.class).subscribe(profiles::add));
        UpdateEvent update = new UpdateEvent(2, 1);
        UpdateProfileEvent profile = new UpdateProfileEvent();
        bus.post(update);
        bus.post(profile);
        bus.post("neither");
        // List.of equality means each list got exactly one event, the matching one.
        assertEquals(List.of(update), updates);
        assertEquals(List.of(profile), profiles);
    }
}
