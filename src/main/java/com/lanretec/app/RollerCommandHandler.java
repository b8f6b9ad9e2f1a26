/*
 * On a "roller" event with evt 3, shows the picker's selected country on the country button and
 * schedules the screen timer for 3000 ms; other events go to the base listener.
 */
package com.lanretec.app;

import com.lanretec.framework.ui.layout.LayoutListener;

class RollerCommandHandler extends LayoutListener {
    final RollerScreen screen;

    RollerCommandHandler(RollerScreen screen) { super(); this.screen = screen; }

    @Override
    public boolean onEvent(String cmd, int evt) {
        boolean handled = true;
        if (evt == 3 && cmd.equals("roller")) {
            int sel = screen.picker.getSelectedIndex();
            // Math.max turns -1 (no selection) into the first country.
            screen.countryButton.setText(screen.app.dataManager.getCountries()[Math.max(sel, 0)]);
            screen.timer.schedule(3000L);
        } else {
            handled = super.onEvent(cmd, evt);
        }
        return handled;
    }
}
