/*
 * Page switch posted by PagerController.showPage; it checks pager when it runs, because release()
 * may have set it to null after posting.
 */
package com.valralor.android.display;

class PageScrollTask implements Runnable {
	
	final PagerController owner;
	
	final int page;
	
	final boolean smoothScroll;
	
	
	PageScrollTask(PagerController owner, int page, boolean smoothScroll) {
		this.owner = owner;
		this.page = page;
		this.smoothScroll = smoothScroll;
	}

	/** {@inheritDoc} */
	@Override
	public void run() {
		if (this.owner.pager != null) {
			this.owner.pager.setCurrentItem(this.page, this.smoothScroll);
		}
	}
}
