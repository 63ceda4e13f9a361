package net.brirodor.gui.widget;

import java.util.Date;

/**
 * Shows the given time as the clock item's text and tooltip.
 */
class ClockTickRunnable implements Runnable {
    final Date date;
    final StatusbarItemClock$1 owner;

    ClockTickRunnable(StatusbarItemClock$1 _owner, Date _date) {
        this.owner = _owner;
        this.date = _date;
    }

    @Override
    public void run() {
        // Both texts are formatted from the same Date, so the label and tooltip always show the
        // same instant.
        owner.this$0.setText(owner.this$0.mDisplayPattern.format(date));
        owner.this$0.setToolTipText(owner.this$0.mTooltipPattern.format(date));
    }
}
