package com.teltarex.view;

/*
 * Indicator interface. You have to implement onSwitch method
 * which is invoked when view is switched. You can create different 
 * indicators and use them in ViewFlow.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener{

	/**
	 * Set the current ViewFlow.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * 
	 * Screen scroll indicator
	 * 
	 * @param h The current horizontal scroll origin.
	 * @param v The current vertical scroll origin.
	 * @param oldh Previous horizontal scroll origin.
	 * @param oldv Previous vertical scroll origin.
	 */
	 void onScrolled(int h, int v, int oldh, int oldv);
}
