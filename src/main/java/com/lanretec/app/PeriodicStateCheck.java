package com.lanretec.app;

class PeriodicStateCheck implements PeriodicTask {
	final SellApp screen;

	PeriodicStateCheck(SellApp screen) {
		this.screen = screen;
	}

	/**
	 * The state check stops setState being called again on every tick once STATE_EXTRA is active.
	 */
	@Override
	public void onRefresh() {
		// Switch to the extra state when no user is set.
		if (screen.adminMode && screen.dataManager.getAppId() == null
				&& screen.getCurrentScreen().getId() != SellApp.STATE_EXTRA) {
			screen.showScreen(SellApp.STATE_EXTRA, null);
		}
	}
}
