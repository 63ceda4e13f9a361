/*
 * When its button is pressed, sets a date spinner to the start of the day a fixed number of days
 * before today.
 */
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;

class DaysAgoButtonListener implements ActionListener {
    final int days;
    final JSpinner spinner;
    final DirectorySearchSetupPanel panel;

    DaysAgoButtonListener(DirectorySearchSetupPanel panel, int days, JSpinner spinner) {
        this.panel = panel;
        this.days = days;
        this.spinner = spinner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Resetting each time field to its minimum yields midnight, e.g. days = 7 pressed at any
        // hour today gives 00:00:00.000 seven days earlier.
        cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
        cal.add(Calendar.DAY_OF_MONTH, -days);
        spinner.setValue(cal.getTime());
    }
}
