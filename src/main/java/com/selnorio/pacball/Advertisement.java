/*
 * Every method here, including the constructor, has an empty body, so calling any of them has no
 * effect.
 */
package com.selnorio.pacball;

class Advertisement {

	public Advertisement() {

	}

	public void setAdVisible(boolean flag) {
	}
	
	public void refreshAdvert() {
	}
	
	public void setAdMarginBottom(boolean MarginBottom) {
		
	}
	
	public void closeAdvert() {
	}

}
