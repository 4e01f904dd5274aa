package com.selririx.bluray.bdjive.app;

import java.util.ArrayList;

/**
 * Action Scheduler
 * <p>Records added or removed while {@link #tick()} runs are deferred until the tick has finished.
 */
public class EventScheduler {

    /**
     * processed instance
     */
    private ArrayList scheduled = new ArrayList();
    /**
     * instances changed during the process
     */
    private ArrayList deferred = new ArrayList();
    /**
     * true while {@link #tick()} processes the scheduled records
     */
    private volatile boolean running = false;


    /**
     * Restore internal state.
     */
    public void clear() {
        // While a tick runs the list cannot be edited. Pending additions are dropped, and each
        // scheduled target gets a removal marker that the tick applies when it finishes.
        if (running) {
            deferred.clear();
            for (int i = 0; i < scheduled.size(); i++)
                unschedule(((ActionRecord) scheduled.get(i)).target);
            return;
        }
        scheduled.clear();
        deferred.clear();
    }

    /**
     * Schedules a focus event after <i>delay</i> ticks, once.
     *
     * @param target The target of the focus event.
     * @param delay  Ticks after which the target shall receive a focus event.
     */
    public void schedule(KeyHandler target, int delay) {
        if (target != null) {
            enqueue(new ActionRecord(target, delay, delay, 1));
        }
    }

    /**
     * Schedules a focus event every <i>delay</i> ticks, <i>repeat</i> times
     * (a repeat count &lt;= 0 is passed on as Integer.MIN_VALUE).
     *
     * @param target The target of the focus event.
     * @param delay  Ticks after which the target shall receive a focus event.
     * @param repeat Number of focus events.
     */
    public void schedule(KeyHandler target, int delay, int repeat) {
        if (target != null) {
            enqueue(new ActionRecord(target, delay, delay, repeat > 0 ? repeat : Integer.MIN_VALUE));
        }
    }

    /**
     * Schedules a focus event after <i>delay</i> ticks, then every <i>bay</i> ticks, <i>repeat</i> times
     * (a repeat count &lt;= 0 is passed on as Integer.MIN_VALUE).
     *
     * @param target The target of the focus event.
     * @param delay  Ticks after which the target shall receive a focus event.
     * @param bay    Ticks between two focus events.
     * @param repeat Number of focus events.
     */
    public void schedule(KeyHandler target, int delay, int bay, int repeat) {
        if (target != null) {
            enqueue(new ActionRecord(target, delay, bay, repeat > 0 ? repeat : Integer.MIN_VALUE));
        }
    }


    /**
     * Schedules a text event after <i>delay</i> ticks, once.
     *
     * @param target The target of the text event.
     * @param delay  Ticks after which the target shall receive the text.
     * @param data   Text to post at this time.
     */
    public void schedule(KeyHandler target, int delay, String data) {
        if (target != null) {
            enqueue(new ActionRecord(target, delay, delay, 1, data));
        }
    }

    /**
     * Schedules a text event every <i>delay</i> ticks, <i>repeat</i> times
     * (a repeat count &lt;= 0 is passed on as Integer.MIN_VALUE).
     *
     * @param target The target of the text event.
     * @param delay  Ticks after which the target shall receive the text.
     * @param repeat Number of text events.
     * @param data   Text to post at this time.
     */
    public void schedule(KeyHandler target, int delay, int repeat, String data) {
        if (target != null) {
            enqueue(new ActionRecord(target, delay, delay, repeat > 0 ? repeat : Integer.MIN_VALUE, data));
        }
    }

    /**
     * Schedules a text event after <i>delay</i> ticks, then every <i>bay</i> ticks, <i>repeat</i> times
     * (a repeat count &lt;= 0 is passed on as Integer.MIN_VALUE).
     *
     * @param target The target of the text event.
     * @param delay  Ticks after which the target shall receive the text.
     * @param bay    Ticks between two text events.
     * @param repeat Number of text events.
     * @param data   Text to post at this time.
     */
    public void schedule(KeyHandler target, int delay, int bay, int repeat, String data) {
        if (target != null) {
            enqueue(new ActionRecord(target, delay, bay, repeat > 0 ? repeat : Integer.MIN_VALUE, data));
        }
    }

    /**
     * Enqueues the record depending on scheduler state.
     * - Enqueues the record in the pending queue, if the scheduler is running.
     * - Enqueues the record in the active queue, otherwise.
     *
     * @param anRdv Action record.
     */
    private void enqueue(ActionRecord anRdv) {
        // Handlers called from tick may schedule new events. Adding to the scheduled list then
        // would change the list being walked, so the record waits in the deferred list, marked as
        // an addition.
        if (running) {
            anRdv.state = 2;
            deferred.add(anRdv);
        } else {
            scheduled.add(anRdv);
        }
    }

    /**
     * Removes any scheduled event record for a given target to stop provide future instructions to the target.
     *
     * @param target The target to which the future instructions shall be stopped.
     */
    public void unschedule(KeyHandler target) {
        if (running) {
            // Removal marker: only target and label are read on replay. A null label makes the
            // replay remove every record of the target.
            ActionRecord rdv = new ActionRecord(target, 0, 0, 0, null);
            rdv.state = 1;
            deferred.add(rdv);
        } else {
            // Removing shifts later records down one slot, so the index and bound step back to
            // examine the same slot again. Targets match by identity, not equals.
            for (int i = 0, c = scheduled.size(); i < c; ++i) {
                if (((ActionRecord) scheduled.get(i)).target == target) {
                    scheduled.remove(i);
                    --c;
                    --i;
                }
            }
        }
    }

    /**
     * Removes any text event record with the given text for a given target.
     *
     * @param target The target to which the future instructions shall be stopped.
     * @param data   Associated data.
     */
    public void unschedule(KeyHandler target, String data) {
        if (running) {
            ActionRecord rdv = new ActionRecord(target, 0, 0, 0, data);
            rdv.state = 1;
            deferred.add(rdv);
        } else {
            ActionRecord rdv;
            for (int i = 0, c = scheduled.size(); i < c; ++i) {
                rdv = (ActionRecord) scheduled.get(i);
                // Only text records whose text equals data are removed. Focus records of the same
                // target stay.
                if (rdv.target == target && rdv.label != null && rdv.label.equals(data)) {
                    scheduled.remove(i);
                    --c;
                    --i;
                }
            }
        }
    }

    /**
     * Gives a time tick to the scheduler, which then fires all scheduled events whose time has come
     * and afterwards applies the deferred changes.
     */
    public void tick() {
        int i;
        ActionRecord rdv;
        int c;
        running = true;
        // The bound is taken once. Records can only leave the list during the walk, and each
        // removal lowers the bound.
        for (i = 0, c = scheduled.size(); i < c; ++i) {
            rdv = (ActionRecord) scheduled.get(i);
            // The countdown drops by one per tick and the record fires on the tick it reaches 0.
            // For example, a countdown of 3 fires on the third tick.
            if (--rdv.column <= 0) {
                if (rdv.isUnset()) {
                    if (rdv.label == null) {
                        rdv.target.onFocus();
                    } else {
                        rdv.target.onText(rdv.label);
                    }
                    // Restart the countdown from the interval. This record keeps firing and is
                    // never removed here.
                    rdv.column = rdv.row;

                } else {
                    if (rdv.index > 0) {
                        if (rdv.label == null) {
                            rdv.target.onFocus();
                        } else {
                            rdv.target.onText(rdv.label);
                        }
                        rdv.column = rdv.row;
                    }
                    // Each firing uses up one repetition, so a count of 2 fires twice. After the
                    // last one the record leaves the list, with index and bound stepped back as in
                    // unschedule.
                    if (--rdv.index <= 0) {
                        scheduled.remove(i);
                        --c;
                        --i;
                    }
                }
            }
        }
        // Cleared before the deferred records are replayed. The replayed unschedule calls then
        // edit the scheduled list directly instead of deferring again into a list that is about to
        // be cleared.
        running = false;
        if ((c = deferred.size()) > 0) {
            // Deferred changes are applied in the order they were requested. A removal followed by
            // a new schedule for the same target keeps the new record, while the reverse order
            // removes it.
            for (i = 0; i < c; ++i) {
                rdv = (ActionRecord) deferred.get(i);
                switch (rdv.state) {
                    case 1:
                        if (rdv.label == null) {
                            unschedule(rdv.target);
                        } else {
                            unschedule(rdv.target, rdv.label);
                        }
                        break;
                    case 2:
                        // Marks the record as active again before it joins the scheduled list.
                        rdv.state = 0;
                        scheduled.add(rdv);
                }
            }
            deferred.clear();
        }
    }
}
