/*
 * An Observable that calls setChanged() before notifying, so every notifyObservers(arg) call
 * reaches the observers.
 */
package com.fentalix.util;

import java.util.Observable;

public class LocationObservable extends Observable {

	@Override
	public void notifyObservers(Object arg) {
		setChanged();
		super.notifyObservers(arg);
	}
	
}
