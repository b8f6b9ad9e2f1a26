/*
 * Undoes Flyer.open on a non-zero result: forgets the saved open and lowers the count, without
 * refreshing listeners as the like rollback does.
 */
package com.lanretec.app;

class OpenFlyerCallback implements ResultCallback {
	final Flyer flyer;

	OpenFlyerCallback(Flyer flyer) {
		this.flyer = flyer;
	}
	
	@Override
	public void onResult(int result) {
		if (result != 0) {
			flyer.app.openedFlyers.remove(flyer.getId());
			flyer.app.saveSetting("OPENED_FLYERS", flyer.app.openedFlyers);
			flyer.record.put("opened", flyer.getOpenedCount() - 1);
		}
	}
}
